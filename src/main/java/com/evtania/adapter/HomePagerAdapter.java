/*
 * Supplies the home tabs to a state-saving pager, matching each title in upper case to one
 * fragment type. With low-memory mode on, built fragments are kept in an array so getItem returns
 * the same instance for a position; otherwise each call builds a new one. restoreFragment either
 * recovers a fragment saved in a bundle, through the same title-to-tag mapping, or creates and
 * commits one into a frame layout directly.
 */
package com.evtania.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.text.TextUtils;
import android.widget.FrameLayout;

import com.evtania.ui.base.BSFragment;
import com.evtania.ui.fragment.LearnFragment;
import com.evtania.ui.fragment.MineFragment;
import com.evtania.ui.fragment.MusicFragment;
import com.evtania.ui.fragment.NewCommunityFragment;
import com.evtania.ui.learn.LearnToolFragment;

import lib.tan8.util.CommonConstant;

public class HomePagerAdapter extends FragmentStatePagerAdapter {
    FragmentManager fragmentManager;
    /**
     * Null unless CommonConstant.isLowMemEnabled was set when the adapter was built. When it was,
     * there is one slot per title.
     */
    BSFragment[] fragmentCache = null;
    String[] titles = null;
    private String TAG = HomePagerAdapter.class.getSimpleName();

    public HomePagerAdapter(FragmentManager fragmentManager, String[] titles) {
        super(fragmentManager);
        this.fragmentManager = fragmentManager;
        this.titles = titles;
        if (CommonConstant.isLowMemEnabled) {
            this.fragmentCache = new BSFragment[this.titles.length];
        }
    }

    @Override
    public int getCount() {
        return this.titles.length;
    }

    @Override
    public Fragment getItem(int i) {
        BSFragment bSFragment;
        // A null from createFragment is stored as null, so the next call for that position tries
        // to create it again.
        BSFragment[] bSFragmentArr = this.fragmentCache;
        if (bSFragmentArr == null) {
            bSFragment = null;
        } else {
            bSFragment = bSFragmentArr[i];
        }
        if (bSFragment == null) {
            bSFragment = createFragment(i);
            BSFragment[] bSFragmentArr2 = this.fragmentCache;
            if (bSFragmentArr2 != null) {
                bSFragmentArr2[i] = bSFragment;
            }
        }
        return bSFragment;
    }

    public BSFragment createFragment(int i) {
        BSFragment bSFragment;
        // Titles match in upper case: "Sheet" becomes "SHEET" and yields MusicFragment. A title
        // outside the five known ones returns null.
        String upperCase = this.titles[i].toUpperCase();
        if (TextUtils.equals(upperCase, "EXPLORE")) {
            bSFragment = NewCommunityFragment.newInstance();
        } else if (TextUtils.equals(upperCase, "SHEET")) {
            bSFragment = MusicFragment.newInstance();
        } else if (TextUtils.equals(upperCase, "TEACH")) {
            bSFragment = LearnFragment.newInstance();
        } else if (TextUtils.equals(upperCase, "TOOL")) {
            bSFragment = LearnToolFragment.newInstance();
        } else if (!TextUtils.equals(upperCase, "MINE")) {
            return null;
        } else {
            bSFragment = MineFragment.newInstance();
        }
        return bSFragment;
    }

    public Fragment restoreFragment(Bundle bundle, FragmentManager fragmentManager, int i, FrameLayout frameLayout) {
        Fragment fragment;
        // With a bundle, titles come from its "sequence" array only if none were given, and the
        // fragment is fetched under the tag for position i.
        if (bundle != null) {
            if (this.titles == null) {
                this.titles = bundle.getStringArray("sequence");
            }
            fragment = fragmentManager.getFragment(bundle, getFragmentTag(i));
        } else {
            // Without a bundle, the item is added into the frame layout, marked primary with
            // position 0 whatever i is, and committed at once by finishUpdate.
            fragment = (Fragment) instantiateItem(frameLayout, i);
            setPrimaryItem(frameLayout, 0, fragment);
            finishUpdate(frameLayout);
        }
        return fragment;
    }

    /**
     * Mirrors createFragment's title mapping and returns each fragment class's own tag constant,
     * or null for an unknown title.
     */
    private String getFragmentTag(int i) {
        String upperCase = this.titles[i].toUpperCase();
        if (TextUtils.equals(upperCase, "EXPLORE")) {
            return NewCommunityFragment.tag;
        }
        if (TextUtils.equals(upperCase, "SHEET")) {
            return MusicFragment.className;
        }
        if (TextUtils.equals(upperCase, "TEACH")) {
            return LearnFragment.className;
        }
        if (TextUtils.equals(upperCase, "TOOL")) {
            return LearnToolFragment.tag;
        }
        if (TextUtils.equals(upperCase, "MINE")) {
            return MineFragment.TAG;
        }
        return null;
    }
}
