package com.evtania.util;

import android.app.Activity;

import com.evtania.adapter.UILListAdapter2;
import com.evtania.listener.ExtraActionOnResponse;

import java.util.ArrayList;

import lib.tan8.view.XListView;

/**
 * A ListDataLoader2 over an image list adapter, for the community lists (posts, ranking,
 * topics). K is the response class, V the entry class.
 */
public class ListDataLoader<K, V> extends ListDataLoader2<K, V> {

	public ListDataLoader(boolean isPaging, Activity activity, String urlService, XListView listView,
			UILListAdapter2<V> adapter, ArrayList<V> dataList, Class<K> clazz, ExtraActionOnResponse<K> action) {
		super(isPaging, activity, urlService, listView, adapter, dataList, clazz, action);
	}

	/**
	 * A paging loader.
	 */
	public ListDataLoader(Activity activity, String urlService, XListView listView,
			UILListAdapter2<V> adapter, ArrayList<V> dataList, Class<K> clazz, ExtraActionOnResponse<K> action) {
		this(true, activity, urlService, listView, adapter, dataList, clazz, action);
	}

	public UILListAdapter2<V> getAdapter() {
		return (UILListAdapter2<V>) adapter;
	}
}
