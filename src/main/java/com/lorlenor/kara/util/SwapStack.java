/*
 * List of Swap objects that are added at the end and taken out by value. Removal searches from the
 * newest end, so the last-added Swap whose getInt() matches is the one returned.
 */
package com.lorlenor.kara.util;

import com.lorlenor.kara.model.Swap;

import java.util.LinkedList;

public class SwapStack {

	private LinkedList<Swap> dataStorage = new LinkedList<Swap>();
	
	public SwapStack() {
	}

  public void addObj(Swap ob) {
		dataStorage.add(ob);
	}

	// 由于需要寻找和某数相同的最后一个元素并取出
	public Swap remove(int val){
		// 遍历栈中所有元素是否match
		Swap ob = null;
		int size = dataStorage.size();

		// Scans backwards and resets ob on each miss, so an empty list or a value with no match
		// returns null.
		for (int i = size-1; i >= 0; i--) {
			ob = dataStorage.get(i);
			if (ob.getInt() == val) {
        ob = dataStorage.remove(i);
				break;
			} else {
				ob = null;
			}
		}
		return ob;
	}

	public void clear() {
		dataStorage.clear();
	}

	public int getLength(){
		return dataStorage.size();
	}
}
