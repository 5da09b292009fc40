/*
 * Most-recent-first list of emojis capped at a settable size, 21 by default; put moves or inserts
 * an item to the front and drops the last one when full.
 */
package com.lantavel.utils;

import com.rockerhieu.emojicon.emoji.Emojicon;

import java.util.ArrayList;

public class LruArrayList extends ArrayList<Emojicon> {

	private static final long serialVersionUID = 6957590229655905358L;
	private int CAPACITY = 21;

	public boolean isMax() {
		return this.size() >= CAPACITY;
	}

	public LruArrayList setCAPACITY(int cAPACITY) {
		CAPACITY = cAPACITY;
		return this;
	}

	/**
	 * 添加数据
	 */
	public void put(Emojicon t) {
		synchronized (LruArrayList.class) {
			if (this.contains(t)) {
				this.remove(t);
				this.add(0, t);
			} else if (this.isMax()) {
				// With capacity 21 and 21 items, index 20 is removed and the new item goes to 0,
				// so the size stays 21.
				this.remove(CAPACITY - 1);
				this.add(0, t);
			} else {
				this.add(0, t);
			}
		}

	}
}
