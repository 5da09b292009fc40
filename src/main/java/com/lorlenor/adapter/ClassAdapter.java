/*
 * A list adapter stub whose newView returns null and whose bindView does nothing.
 */
package com.lorlenor.adapter;

import android.view.View;

import lib.tan8.adapter.UILListAdapter;

public class ClassAdapter extends UILListAdapter{

    @Override
    protected View newView() {
        return null;
    }

    @Override
    protected void bindView(View v, int position) {
    }
    
    
}
