/*
 * Shows a paged list of moment posts, with pull-to-refresh, fetched from the URL and title given
 * in the intent. init sets up the title view and the list and then starts a refresh. onRefresh and
 * onLoadMore both go through loadData, which requests one page with Volley and merges it into
 * resultList, the list the adapter shares.
 */
package com.evtania.ui.moment;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.tan.R;
import com.evtania.adapter.MomentAdapter2;
import com.evtania.entity.MomentEntity;
import com.evtania.entity.MomentResult;
import com.evtania.ui.base.BaseFinishBottomActivity;
import com.evtania.ui.comunity.InputDelegateLVImpl;
import com.evtania.view.TitleView;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import lib.tan8.net.GsonRequest;
import lib.tan8.util.VolleyUtil;
import lib.tan8.view.XListView;

import org.json.JSONException;

public class SettingPostActivity extends BaseFinishBottomActivity implements AdapterView.OnItemClickListener, XListView.IXListViewListener {
	private XListView listView;
	private String url, title;
	private MomentAdapter2 adapter;
	private int pageSize = 10;
	private ArrayList<MomentResult> resultList = new ArrayList<MomentResult>();
	/**
	 * Any message that reaches this handler restarts the list refresh; init passes it to the title
	 * view.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			callGetMessage();
		};
	};

	@Override
	public View setBodyView() {
		Intent intent = getIntent();
		title = intent.getStringExtra("title");
		url = intent.getStringExtra("url");
		return inflater.inflate(R.layout.A, null);
	}

	@Override
	public void init() {
		TitleView titleView = (TitleView) findViewById(R.id.gO);
		titleView.setSelectVisible(false);
		titleView.setSearchVisible(false);
		titleView.setTitleDesc(title);
		titleView.setHandlerByTitle(handler);
		listView = (XListView) findViewById(R.id.eN);
		adapter = new MomentAdapter2(this, resultList);
		listView.setAdapter(adapter);
		listView.setPullRefreshEnable(true);
		listView.setPullLoadEnable(false);
		listView.setOnItemClickListener(this);
		listView.setXListViewListener(this);
		// Loading on open goes through the list view's refresh rather than a direct loadData call.
		callGetMessage();

	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int postion, long id) {

	}

	public void callGetMessage() {
		listView.startRefresh();
	}

	/**
	 * The request offset is 0 on refresh, or the count already loaded. For example, after two full
	 * pages of 10, the next call adds "&limit=10&start=20".
	 */
	private void loadData(final boolean refresh) {
		listView.setRefreshTime(url, "" + DateFormat.getInstance().format(new Date()));
		int offset = refresh ? 0 : resultList.size();
		final StringBuffer sb = new StringBuffer().append(url);
		// The URL must already carry a query string, since these parameters begin with "&".
		sb.append("&limit=" + pageSize + "&start=" + offset);
		VolleyUtil.getQueue(this).add(new GsonRequest<MomentEntity>(false, this, sb.toString(),
				MomentEntity.class, new Response.Listener<MomentEntity>() {

					@Override
					public void onResponse(MomentEntity response) {
						// The list is cleared only once a refresh succeeds, so old rows stay
						// visible until they are replaced and remain as they were on error.
						if (refresh) {
							resultList.clear();
						}
						listView.stopRefresh();
						List<MomentResult> list = response.getData().getResult();
						if (null != list && list.size() > 0) {
							// A full page suggests more exist, so load-more is enabled; a short
							// page disables it. An empty page shows "no more data" and leaves the
							// load-more setting unchanged.
							if (list.size() == pageSize) {
								listView.setPullLoadEnable(true);
							} else {
								listView.setPullLoadEnable(false);
							}
							resultList.addAll(list);
						} else {
							listView.showNoMoreData();
						}
						// The input delegate is rebuilt on every response around the current list,
						// list view and adapter.
						adapter.setInputDelegate(new InputDelegateLVImpl(SettingPostActivity.this, resultList, listView, adapter));
						adapter.notifyDataSetChanged();

					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						listView.onLoadFailed();
					}
				}));
	}

	@Override
	public void onRefresh() {
		// Scrolls to the top before reloading from offset 0.
		listView.setSelection(0);
		loadData(true);
	}

	@Override
	public void onLoadMore() {
		loadData(false);
	}

}
