/*
 * Builds a message-carrying event through three factories: an empty one, one from a string, or one
 * from a string resource id.
 */
package com.evtania.entity;

import com.evtania.util.Tan8Application;

/**
 * 统一提示成功或彻底失败
 */
public class EventErrorEntity {
    
    public String error;
    

    public static EventErrorEntity getInstance() {
        return new EventErrorEntity();
    }
    
    public static EventErrorEntity getInstance(String error) {
        return new EventErrorEntity().setError(error);
    }
    
    /**
     * Looks the id up in the application's resources, so errorId must name a string resource or
     * Android throws Resources.NotFoundException.
     */
    public static EventErrorEntity getInstance(int errorId) {
        return new EventErrorEntity().setError(Tan8Application.getContext().getResources().getString(errorId));
    }

    public String getError() {
        return error;
    }

    public EventErrorEntity setError(String error) {
        this.error = error;
        return this;
    }
}
