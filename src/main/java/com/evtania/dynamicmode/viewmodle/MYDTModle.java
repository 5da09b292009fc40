/*
 * Template stub that reports no template name and builds no content view, returning null for both.
 */
package com.evtania.dynamicmode.viewmodle;

import android.view.View;

public class MYDTModle<T> extends DTFactory<T> {
	
	@Override
	public String getTemplateName() {
		return null;
	}

	@Override
	public View createContentView(boolean isFirstLoad) {
		return null;
	}

}
