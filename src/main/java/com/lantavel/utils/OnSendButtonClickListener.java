package com.lantavel.utils;

/**
 * 发送按钮的监听器
 *
 */
public interface OnSendButtonClickListener {
    /**
     * 发送按钮被点击触发的事件
     *
     * @param msg 输入的信息
     */
    public void onSendButtonClicked(CharSequence msg);
}
