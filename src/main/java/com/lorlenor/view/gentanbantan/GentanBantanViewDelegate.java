/*
 * Callback that GengtanBantanView invokes after a click, passing a mode label or null.
 */
package com.lorlenor.view.gentanbantan;

public interface GentanBantanViewDelegate{
	void	gangqinGongnengViewShowClose(String desc);
}
