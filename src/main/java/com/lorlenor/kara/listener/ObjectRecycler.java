/*
 * Pool contract: obtainOject hands out an instance and addToCache takes one back for reuse.
 */
package com.lorlenor.kara.listener;

public interface ObjectRecycler<T> {
	public T obtainOject();

	public void addToCache(T obj);
}
