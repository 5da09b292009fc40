/*
 * A three-tab forum screen with two RecommandFragment lists built from the forum id, using URL
 * sources 1 and then 0, followed by a TanListFragment, under three string-resource titles given in
 * the same order. The forum id and name come from the fragment arguments "fid" and "forum_name",
 * and the title bar shows a prefix string followed by that name.
 */
package com.evtania.ui;

import android.content.res.Resources;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.tan.R;
import com.evtania.ui.base.BSFragment;
import com.evtania.ui.base.BSViewpagerIndicatorFragment2;
import com.evtania.ui.comunity.RecommandFragment;
import com.evtania.ui.comunity.TanListFragment;
import com.evtania.util.Constants;
import com.evtania.view.TitleView;

import java.util.ArrayList;

public class ContentFragment extends BSViewpagerIndicatorFragment2
{
    private String forumId;
    private String forumName;

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
        // The arguments must carry both keys; createFragments builds its URLs from forumId and
        // setupTitleView shows forumName, so both need this to have run first.
        forumId = getArguments().getString("fid");
        forumName = getArguments().getString("forum_name");
    }

    @Override
    public CharSequence[] getTitles()
    {
        Resources res = getResources();
        return new CharSequence[] { res.getString(R.string.H), res.getString(R.string.e), res.getString(R.string.w) };
    }

    @Override
    protected ArrayList<BSFragment> createFragments(CharSequence[] indicator_arr)
    {
        // Tab order follows this array, so the first tab uses URL source 1 and the second uses
        // source 0, with banners turned off for both.
        int[] urlSrcs = {1, 0};
        for(int i=0; i<urlSrcs.length; i++) {
            RecommandFragment fragment = new RecommandFragment();
            Bundle args = new Bundle();
            args.putString("url", RecommandFragment.buildUrl(forumId, urlSrcs[i]));
            args.putBoolean("mIsBannerVisible", false);
            args.putInt("mUrlSrc", urlSrcs[i]);
            fragment.setArguments(args);
            fragments.add(fragment);
        }
        fragments.add(new TanListFragment());
        return fragments;
    }

    @Override
    public void setupTitleView(TitleView tv)
    {
        // A null title view is skipped; otherwise selection and search are hidden, the title is
        // shown and actions are turned off.
        if (null != tv)
        {
            applyTitle(tv, forumName);
            setActionVisible(false);
        }
    }

    private void applyTitle(TitleView tv, String title)
    {
        tv.setSelectVisible(false).setSearchVisible(false).setTitletVisible(true)
                .setTitleDesc(Constants.getStringById(R.string.cc) + title);
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
