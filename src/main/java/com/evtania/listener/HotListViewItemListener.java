/*
 * Supplies an item count, creates new item views, and binds a view to each position.
 */
package com.evtania.listener;

import android.view.View;
import android.view.ViewGroup;

public interface HotListViewItemListener {

    int getCount();

    View newView(ViewGroup parent);

    void bindView(View convertView, int position);
}
