package com.evtania.play.guitar;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.evtania.guitar.R;
import com.evtania.ui.base.BaseGuiActivity;

import java.util.ArrayList;
import java.util.List;

import lib.tan8.util.UILUtil;

public class GuiPlayViewsActivity extends BaseGuiActivity implements
		View.OnClickListener {
	/**
	 * Filled once in initPages and reused by the adapter, so each page view lives as long as the
	 * activity.
	 */
	private List<ImageView> pageViews = new ArrayList<ImageView>();

	private int currentPage = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.c);

		initPages();

	}

	private void initPages() {
		// Track indices start at 0, while image groups are keyed by the leading number in the file
		// name, hence the + 1; an unknown group gives an empty list and an empty pager.
		List<String> folderPaths = GuitarPlayControl.getImagePaths(Integer
				.valueOf(GuitarPlayControl.getInstance().getTrackIndex() + 1));
		for (int i = 0; i < folderPaths.size(); i++) {
			ImageView view = new ImageView(this);
			UILUtil.setImage(view, "file://" + folderPaths.get(i));
			pageViews.add(view);
		}

		findViewById(R.id.aP).setOnClickListener(this);

		ViewPager mViewPager = (ViewPager) findViewById(R.id.bT);

		mViewPager.setAdapter(new MyPagerAdapter());
		mViewPager
				.setOnPageChangeListener(new android.support.v4.view.ViewPager.SimpleOnPageChangeListener() {
					@Override
					public void onPageSelected(int position) {
						currentPage = position;
					}

					@Override
					public void onPageScrolled(int position,
							float positionOffset, int positionOffsetPixels) {
					}

					@Override
					public void onPageScrollStateChanged(int state) {
						super.onPageScrollStateChanged(state);
					}
				});
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	private class MyPagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return pageViews.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			int p = position % pageViews.size();
			// 若该View已在容器中，先移除再添加
			for (int i = 0; i < container.getChildCount(); i++) {
				// addView throws for a view that already has a parent, so a view still attached to
				// this container is detached first.
				if (container.getChildAt(i) == pageViews.get(p)) {
					container.removeView(pageViews.get(p));
					break;
				}
			}
			container.addView(pageViews.get(p));
			// Returning the view itself is what lets isViewFromObject match pages by identity.
			return pageViews.get(p);
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView(pageViews.get(position
					% pageViews.size()));
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		// A click on this view closes the activity; other ids are ignored.
		case R.id.aP:
			finish();
			break;
		default:
			break;
		}

	}

}
