/*
 * Empty marker interface with no methods declared.
 */
package com.evtania.play.guitar.listener;

public interface ToStringAble {
}
