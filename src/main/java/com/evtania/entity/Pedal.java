/*
 * Carries one public boolean, isPedal, which starts false.
 */
package com.evtania.entity;

public class Pedal {
    public boolean isPedal;
}
