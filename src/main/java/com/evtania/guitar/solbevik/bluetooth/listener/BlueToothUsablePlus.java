package com.evtania.guitar.solbevik.bluetooth.listener;

/**
 * Marker interface with no methods; implementers take on no obligations.
 */
public interface BlueToothUsablePlus {
}
