package com.lorlenor.listener;

/**
 * 卡拉OK使用
 */
public interface Karable {
}
