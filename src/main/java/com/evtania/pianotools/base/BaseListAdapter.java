/*
 * Generic BaseAdapter whose count and items come from a replaceable list, with each item's id
 * equal to its position.
 */
package com.evtania.pianotools.base;

import android.content.Context;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseListAdapter<T> extends BaseAdapter {

    protected Context context;
    protected List<T> items;

    public BaseListAdapter(Context context){
        this.context = context;
        items = new ArrayList<>();
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public T getItem(int position) {
        // A position outside the list throws from List.get.
        return items == null ? null : items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Keeps the caller's list object itself and notifies observers; null gives a count of zero.
     */
    public void setItems(List<T> items){
        this.items = items;
        super.notifyDataSetChanged();
    }

    public List<T> getItems(){
        return items;
    }
}
