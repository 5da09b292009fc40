/*
 * Feeds a ViewPager with a list of BaseFragment pages and uses each fragment's getTitle as its tab
 * title. The constructor stores the list reference itself, so later changes to that list change
 * the page count and contents.
 */
package com.evtania.dynamicmode.newlesson.util.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.evtania.dynamicmode.newlesson.base.BaseFragment;

import java.util.List;

public class TabFragmentAdapter extends FragmentStatePagerAdapter {
    private List<BaseFragment> fragments;

    public TabFragmentAdapter(FragmentManager fm, List<BaseFragment> list) {
        super(fm);
        this.fragments = list;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return fragments.get(position).getTitle();
    }
}
