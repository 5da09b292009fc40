/*
 * Empty class with no fields or methods, usable only as a type.
 */
package com.evtania.entity;

public class BegGoodMark {
	
}
