/*
 * Bundles what an input box needs for a comment: a message id, a comment id, a vertical position,
 * hint text and an OnPostSuccessListener.
 */
package com.evtania.entity;

import com.evtania.listener.OnPostSuccessListener;

/**
 * 输入框相关参数（用于评论）
 */
public class EventShowInputBox  {
    public static final String CMT_DIRECT = "0";

    public String msgTid;
    public String cmtId;
    public int itemY;
    public String hint;

    /**
     * Public field with no accessor, and null unless a caller assigns it.
     */
    public OnPostSuccessListener mOnPostSuccessListener;

    public String getMsgTid() {
        return msgTid;
    }

    public void setMsgTid(String msgTid) {
        this.msgTid = msgTid;
    }

    public String getCmtId() {
        return cmtId;
    }

    public void setCmtId(String cmtId) {
        this.cmtId = cmtId;
    }

    public int getItemY() {
        return itemY;
    }

    public void setItemY(int itemY) {
        this.itemY = itemY;
    }

    /**
     * 与getItemY一样
     */
    public int getListScrollY() {
        // Reads the same itemY field, so setItemY and setListScrollY overwrite each other.
        return itemY;
    }

    /**
     * 与SetItemY一样
     */
    public void setListScrollY(int itemY) {
        this.itemY = itemY;
    }

    public String getHint() {
        return hint;
    }

    public void setHint(String hint) {
        this.hint = hint;
    }
}
