/*
 * Shows a list of moments in an XListView, filled by a ListDataLoader, with an optional
 * auto-scrolling banner as the list header. Fragment arguments choose the list URL, whether the
 * banner exists, and which kind of topic URL reloadUrl builds. The bannerVisible flag guards the
 * banner parts in createView, initData and initWidget alike. initWidget builds the adapter and the
 * loader, and once a response arrives the adapter gets an InputDelegateLVImpl bound to that loader
 * for comment input. onUpdate and reloadUrl both ask the loader for data again; reloadUrl first
 * points it at a new URL.
 */
package com.evtania.ui.comunity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import cn.trinea.android.view.autoscrollviewpager.AutoScrollViewPager;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.tan.R;
import com.evtania.adapter.MomentAdapter2;
import com.evtania.entity.BannerData;
import com.evtania.entity.BannerEntity;
import com.evtania.entity.MomentEntity;
import com.evtania.entity.MomentResult;
import com.evtania.listener.ExtraActionOnResponse;
import com.evtania.listener.ForceUpdateAfterSetNewurl;
import com.evtania.listener.OnUpdateListener;
import com.evtania.listener.ViewDataLoaderListener;
import com.evtania.ui.base.BSFragment;
import com.evtania.util.BannerImageEventHandler;
import com.evtania.util.Constants;
import com.evtania.util.ListDataLoader;
import com.evtania.util.Logger;
import com.viewpagerindicator.CirclePageIndicator;

import java.util.ArrayList;

import lib.tan8.adapter.BasePagerAdapter;
import lib.tan8.net.GsonRequest;
import lib.tan8.util.ConfigUtil;
import lib.tan8.util.ScreenTools;
import lib.tan8.view.XListView;

import org.json.JSONException;

