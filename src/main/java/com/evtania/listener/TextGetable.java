/*
 * Declares one method, getCopyText, that takes no arguments and returns a String.
 */
package com.evtania.listener;

public interface TextGetable {
    String getCopyText();
}
