/*
 * Contract for a view that takes a BaseListAdapter, can be refreshed, and reports item clicks.
 */
package com.evtania.pianotools.base;

import android.widget.AdapterView;

public interface AdaptableView {

    public void setAdapter(BaseListAdapter adapter);

    public void refresh();

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener);
}
