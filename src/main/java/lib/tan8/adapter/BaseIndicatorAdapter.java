package lib.tan8.adapter;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import lib.tan8.view.PagerSlidingTabStrip;

/**
 * Pager指示器适配器
 */

public abstract class BaseIndicatorAdapter extends FragmentPagerAdapter implements PagerSlidingTabStrip.IconTabProvider {

    /**
     * Subclasses pass the fragment manager that adds the pages, and supply the pages and the tab
     * icons that IconTabProvider requires.
     */
    protected BaseIndicatorAdapter(FragmentManager fm) {
        super(fm);
    }
}
