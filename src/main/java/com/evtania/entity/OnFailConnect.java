package com.evtania.entity;

/**
 * 连接失败
 */
public class OnFailConnect {
}
