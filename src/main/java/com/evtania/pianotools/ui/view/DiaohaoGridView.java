/*
 * Grid that shows the DiaohaoConfig chooser through a BaseListAdapter. Its two overrides only
 * forward to GridView. refresh reloads every DiaohaoConfig value into the adapter, so setAdapter
 * must already have been given a BaseListAdapter.
 */
package com.evtania.pianotools.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AdapterView;
import android.widget.GridView;

import com.evtania.pianotools.base.AdaptableView;
import com.evtania.pianotools.base.BaseListAdapter;
import com.evtania.pianotools.data.DiaohaoConfig;

import java.util.Arrays;

public class DiaohaoGridView extends GridView implements AdaptableView {

    public DiaohaoGridView(Context context) {
        super(context);
    }

    public DiaohaoGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setAdapter(final BaseListAdapter adapter) {
        super.setAdapter(adapter);
    }

    @Override
    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        super.setOnItemClickListener(listener);
    }

    @Override
    public void refresh() {
        // The cast fails if another adapter type was set, and getAdapter returns null before
        // setAdapter has run.
        BaseListAdapter adapter= (BaseListAdapter) getAdapter();
        adapter.setItems(Arrays.asList(DiaohaoConfig.values()));
    }

}
