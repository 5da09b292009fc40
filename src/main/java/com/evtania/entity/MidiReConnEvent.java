/*
 * Carries no data, so only its type tells receivers anything.
 */
package com.evtania.entity;

public class MidiReConnEvent {
   
}
