/*
 * Single-method contract for something that can show a guide.
 */
package com.lorlenor.view.listener;

public interface Guidable {
	void showGuide();
}
