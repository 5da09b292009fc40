/*
 * Declares an empty interface; implementing it adds no methods or behavior.
 */
package com.evtania.guitar.search.adapter;

public interface HotListViewItemListener {
}
