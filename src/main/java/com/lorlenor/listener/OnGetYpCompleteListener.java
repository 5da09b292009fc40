/*
 * Empty marker interface with no methods.
 */
package com.lorlenor.listener;

public interface OnGetYpCompleteListener {
}
