/*
 * Event that carries a single int type and nothing else.
 */
package com.evtania.entity;

public class GuitarConnectEvent {
    public int type;
}
