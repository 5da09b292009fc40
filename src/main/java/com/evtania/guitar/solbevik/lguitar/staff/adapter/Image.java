/*
 * Declares an empty class with no fields or methods.
 */
package com.evtania.guitar.solbevik.lguitar.staff.adapter;

public class Image {

}
