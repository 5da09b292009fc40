package com.ralvora.activity;

import android.graphics.Color;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.lorlenor.adapter.SheetPageAdapter;
import com.lorlenor.global.PianoConstants;
import com.lorlenor.view.sheet.Page;
import com.evtania.ui.base.BSActivity;
import com.evtania.util.SPUtil;

import java.util.ArrayList;

/**
 * Sight-reading (视奏) screen, opened from the player's sheet button: the pages of the sheet last
 * shown in the player, one page per screen, without playback. The sheet id and page count come
 * from the keys Pages.setData stores (PianoConstants.SIGNT_SEE_*).
 */
public class SheetActivity extends BSActivity {

	private ViewPager viewPager;
	private final ArrayList<Page> pages = new ArrayList<Page>();

	@Override
	public void setRootView() {
		viewPager = new ViewPager(this);
		viewPager.setBackgroundColor(Color.WHITE);
		setContentView(viewPager);
	}

	@Override
	public void initData() {
		int ypId = SPUtil.getInt(PianoConstants.SIGNT_SEE_YPID);
		int pageCount = SPUtil.getInt(PianoConstants.SIGNT_SEE_YPCOUNT);
		for (int i = 0; i < pageCount; i++) {
			pages.add(new Page(this));
		}
		viewPager.setAdapter(new SheetPageAdapter(pages, ypId));
	}

	@Override
	public void initWidget() {
	}

	@Override
	public void widgetClick(View v) {
	}

	@Override
	protected void onDestroy() {
		for (Page page : pages) {
			page.recycleBmp();
		}
		super.onDestroy();
	}
}