public class RecommandFragment extends BSFragment implements
        ForceUpdateAfterSetNewurl, OnUpdateListener {
    private AutoScrollViewPager bannerPager;
    private BasePagerAdapter bannerAdapter;
    private View bannerView;
    private CirclePageIndicator pageIndicator;
    private XListView listView;
    private ViewDataLoaderListener<MomentEntity, MomentResult> dataLoader;
    private TextView titleView;
    private String tag = RecommandFragment.class.getSimpleName();
    private MomentAdapter2 adapter;
    /**
     * Replaced by the "url" argument whenever arguments exist; Bundle.getString returns null if
     * that key is missing.
     */
    private String url = Constants.recommendUrl;
    private boolean bannerVisible = true;
    /**
     * The default 2 matches neither case in buildUrl; initData replaces it with the "mUrlSrc"
     * argument, which reads as 0 when arguments exist without that key.
     */
    private int urlSrc = 2;

    /**
     * Any src other than 0 or 1 returns null. Example: tid "15" with src 1 gives topicNewListUrl +
     * "15".
     */
    public static String buildUrl(String tid, int src) {
        String url = null;
        if (src == 0) {// 普通话题精华帖
            url = Constants.topicEssenceListUrl + tid;
        } else if (src == 1) {// 新鲜话题
            url = Constants.topicNewListUrl + tid;
        }
        return url;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Redraws the rows from the adapter's current data each time the fragment starts; the
        // adapter stays null until initWidget has run.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }

    }

    @Override
    public void onStop() {
        Logger.warn(tag, "onStop");
        super.onStop();
    }


    @Override
    public View createView(LayoutInflater inflater) {
        // The banner header is only inflated here; initWidget later finds its pager and indicator
        // and adds it to the list.
        if(bannerVisible){
            bannerView = inflater.inflate(R.layout.bd, null, false);
        }
        return inflater.inflate(R.layout.S, null, false);
    }

    @Override
    public void initData() {
       Bundle bundle = getArguments();
       if(bundle!=null){
           url=bundle.getString("url");
           // With arguments present, a missing "mIsBannerVisible" reads as false, so the defaults
           // of true and 2 apply only when there are no arguments at all.
           bannerVisible=bundle.getBoolean("mIsBannerVisible");
           urlSrc=bundle.getInt("mUrlSrc");
       }
        if(bannerVisible){
            // The request starts before bannerAdapter is created just below, and the pager is
            // bound in initWidget; the response handler uses both.
            loadBanner(Constants.bannerUrl);
            bannerAdapter = new BasePagerAdapter();
        }

    }

    /**
     * 加载banner
     *
     * @param url
     */
    private void loadBanner(String url) {
        new GsonRequest<BannerEntity>(getActivity(),
                url, BannerEntity.class, new Response.Listener<BannerEntity>() {
            @Override
            public void onResponse(BannerEntity response) {
                handleBanner(response);

            }

            public void handleBanner(BannerEntity bannerEntity) {
                // A null entity, data or result leaves the banner unchanged, and the error
                // listener does nothing either.
                if (bannerEntity != null && bannerEntity.getData() != null
                        && bannerEntity.getData().getResult() != null) {
                    ArrayList<BannerData> result_array = bannerEntity
                            .getData().getResult();
                    ArrayList<View> views = BannerImageEventHandler
                            .createBannerViews(context, result_array);
                    // The interval comes from ConfigUtil under community_moment, with 2000 as the
                    // default.
                    int interval = ConfigUtil
                            .getInteger(
                                    "community_moment",
                                    "banner_interval",
                                    2000);
                    bannerPager.setInterval((long) interval);
                    bannerPager.a();
                    // Starts at the largest multiple of views.size() not above 1073741823; for
                    // example, 4 views give 1073741823 - 3 = 1073741820. The empty check avoids a
                    // modulo by zero.
                    if (!views.isEmpty()) {
                        bannerPager.setCurrentItem(1073741823 - 1073741823
                                % views.size());
                    }
                    bannerAdapter.setViews(views);
                    bannerAdapter.notifyDataSetChanged();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        }).addToQueue(getActivity(), true);
    }

    @Override
    public void onWidgetClick(View v) {

    }

    @Override
    public void onLoadData() {

    }

    @Override
    protected void initWidget(View view) {
        Logger.warn(tag, "initWidget");
        listView = (XListView) rootView.findViewById(R.id.eS);
        getHeaderTitle();
        listView.setDivider(null);

        if(bannerVisible){
            bannerPager = (AutoScrollViewPager) bannerView
                    .findViewById(R.id.fv);
            int height = ConfigUtil.getInteger("community_moment",
                    "banner_height", 146);
            int width = ConfigUtil.getInteger("community_moment",
                    "banner_width", 375);
            int screenWidth = ScreenTools.getScreenWidth();
            // Keeps the configured aspect ratio at full screen width: with the defaults 146 and
            // 375 on a 1080 px screen, 146 * 1080 / 375 = 420 after integer division. Multiplying
            // first keeps the precision.
            int screenHeight = height * screenWidth / width;
            AutoScrollViewPager.b(screenHeight);
            AutoScrollViewPager.a(screenWidth);
            bannerPager.setAdapter(bannerAdapter);

            pageIndicator = (CirclePageIndicator) bannerView
                    .findViewById(R.id.bz);
            pageIndicator.setViewPager(bannerPager);

            listView.addHeaderView(bannerView);
        }


        adapter = new MomentAdapter2(context);
        ExtraActionOnResponse<MomentEntity> extraAction = new ExtraActionOnResponse<MomentEntity>() {
            @Override
            public void onExtraAction(MomentEntity entity) {
                // The delegate is created only while the adapter has none, so later responses keep
                // the first one; it takes its adapter, data list and list view from dataLoader.
                if(adapter.getInputDelegate()==null){
                    // The cast holds because dataLoader is assigned a ListDataLoader just below.
                    adapter.setInputDelegate(new InputDelegateLVImpl(context, (ListDataLoader<MomentEntity, MomentResult>)dataLoader));
                }
            }
        };
        dataLoader = new ListDataLoader<MomentEntity, MomentResult>(true, getActivity(), url, listView,
                adapter, null, MomentEntity.class, extraAction);
        // The first page is asked for at once: a topic's page (TopicDetailActivity) has no pager that
        // would call onUpdate.
        listView.initLoader(true, true, dataLoader, adapter);


    }


    public TextView getHeaderTitle() {
        // Looked up once and cached; rootView must already be set.
        if (titleView == null) {
            titleView = (TextView) rootView.findViewById(R.id.hJ);
        }
        return titleView;
    }

    @Override
    public void setMenuVisibility(boolean menuVisible) {

    }

    @Override
    public void onUpdate() {
        // Does nothing until initWidget has created the loader; 997 is passed to onLoadRequest
        // unchanged.
        if(dataLoader!=null){
            dataLoader.onLoadRequest(997);
        }
    }

    /**
     * The argument is passed to buildUrl as the id.
     */
    public void reloadUrl(String fid) {
        // With urlSrc 0 or 1 the URL is built from fid, and any other value gives null; dataLoader
        // is used without a null check, so initWidget must have run first.
        url = buildUrl(fid, urlSrc);
        dataLoader.matches(url);
        onUpdate();
    }

    public RecommandFragment setTitleVisible(boolean toShow){
        getHeaderTitle();
        // Returns this so the call can be chained onto construction.
        titleView.setVisibility(toShow?View.VISIBLE:View.GONE);
        return this;
    }
}
