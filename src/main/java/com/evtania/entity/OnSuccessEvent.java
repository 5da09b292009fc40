package com.evtania.entity;

/**
 * 链接成功
 */
public class OnSuccessEvent {
}
