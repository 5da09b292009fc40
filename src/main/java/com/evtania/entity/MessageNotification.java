/*
 * Wraps a notification response whose data holds an int code and one MessageNotificationResult
 * record.
 */
package com.evtania.entity;

import lib.tan8.entity.BaseEntity;

/**
 * 个人通知类
 */
public class MessageNotification extends BaseEntity {
    private MessageNotificationData data;

    public MessageNotificationData getData() {
        return data;
    }

    public void setData(MessageNotificationData data) {
        this.data = data;
    }

    /**
     * Inner class, so creating one in code needs an enclosing MessageNotification, e.g. msg.new
     * MessageNotificationData().
     */
    public class MessageNotificationData {
        private MessageNotificationResult result;
        /**
         * Defaults to 0 when it was never set.
         */
        private int code;

        public int getCode() {
            return code;
        }

        public void setCode(int code) {
            this.code = code;
        }

        public MessageNotificationResult getResult() {
            return result;
        }

        public void setResult(MessageNotificationResult result) {
            this.result = result;
        }

    }

}
