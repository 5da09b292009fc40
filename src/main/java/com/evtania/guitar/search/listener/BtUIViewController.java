/*
 * Declares an empty interface that BtUIViewImp implements; it adds no methods.
 */
package com.evtania.guitar.search.listener;

public interface BtUIViewController {

}
