/*
 * Lists teaching material fetched once with a Volley GET from a fixed URL into lessons, shown
 * through a LessonAdapter in an XListView with pull refresh and load-more turned off. The response
 * and the error go to listener objects built with this activity. Tapping a row opens
 * SettingUrlActivity with that lesson's URL, and the queue is stopped when the screen is
 * destroyed.
 */
package com.evtania.ui.moment;

import android.content.Intent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;

import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.evtania.R;
import com.evtania.adapter.LessonAdapter;
import com.evtania.entity.ToolTeachEntity;
import com.evtania.ui.base.BaseGuiToolActivity;
import com.evtania.util.AppConfig;

import java.util.ArrayList;
import java.util.List;

import lib.tan8.view.XListView;
import lib.tan8.view.XListViewListener;

public class GuiToolTeachingMaterialActivity extends BaseGuiToolActivity
		implements OnItemClickListener, XListViewListener {

	private XListView listView;

	// data
	LessonAdapter adapter;
	List<ToolTeachEntity> lessons = new ArrayList<ToolTeachEntity>();
	private RequestQueue queue;

	@Override
	public View setBodyView() {
		// 设置为常量，不需要关闭屏幕
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		return inflater.inflate(R.layout.activity_teachingmaterial, null);
	}

	@Override
	public void init() {
		setBaseToolTitle(R.string.toolbox_teachmaterial);
		listView = (XListView) findViewById(R.id.teachingMaterialListView);
		// With both pulls disabled, onRefresh and onLoadMore stay empty and the list is loaded
		// only from init.
		listView.setPullRefreshEnable(false);
		listView.setPullLoadEnable(false);
		adapter = new LessonAdapter(lessons, this);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		listView.setXListViewListener(this);
		loadLessons();
	}

	@Override
	protected void onResume() {
		super.onResume();		
	}

	@Override
	protected void onDestroy() {
		// Stopping the queue before super.onDestroy stops any further requests from being
		// dispatched for this screen.
		if (queue != null) {
			queue.stop();
		}
		super.onDestroy();
	}

	private void loadLessons() {
		// One Volley queue is kept per screen and stopped when it is destroyed.
		if (queue == null) {
			queue = Volley.newRequestQueue(this);
		}
		StringRequest request = new StringRequest(Method.GET, AppConfig.TEACH_MATERIAL_URL,
				new LessonResponseListener(this), new LessonErrorListener(this));
		queue.add(request);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Position 0 of this list is not a lesson, so row 1 maps to lessons index 0.
		ToolTeachEntity toolTeachEntity = lessons.get(position - 1);
		Intent intent = new Intent(this, SettingUrlActivity.class);
		intent.putExtra("url", toolTeachEntity.getLesson_url());
		startActivity(intent);
	}

	@Override
	public void onRefresh() {

	}

	@Override
	public void onLoadMore() {

	}

}
