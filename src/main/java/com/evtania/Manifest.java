/*
 * Holds an empty nested permission class and no other members.
 */
package com.evtania;

public final class Manifest {

    public static final class permission {
    }
}
