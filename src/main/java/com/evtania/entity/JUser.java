/*
 * Empty class with no fields or methods.
 */
package com.evtania.entity;

public class JUser {
}
