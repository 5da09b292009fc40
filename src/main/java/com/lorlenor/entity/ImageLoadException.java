/*
 * Carries an Exception in a public field; it does not extend Throwable, so it cannot be thrown
 * itself.
 */
package com.lorlenor.entity;

public class ImageLoadException {
	public Exception e;
}
