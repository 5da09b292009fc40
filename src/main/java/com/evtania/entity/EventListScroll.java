/*
 * Carries a single vertical scroll position as an int.
 */
package com.evtania.entity;

public class EventListScroll  {
    public int scrollY;

    public int getScrollY() {
        return scrollY;
    }

    public void setScrollY(int scrollY) {
        this.scrollY = scrollY;
    }
    
}
