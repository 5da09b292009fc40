/*
 * Callback through which the panel reports a mode's status text, or null.
 */
package com.ralvora.piano.view.gentanbantan;

public interface GentanBantanViewDelegate {
	public void gangqinGongnengViewShowClose(String buttonText);
}
