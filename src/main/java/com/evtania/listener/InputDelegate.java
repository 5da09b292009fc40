/*
 * Declares showInput, which takes an EventShowInputBox, plus a no-argument dismissInput method.
 */
package com.evtania.listener;

import com.evtania.entity.EventShowInputBox;

public interface InputDelegate {
    public void showInput(EventShowInputBox event);
    public void dismissInput();

}
