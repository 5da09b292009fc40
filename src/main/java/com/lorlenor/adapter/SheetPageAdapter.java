/*
 * Serves a fixed list of sheet Page views to a ViewPager-style PagerAdapter. instantiateItem loads
 * a page's bitmap in the mode given at construction and adds that page to the container.
 * destroyItem removes whatever view the page's recycleBmp returns. Each Page is its own view and
 * its own key.
 */
package com.lorlenor.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.lorlenor.view.sheet.Page;

import java.util.ArrayList;

public class SheetPageAdapter extends PagerAdapter
{
	private  ArrayList<Page> pages=null;
	private int bitmapMode=0;
	/**
	 * The private no-argument constructor makes callers supply the page list and bitmap mode.
	 */
	private SheetPageAdapter()
	{
		
	}
	public SheetPageAdapter(ArrayList<Page> pages,int bitmapMode)
	{
		this.pages=pages;
		this.bitmapMode=bitmapMode;
	}
                @Override
		public boolean isViewFromObject(View view, Object object) 
                {
			// instantiateItem returns the Page itself, so the key matches a view only when it is
			// that same object.
			return view == object;
		}
                
                @Override
		public int getCount() 
                {
			return pages.size();
		}
                
                @Override
		public void destroyItem(ViewGroup container, int position, Object object) 
                {
                       container.removeView(pages.get(position).recycleBmp());
                       
                }

                @Override
		public int getItemPosition(Object object) {
			return super.getItemPosition(object);
		}

                @Override
		public Object instantiateItem(ViewGroup container, int position)
                {
			Page page=null;
			if(position>pages.size()||position<0)
				return null;
			
                    page=pages.get(position);
                    // The bitmap is loaded only when the page is instantiated, using the mode
                    // passed to the constructor.
                    page.setBitmap(bitmapMode, position);
	
		    container.addView(page);
		    
		    return page;
		}
}
