/*
 * Adapts a list of items to an AdapterView by copying them into the adapter's own list. For each
 * row, getView gets a ViewHolder either from a list model or from a fixed view type, then hands
 * the holder and the item to the subclass's bindView. setItems swaps the contents of the same list
 * object without notifying observers.
 */
package com.evtania.dynamicmode.viewmodle;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

public abstract class CommonAdapter<T> extends BaseAdapter {

    protected Context context;
    protected LayoutInflater inflater;
    protected List<T> items = new ArrayList<T>();
    protected int viewType;
    protected DTListModle listModel;

    /**
     * Copies datas rather than keeping a reference, so later changes to the caller's list don't
     * reach the adapter; listModel stays null, which makes getView use viewType.
     */
    public CommonAdapter(Context context, List<T> datas, int viewType) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        items.clear();
        items.addAll(datas);
        this.viewType = viewType;
    }

    /**
     * With this constructor getView builds holders from the model, and viewType keeps its default
     * of 0.
     */
    public CommonAdapter(Context context, List<T> datas, DTListModle modle) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.items.clear();
        this.items.addAll(datas);
        this.listModel = modle;
    }



    public void setItems(List<T> items) {
        this.items.clear();
        this.items.addAll(items);

    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public T getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids follow positions when the data changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        // The model takes precedence over viewType whenever one was supplied.
        if (listModel != null) {
            holder = ViewHolder.obtainByModle(context, convertView, parent, listModel, position);
        } else {
            holder = ViewHolder.obtain(context, convertView, parent, viewType, position);
        }
        bindView(holder, items.get(position));
        return holder.getConvertView();
    }

    /**
     * 绑定内容
     *
     * @param item
     */
    public abstract void bindView(ViewHolder holder, T item);

}
