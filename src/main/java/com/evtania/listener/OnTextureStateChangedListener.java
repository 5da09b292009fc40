/*
 * Declares an interface with no methods, so implementing it adds no members.
 */
package com.evtania.listener;

public interface OnTextureStateChangedListener {
}
