/*
 * Exposes one int and one long value; Swap reports its note through both.
 */
package com.lorlenor.kara.listener;

public interface GetAttrable {
	public int getInt();

	public long getLong();

}
