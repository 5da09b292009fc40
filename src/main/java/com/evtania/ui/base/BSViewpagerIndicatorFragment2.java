/*
 * Base fragment for a pager screen: a ViewPager of child fragments with a TitleTabView2 tab strip
 * and a TitleView header. initData gets the titles and the matching fragments from the subclass,
 * and initWidget builds a TitleTabAdapter over them, binds the pager and tabs, and wires the
 * action view to a dialog. onAutomoveUpdate either refreshes the first page or scrolls back to it.
 * The page count comes from the titles array while pages come from the fragment list, so the two
 * must stay the same length.
 */
package com.evtania.ui.base;

import android.app.Activity;
import android.app.Dialog;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;

import com.tan.R;
import com.evtania.listener.AutomoveUpdateListener;
import com.evtania.listener.ForceUpdateAfterSetNewurl;
import com.evtania.listener.OnGetTitleNames;
import com.evtania.listener.OnUpdateListener;
import com.evtania.util.MethodPUB;
import com.evtania.view.TitleTabView2;
import com.evtania.view.TitleView;
import com.evtania.view.dialog.HeadUpDialog;

import java.util.ArrayList;

import lib.tan8.util.CommonConstant;

/**
 * 带TitleTabView2标题栏的ViewPager fragment基类
 *
 */
public abstract class BSViewpagerIndicatorFragment2 extends BSFragment implements AutomoveUpdateListener, ForceUpdateAfterSetNewurl {

    /**
     * 标题数组
     */
    private CharSequence titles[] = null;

    /**
     * The pager adapter, created in initWidget from the titles and fragments set in initData.
     */
    FragmentPagerAdapter pagerAdapter;
    private ViewPager viewPager;
    private FragmentManager fragmentManager;
    private TitleTabView2 titleTabView;
    /**
     * Replaced in initData by the list that createFragments returns.
     */
    protected ArrayList<BSFragment> fragments = new ArrayList<BSFragment>();

    private TitleView titleView;
    private Dialog headUpDialog;
    private View actionView;

    @Override
    public View createView(LayoutInflater inflater) {


        // Inflated with no parent and attachToRoot false; the superclass is left to attach the
        // view.
        return inflater.inflate(R.layout.o, null, false);
    }

    /**
     * initWidget reads titles and fragments, so this must run before it.
     */
    @Override
    protected void initData() {
        titles = getTitles();
        fragments = createFragments(titles);
    }

    @Override
    protected void initWidget(View parentView) {
        // rootView comes from the superclass and must already hold the inflated layout.
        actionView = rootView.findViewById(R.id.S);
        actionView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showHeadUpDialog();
            }
        });
        fragmentManager = getChildFragmentManager();
        pagerAdapter = new TitleTabAdapter(fragmentManager, titles, fragments);
        viewPager = (ViewPager) rootView.findViewById(R.id.iu);
        viewPager.setAdapter(pagerAdapter);

        // Keeps four pages on each side alive, or one when the low-memory setting is on.
        int cacheNum = 4;
        if (CommonConstant.isLowMemEnabled) {
            cacheNum = 1;
        }
        viewPager.setOffscreenPageLimit(cacheNum);

        titleTabView = (TitleTabView2) rootView.findViewById(R.id.he);
        titleView = (TitleView) rootView.findViewById(R.id.hd);
        setupTitleView(titleView);

        // The tab strip is bound after setAdapter so it can read the adapter's titles and count.
        titleTabView.setViewPager(viewPager);
    }

    @Override
    protected void onWidgetClick(View v) {

    }


    public int getCurrentPosition() {
        // Returns 0 before initWidget has created the pager.
        return (viewPager != null) ? viewPager.getCurrentItem() : 0;
    }

    private void showHeadUpDialog() {
        // The dialog opens only when ensureLoggedIn returns false; context must be an Activity for
        // the cast to succeed.
        if (!MethodPUB.ensureLoggedIn(context)) {
            headUpDialog = new HeadUpDialog().showDialog((Activity) context);
        }
    }


    public void setActionVisible(boolean visible) {
        if (actionView != null) {
            actionView.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * The returned list must hold at least one fragment per title, because getCount uses the title
     * count and getItem indexes this list.
     */
    protected abstract ArrayList<BSFragment> createFragments(final CharSequence[] titles);

    public abstract void setupTitleView(TitleView titleView);

    public abstract CharSequence[] getTitles();

    /**
     * If the first page is current, an OnUpdateListener fragment there refreshes; otherwise the
     * pager only moves to page 0, so from page 2 the call scrolls back without a refresh.
     */
    @Override
    public void onAutomoveUpdate() {
        int current = getCurrentPosition();

        if (current == 0) {
            BSFragment fragment = fragments.get(0);
            if (fragment != null && fragment instanceof OnUpdateListener) {
                ((OnUpdateListener) fragment).onUpdate();
            }
        } else {
            if (viewPager != null) {
                viewPager.setCurrentItem(0);
            }
        }
    }

    public class TitleTabAdapter extends FragmentPagerAdapter implements OnGetTitleNames {
        protected CharSequence[] titles;
        protected ArrayList<BSFragment> fragments;

        public TitleTabAdapter(FragmentManager fm, CharSequence[] titles, ArrayList<BSFragment> fragments) {
            super(fm);
            this.titles = titles;
            this.fragments = fragments;
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // The index wraps by the title count: with three titles, position 4 gives titles[1].
            return BSViewpagerIndicatorFragment2.this.titles[position % BSViewpagerIndicatorFragment2.this.titles.length];
        }

        @Override
        public int getCount() {
            // The count comes from the outer titles array, not from the fragment list.
            return BSViewpagerIndicatorFragment2.this.titles.length;
        }

        @Override
        public CharSequence[] getTitleNames() {
            return titles;
        }

        @Override
        public BSFragment getFragment(int i) {
            // Returns null when no list was given; an index outside the list still throws.
            return (fragments == null) ? null : fragments.get(i);
        }
    }

}
