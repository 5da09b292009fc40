package com.evtania.entity;

/**
 * 开始扫描设备
 */
public class OnStartToScanDeviceEvent {
}
