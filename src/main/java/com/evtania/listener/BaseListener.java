/*
 * Declares a generic interface with type parameter T and no methods at all.
 */
package com.evtania.listener;

public interface BaseListener<T> {

}
