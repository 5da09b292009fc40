/*
 * Shows the current track's score pages one per screen in a ViewPager. The track index is read
 * from the ScoreSession singleton that the play screen updates, and the back button finishes the
 * activity.
 */
package com.evtania.paly.guitar;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import com.evtania.ui.base.BaseGuiActivity;

import java.util.ArrayList;
import java.util.List;

import lib.tan8.util.UILUtil;

public class GuiPlayViewsActivity extends BaseGuiActivity implements View.OnClickListener {
	List<ImageView> pageViews = new ArrayList<ImageView>();
	/**
	 * Index of the shown page; it starts at the first page.
	 */
	int currentPage=0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(2130903083);
		initPages();
	}

	private void initPages() {
		// Paths are fetched by the one-based track number, and one ImageView per page is filled
		// before the adapter is set, so the adapter starts with every page.
		List<String> pagePaths=ScoreSession.getPagePaths(ScoreSession.getInstance(this).getTrackIndex()+1);
		for(int i=0;i<pagePaths.size();i++) {
			ImageView view = new ImageView(this);
			UILUtil.setImage(view,  "file://"+pagePaths.get(i));
			pageViews.add(view);
		}
		findViewById(R.id.activity_taskDetail_back).setOnClickListener(this);
		ViewPager pager = (ViewPager) findViewById(R.id.guiplay_views_pager);
		pager.setAdapter(new PagerAdapter2(this));
		pager.setOnPageChangeListener(new PageChangeListener(this));
	}

	@Override
	protected void onResume() {
		super.onResume();
		com.h.a.b.b(this);
	}

	@Override
	protected void onPause() {
		com.h.a.b.a(this);
		super.onPause();
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()) {
		case R.id.activity_taskDetail_back:
			finish();
			break;
		default:
			break;
		}
	}

}
