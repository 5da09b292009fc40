/*
 * Has no fields or methods, so only its type can tell it apart.
 */
package com.evtania.entity;

public class ResetSolutionEvent {
}
