/*
 * Pages a fixed set of caller-supplied ImageViews in a pager. Page i gets the drawable
 * imageResIds[i], the tag "instr" plus i, and a size of pageHeight tall with a width in the ratio
 * 450:700. The page count comes from the resource array, while views come from pageViews, so both
 * should have the same length.
 */
package com.evtania.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.evtania.util.Logger;

import java.util.ArrayList;

public class InstruChooseAdapter extends PagerAdapter {
	private ArrayList<ImageView> pageViews;
	private int[] imageResIds;
	private int pageHeight;

	@SuppressWarnings("unused")
	private InstruChooseAdapter() {
		super();
	}

	public InstruChooseAdapter(ArrayList<ImageView> pageViews, int[] imageResIds, int pageHeight) {
		super();
		this.imageResIds = imageResIds;
		this.pageViews = pageViews;
		this.pageHeight = pageHeight;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// Each page object is the ImageView itself, so identity comparison is enough.
		return view == object;
	}

	@Override
	public int getCount() {
		return imageResIds.length;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView(pageViews.get(position));
	}

	@Override
	public int getItemPosition(Object object) {
		return super.getItemPosition(object);
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		ImageView element = null;
		// An out-of-range position adds nothing and returns null as the page object.
		if (position < pageViews.size() && position >= 0) {
			element = pageViews.get(position);
			element.setImageResource(imageResIds[position]);
	
			String tag = "instr" + position;
			element.setTag(tag);
			// Integer arithmetic truncates the width: a pageHeight of 1000 gives 1000*450/700 =
			// 642 pixels, and 700 gives exactly 450.
			ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(pageHeight*450/700, pageHeight);
			Logger.debug("inst", (pageHeight*450/700) + "  " + pageHeight);
			container.addView(element, layoutParams);
		}
		return element;
	}
}
