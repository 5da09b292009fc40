/*
 * Callback for objects that need an Android Context to initialise.
 */
package com.lorlenor.kara.listener;

import android.content.Context;

public interface InitWithContext {
	public void initWithContext(Context context);
}
