package com.evtania.entity;

/**
 * 权限申请失败的事件
 */
public class OnPermissionDisallowedEvent {
}
