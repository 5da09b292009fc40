/*
 * Shows a paged list of musicians from a URL and a title passed in the starting intent, loading
 * pages of 30 through an EntityRequest on the shared Volley queue. Pull-to-refresh reloads from
 * start 0, and the response listener is told whether a load was a refresh. init ends by scrolling
 * to the top and starting the list's refresh. Tapping a musician opens CategoryContentActivity
 * with that musician's song, album and guitar URLs.
 */
package com.evtania.ui.moment;

import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;

import com.evtania.R;
import com.evtania.adapter.MusicianAdapter;
import com.evtania.entity.MusicMusicianContent;
import com.evtania.entity.MusicMusicianContent.MusicMusicianContentEnitity;
import com.evtania.ui.base.BaseFinishBottomActivity;
import com.evtania.view.TitleView;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import lib.tan8.request.EntityRequest;
import lib.tan8.util.VolleyUtil;
import lib.tan8.view.XListView;
import lib.tan8.view.XListViewListener;

public class MusicianListActivity extends BaseFinishBottomActivity implements
		OnItemClickListener, XListViewListener {

	MusicianAdapter adapter;

	List<MusicMusicianContentEnitity> musicians = new ArrayList<MusicMusicianContentEnitity>();

	XListView listView;

	private String url;

	private String title;

	private Handler handler = new MusicianHandler(this);

	int pageSize = 30;

	@Override
	public View setBodyView() {
		// Read before the layout is inflated so init can set the title; url must already carry a
		// query string, because loadMusicians appends &limit and &start.
		url = getIntent().getStringExtra("url");
		title = getIntent().getStringExtra("title");
		return inflater.inflate(R.layout.activity_musicians, null);
	}

	@Override
	public void init() {
		TitleView titleView = (TitleView) findViewById(R.id.musicianTitleView);
		titleView.setSearchVisible(false);
		titleView.setLeftIconVisible(false);
		titleView.setTitleDesc(title);
		titleView.setHandlerByTitle(handler);
		listView = (XListView) findViewById(R.id.musicianListView);
		listView.setPullRefreshEnable(true);
		listView.setPullLoadEnable(false);
		adapter = new MusicianAdapter(musicians, this);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		listView.setXListViewListener(this);
		resetList();
	}

	private void loadMusicians(boolean refresh) {
		listView.setRefreshTime("" + DateFormat.getInstance().format(new Date()));
		int size = musicians.size();
		// A refresh starts at 0, and loading more starts after the rows already held: with 30
		// musicians the URL ends "&limit=30&start=30".
		int start = refresh ? 0 : size;
		String requestUrl = url + "&limit=" + pageSize + "&start=" + start;
		EntityRequest requestMusicians = new EntityRequest(
				false, this, requestUrl,
				MusicMusicianContent.class, new MusicianResponseListener(this,
						refresh), new MusicianErrorListener(this));
		VolleyUtil.getQueue(this).add(requestMusicians);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Position 0 is not a musician, so row 1 maps to index 0.
		MusicMusicianContentEnitity musician = musicians.get(position - 1);
		Intent intent = new Intent(this, CategoryContentActivity.class);
		intent.putExtra("url_song", musician.getUrl());
		intent.putExtra("url_album", musician.getAlbum_url());
		intent.putExtra("url_song_gui", musician.getGuitar_url());
		intent.putExtra("url_album_gui", musician.getGuitar_album_url());
		intent.putExtra("title", musician.getSinger());
		intent.putExtra("title_type", 1);
		startActivity(intent);
	}

	@Override
	public void onRefresh() {
		loadMusicians(true);
	}

	final void resetList() {
		listView.setSelection(0);
		listView.startRefresh();
	}

	@Override
	public void onLoadMore() {
		loadMusicians(false);
	}

}
