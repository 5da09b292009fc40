/*
 * Keeps its own lazily created DataKeeper over the "default" file, separate from
 * DataKeeper.getInstance but locking on the same class.
 */
package com.evtania.util;

import lib.tan8.global.TanApplication;

public class DataKeeperUtil {

    public static DataKeeper getInstance() {
	if (mDataKeeper == null) {
	    synchronized (DataKeeper.class) {
		if (mDataKeeper == null) {
		    mDataKeeper = new DataKeeper(TanApplication.getContext(),
			    null);
		}
	    }
	}

	return mDataKeeper;
    }

    private static volatile DataKeeper mDataKeeper;

}
