package com.evtania.ui.base;

/**
 * 动作栏的按钮的响应
 */
public interface I_TitileTabViewListener {
}
