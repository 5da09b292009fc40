/*
 * Pages a list of Views in a ViewPager. setViews stores the list, and getCount reports its size,
 * or 0 before setViews. instantiateItem adds the view at a position to the pager and returns that
 * view itself as the page key, which lets isViewFromObject compare by identity. destroyItem
 * removes the view again.
 */
package lib.tan8.adapter;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public class BasePagerAdapter extends PagerAdapter {

    private List<View> views;

    @Override
    public int getCount() {
        return views == null ? 0 : views.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public int getItemPosition(Object object) {
        return super.getItemPosition(object);
    }

    @Override
    public void destroyItem(View container, int position, Object object) {
        ((ViewPager) container).removeView(views.get(position % views.size()));
    }

    @Override
    public Object instantiateItem(View container, int position) {
        // Each page fills the pager's width and takes its own content height.
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        ((ViewPager) container).addView(views.get(position), params);
        return views.get(position);
    }

    public void setViews(List<View> views) {
        this.views = views;
    }
}
