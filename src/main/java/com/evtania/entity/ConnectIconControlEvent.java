/*
 * Empty class with no fields or methods, so its instances carry only their type.
 */
package com.evtania.entity;

@SuppressWarnings("ALL")
public class ConnectIconControlEvent {

}
