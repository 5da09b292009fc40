package com.evtania.util;

import android.app.Activity;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.evtania.adapter.SimpleListAdapter2;
import com.evtania.listener.ExtraActionOnResponse;
import com.evtania.listener.GetListListener;
import com.evtania.listener.ViewDataLoaderListener;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;

import lib.tan8.net.GsonRequest;
import lib.tan8.util.VolleyUtil;
import lib.tan8.view.XListView;

import org.json.JSONException;

/**
 * Loads a list page by page from urlService into an adapter, driven by its XListView (pull to
 * refresh, pull up for more) or by onLoadRequest. Each response is parsed into clazz; the
 * action, if any, sees the whole response first, then the entries it lists (the response must
 * be a GetListListener) fill the list.
 * <p>
 * Request keys: 997 reloads from the first page, 999 loads the next page. Pages are asked for
 * with Constants.pagingFormat (limit pageSize, start pageIndex * pageSize, pageIndex counting
 * from 0); a loader that is not paging always loads urlService as it is.
 */
public class ListDataLoader2<K, V> implements ViewDataLoaderListener<K, V> {

	public static final int KEY_RELOAD = 997;
	public static final int KEY_LOAD_MORE = 999;

	protected String tag = getClass().getSimpleName();

	protected boolean isPaging;
	protected Activity activity;
	protected String urlService;
	protected XListView listView;
	protected SimpleListAdapter2<V> adapter;
	protected ArrayList<V> dataList;
	protected Class<K> clazz;
	protected ExtraActionOnResponse<K> action;

	/**
	 * Index of the last page asked for, from 0.
	 */
	protected int pageIndex = 0;
	protected int pageSize = 20;
	private int pageIndexBeforeReload = 0;

	public ListDataLoader2(boolean isPaging, Activity activity, String urlService, XListView listView,
			SimpleListAdapter2<V> adapter, Class<K> clazz, ExtraActionOnResponse<K> action) {
		this(isPaging, activity, urlService, listView, adapter, null, clazz, action);
	}

	/**
	 * dataList is the list the entries go into; null starts a new one. It is handed to the
	 * adapter here, so both show the same list.
	 */
	protected ListDataLoader2(boolean isPaging, Activity activity, String urlService, XListView listView,
			SimpleListAdapter2<V> adapter, ArrayList<V> dataList, Class<K> clazz, ExtraActionOnResponse<K> action) {
		this.isPaging = isPaging;
		this.activity = activity;
		this.urlService = urlService;
		this.listView = listView;
		this.adapter = adapter;
		this.dataList = dataList != null ? dataList : new ArrayList<V>();
		this.clazz = clazz;
		this.action = action;
		if (adapter != null) {
			adapter.setList(this.dataList);
		}
	}

	@Override
	public void onRefresh() {
		onLoadRequest(KEY_RELOAD);
	}

	@Override
	public void onLoadMore() {
		onLoadRequest(KEY_LOAD_MORE);
	}

	@Override
	public void onLoadRequest(int key) {
		if (key == KEY_RELOAD) {
			pageIndexBeforeReload = pageIndex;
			pageIndex = 0;
			load(true);
		} else if (key == KEY_LOAD_MORE) {
			if (isPaging) {
				pageIndex++;
				load(false);
			} else if (listView != null) {
				listView.stopLoadMore();
			}
		}
	}

	/**
	 * Takes event as the url to load from when it differs from the current one; true when it
	 * did. The next reload then asks the new url.
	 */
	@Override
	public boolean matches(String event) {
		if (event == null || event.equals(urlService)) {
			return false;
		}
		urlService = event;
		return true;
	}

	/**
	 * The url of the page at pageIndex.
	 */
	protected String buildPageUrl() {
		if (!isPaging) {
			return urlService;
		}
		return String.format(Constants.pagingFormat, urlService, pageSize, pageIndex * pageSize);
	}

	protected void load(final boolean refresh) {
		final String url = buildPageUrl();
		Logger.debug(tag, url);
		GsonRequest<K> request = new GsonRequest<K>(false, activity, url, clazz, new Response.Listener<K>() {
			@Override
			public void onResponse(K response) {
				handleResponse(response, refresh);
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				handleError(refresh);
			}
		});
		VolleyUtil.getQueue(activity).add(request);
	}

	@SuppressWarnings("unchecked")
	protected void handleResponse(K response, boolean refresh) {
		if (action != null) {
			action.onExtraAction(response);
		}
		ArrayList<V> page = null;
		if (response instanceof GetListListener) {
			page = ((GetListListener) response).getArrayList();
		}
		if (refresh) {
			dataList.clear();
		}
		if (page != null) {
			dataList.addAll(page);
		}
		if (adapter != null) {
			if (adapter.getList() != dataList) {
				adapter.setList(dataList);
			} else {
				adapter.notifyDataSetChanged();
			}
		}
		if (listView == null) {
			return;
		}
		if (refresh) {
			listView.stopRefresh();
			listView.setRefreshTime(urlService, DateFormat.getInstance().format(new Date()));
		} else {
			listView.stopLoadMore();
		}
		if (isPaging) {
			if (page == null || page.size() < pageSize) {
				listView.showNoMoreData();
			} else if (refresh) {
				listView.setPullLoadEnable(true);
			}
		}
	}

	/**
	 * A failed reload keeps the entries shown; a failed next page is asked for again by the
	 * next load.
	 */
	protected void handleError(boolean refresh) {
		if (!refresh && pageIndex > 0) {
			pageIndex--;
		} else if (refresh) {
			pageIndex = pageIndexBeforeReload;
		}
		if (listView == null) {
			return;
		}
		if (refresh) {
			listView.stopRefresh();
		} else {
			listView.onLoadFailed();
		}
	}

	public ArrayList<V> getDataList() {
		return dataList;
	}

	public XListView getListView() {
		return listView;
	}
}
