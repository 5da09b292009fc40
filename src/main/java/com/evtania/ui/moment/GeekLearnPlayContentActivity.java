/*
 * Lists learning videos in pages from the address passed as the "bookadd" extra and opens the
 * tapped one. Pull-to-refresh resets to page 1, while load-more requests the current pageNo again;
 * the success listener receives the results. A tap maps the list position past the two header rows
 * to an entity, opens a native player or a web page by its webplay flag, and removes its vid from
 * newVideoList. finish always sets result code 200.
 */
package com.evtania.ui.moment;

import android.content.Intent;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtania.R;
import com.evtania.activity.WebUrlActivity;
import com.evtania.entity.LearnVideoEntity;
import com.evtania.ui.base.BaseFinishBottomActivity;
import com.evtania.ui.learn.PianoLearnPlayActivity;
import com.evtania.util.ActivityHelper;
import com.evtania.util.AppConfig;
import com.evtania.view.TitleView;

import java.util.ArrayList;
import java.util.List;

import lib.tan8.request.JsonRequest;
import lib.tan8.util.VolleyUtil;
import lib.tan8.view.XListView;

public class GeekLearnPlayContentActivity extends BaseFinishBottomActivity implements AdapterView.OnItemClickListener,
		lib.tan8.view.RefreshLoadListener {

	XListView listView;
	View headerView;
	ActivityHelper helper;
	VideoListAdapter adapter;
	/**
	 * Fixed page size, sent as num in each request URL.
	 */
	private final int pageSize = 20;
	private String bookAddress;
	/**
	 * 1-based page number sent as p; only onRefresh resets it here.
	 */
	int pageNo = 1;
	private Handler handler = new ListHandler(this);
	private ArrayList<String> unusedNames = new ArrayList<String>();
	List<LearnVideoEntity.LearnVideoListEntity> videoEntities = new ArrayList<LearnVideoEntity.LearnVideoListEntity>();
	ArrayList<RelativeLayout> rowViews = new ArrayList<RelativeLayout>();
	ArrayList<TextView> titleViews = new ArrayList<TextView>();
	ArrayList<TextView> subViews = new ArrayList<TextView>();
	private int selectedCount = 0;
	ArrayList<String> newVideoList;

	@Override
	public View setBodyView() {
		helper = new ActivityHelper(this);
		return inflater.inflate(R.layout.activity_geek_learn_list, null);
	}

	@Override
	public void init() {
		Intent intent = getIntent();
		bookAddress = intent.getStringExtra("bookadd");
		newVideoList = intent.getStringArrayListExtra("newVideoList");
		// A missing extra becomes an empty list, so the contains and remove calls in onItemClick
		// have a list to work on.
		if (newVideoList == null) {
			newVideoList = new ArrayList<String>();
		}

		TitleView titleView = (TitleView) findViewById(R.id.geek_learn_list_titleView);
		titleView.setLeftIconVisible(false);
		titleView.setSearchVisible(false);
		titleView.setTitleDesc(getResources().getString(R.string.videoContent));
		titleView.setHandlerByTitle(handler);

		listView = (XListView) findViewById(R.id.listViewGeekLearn);
		listView.setPullRefreshEnable(true);
		listView.setPullLoadEnable(true);

		adapter = new VideoListAdapter(this, this);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		listView.setRefreshLoadListener(this);

		headerView = LayoutInflater.from(this).inflate(R.layout.fragment_header_geek_learn_list, null);
		listView.addHeaderView(headerView);

		loadVideoList();
	}

	@Override
	public void finish() {
		setResult(200);
		super.finish();
	}

	private void loadVideoList() {
		// With page 1, the request URL is the bookadd value followed by "&needweb=1&num=20&p=1".
		String url = bookAddress + "&needweb=1&num=" + pageSize + "&p=" + pageNo;
		JsonRequest<LearnVideoEntity> request = new JsonRequest<LearnVideoEntity>(this, url, LearnVideoEntity.class,
				new VideoListSuccessListener(this), new VideoListErrorListener(this));
		VolleyUtil.getQueue(this).add(request);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// the first two rows are list headers
		if (position > 1) {
			// Position 2 maps to videoEntities index 0.
			LearnVideoEntity.LearnVideoListEntity entity = videoEntities.get(position - 2);
			openEntity(entity);
			String vid = entity.getVid();
			if (newVideoList.contains(vid)) {
				newVideoList.remove(vid);
			}
			adapter.notifyDataSetChanged();
		}
	}

	private void openEntity(LearnVideoEntity.LearnVideoListEntity entity) {
		// Only the exact string "0" opens the native player; any other value, including null,
		// opens the web URL.
		if ("0".equals(entity.getWebplay())) {
			openNativePlayer(entity);
		} else {
			openWebPage(entity.getWeburl());
		}

	}

	private void openNativePlayer(LearnVideoEntity.LearnVideoListEntity entity) {
		// The piano type opens its own player; other types open GeekLearnPlayActivity with the
		// entity under the "entity" key.
		if (AppConfig.defaultType().equals(AppConfig.TYPE_PIANO)) {
			PianoLearnPlayActivity.start(this, entity);
		} else {
			Intent intent = new Intent(GeekLearnPlayContentActivity.this, GeekLearnPlayActivity.class);
			intent.putExtra("entity", entity);
			startActivity(intent);
		}
	}

	private void openWebPage(String url) {
		Intent intent = new Intent(this, WebUrlActivity.class);
		intent.putExtra("url", url);
		startActivity(intent);
	}

	@Override
	public void onRefresh() {
		listView.setPullLoadEnable(true);
		// Re-enables load-more and restarts from the first page.
		pageNo = 1;
		this.loadVideoList();

	}

	@Override
	public void onLoadMore() {
		loadVideoList();
	}
}
