/*
 * Pages through a fixed list of fragments that are hidden and shown as the pager moves instead of
 * being destroyed. instantiateItem adds or reattaches a page through the base class and then shows
 * it. destroyItem only hides it, so every visited fragment stays in the FragmentManager with its
 * state.
 */
package com.evtania.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import com.evtania.dynamicmode.BaseDynamicFragment;

import java.util.List;

public class DynamicAdapter extends FragmentPagerAdapter {
    public FragmentManager fragmentManager;
    public List<BaseDynamicFragment> fragments;

    @Override
    public Object instantiateItem(ViewGroup viewGroup, int i) {
        return instantiateAndShow(viewGroup, i);
    }

    public DynamicAdapter(FragmentManager fragmentManager, List<BaseDynamicFragment> list) {
        super(fragmentManager);
        this.fragmentManager = fragmentManager;
        this.fragments = list;
    }

    @Override
    public Fragment getItem(int i) {
        // Passes the position as a string id argument, so page 2 gets "2".
        Fragment fragment = this.fragments.get(i);
        Bundle bundle = new Bundle();
        bundle.putString("id", i + "");
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public int getCount() {
        return this.fragments.size();
    }

    public Fragment instantiateAndShow(ViewGroup viewGroup, int i) {
        Fragment fragment = (Fragment) super.instantiateItem(viewGroup, i);
        // Committed allowing state loss, so a show issued after state is saved is not rejected,
        // though it may be lost on restore.
        this.fragmentManager.beginTransaction().show(fragment).commitAllowingStateLoss();
        return fragment;
    }

    @Override
    public void destroyItem(ViewGroup viewGroup, int i, Object obj) {
        // Positions past the end of the list are ignored. The base destroyItem is not called, so
        // the fragment is hidden rather than detached.
        if (i < this.fragments.size()) {
            Fragment fragment = this.fragments.get(i);
            this.fragmentManager.beginTransaction().hide(fragment).commitAllowingStateLoss();
        }
    }
}
