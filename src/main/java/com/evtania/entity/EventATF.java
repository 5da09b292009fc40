/*
 * Carries an event type and an untyped payload. Both setters return this so calls chain, e.g. new
 * EventATF().setEventType(TYPE_REFRESH_NOW).setData(list).
 */
package com.evtania.entity;

public class EventATF {
    public static final int TYPE_UPDATEUI = 1;
    public static final int TYPE_REFRESH_NOW = 2;
    public int eventType;
    /**
     * Untyped, so receivers must cast it to whatever the sender stored.
     */
    public Object data;
    
    public int getEventType() {
        return eventType;
    }
    
    public EventATF setEventType(int eventType) {
        this.eventType = eventType;
        return this;
    }
    
    public Object getData() {
        return data;
    }
    
    public EventATF setData(Object data) {
        this.data = data;
        return this;
    }
    
    public interface UpdateUI {
        void updateUI();
    }
}
