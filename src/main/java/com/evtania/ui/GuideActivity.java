/*
 * Builds a three-page introduction pager. initData creates the pageImages list, and initWidget
 * fills it with three ImageViews that all use the same background drawable. initWidget then hands
 * the activity itself to a pager adapter and a page-change listener.
 */
package com.evtania.ui;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.evtania.R;
import com.evtania.ui.base.BSActivity;

import java.util.ArrayList;
import java.util.List;

public class GuideActivity extends BSActivity{

	Button skipButton;
	private ViewPager viewPager;
	List<ImageView> pageImages;
	
	@Override
	public void setRootView() {
		setContentView(R.layout.activity_guide);
	}

	@Override
	public void initData() {
		// The list has to exist before initWidget adds the three pages to it.
		pageImages = new ArrayList<ImageView>();
	}

	@Override
	public void initWidget() {
		skipButton = (Button) findViewById(R.id.btn_guide_skip);
		viewPager = (ViewPager) findViewById(R.id.guide_view_pager);
		
		
		// Each page is a plain ImageView built on the application context rather than the
		// activity.
		ImageView firstPage = new ImageView(getApplicationContext());
		firstPage.setBackgroundResource(R.drawable.intro_mid);
		
		ImageView secondPage = new ImageView(getApplicationContext());
		secondPage.setBackgroundResource(R.drawable.intro_mid);
		
		ImageView thirdPage = new ImageView(getApplicationContext());
		thirdPage.setBackgroundResource(R.drawable.intro_mid);
		
		pageImages.add(firstPage);
		pageImages.add(secondPage);
		pageImages.add(thirdPage);
		
		// The adapter and listener receive the whole activity, not the list, and are attached only
		// after pageImages holds all three pages.
		viewPager.setAdapter(new GuidePagerAdapter(this));

		viewPager.setOnPageChangeListener(new GuidePageListener(this));
	}

	@Override
	public void widgetClick(View v) {

	}

	@Override
	public void threadDataInited() {
		
	}

}
