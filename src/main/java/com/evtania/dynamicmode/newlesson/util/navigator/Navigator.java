/*
 * Common contract for a one-step navigation action run by navigate().
 */
package com.evtania.dynamicmode.newlesson.util.navigator;

public interface Navigator {
    void navigate();
}
