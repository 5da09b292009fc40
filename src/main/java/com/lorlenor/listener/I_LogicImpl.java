package com.lorlenor.listener;

/**
 * 钢琴内部逻辑的实现接口
 */
public interface I_LogicImpl {

}
