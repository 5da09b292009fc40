/*
 * Declares one no-argument, void method, setResultToReturn, that implementers must provide.
 */
package com.evtania.listener;

public interface SetResultable {
    void setResultToReturn();
}
