/*
 * Feeds a fixed list of Page views to a ViewPager, where each Page is both the view added to the
 * container and the key object returned for its position. instantiateItem asks the page to load
 * its image for the stored ypid and page index before adding it. destroyItem removes whatever view
 * recycleBmp returns. setmPages swaps the whole list, so getCount follows the new list.
 */
package com.ralvora.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.ralvora.piano.view.sheet.Page;

import java.util.ArrayList;

/**
 * 谱纸适配器
 */
public class SheetPageAdapter extends PagerAdapter {
    private ArrayList<Page> mPages;
    private int ypid;
    private SheetPageAdapter() {}

    public SheetPageAdapter(ArrayList<Page> pages, int ypid) {
        this.mPages = pages;
        this.ypid = ypid;
    }


    @Override
    public boolean isViewFromObject(View view, Object o) {
        // Identity comparison is enough because instantiateItem returns the page view itself as
        // the key.
        return view == o;
    }

    @Override
    public int getCount() {
        return mPages.size();
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView(mPages.get(position).recycleBmp());
    }

    @Override
    public int getItemPosition(Object object) {
        return super.getItemPosition(object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // 加载该页图片并加入容器
        Page page = null;
        if (position <= mPages.size() && position >= 0) {
            page = mPages.get(position);
            page.setBitmap(this.ypid,position);
            container.addView(page);
        }

        return page;
    }

    public ArrayList<Page> getmPages() {
        return mPages;
    }

    public SheetPageAdapter setmPages(ArrayList<Page> mPages) {
        this.mPages = mPages;
        return this;
    }
}
