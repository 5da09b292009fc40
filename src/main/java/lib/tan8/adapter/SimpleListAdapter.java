package lib.tan8.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;

/**
 * List adapter over an ArrayList: newView() makes a row view only when the list has none to
 * recycle, and bindView fills it for its position every time.
 */
public abstract class SimpleListAdapter<T> extends BaseAdapter {

    protected ArrayList<T> list;

    public SimpleListAdapter() {
        this(new ArrayList<T>());
    }

    public SimpleListAdapter(ArrayList<T> list) {
        this.list = list;
    }

    /**
     * Shows the given list (the same object, so later changes to it show after
     * notifyDataSetChanged).
     */
    public void setList(ArrayList<T> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return list == null ? null : list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            view = newView();
        }
        bindView(view, position);
        return view;
    }

    protected abstract View newView();

    protected abstract void bindView(View view, int position);
}
