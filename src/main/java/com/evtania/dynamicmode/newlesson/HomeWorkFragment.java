/*
 * Shows the homework tab: a pull-to-refresh scroll view whose inner LinearLayout a ModePresenter
 * fills with views for the inherited url. Loading starts in markDataLoaded, which is reached from
 * a pull-down, from reload, and from the activity's upload and delete subscribers. The presenter
 * answers through hideLoading, which clears earlier content, and addView, which appends new views.
 * dismissLoading also finishes the refresh view.
 */
package com.evtania.dynamicmode.newlesson;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.tan.R;
import com.evtania.dynamicmode.newlesson.base.BaseFragment;
import com.evtania.dynamicmode.newlesson.presenter.ModePresenter;
import com.evtania.dynamicmode.newlesson.view.DynamicModeView;

/**
 * 作业
 */
public class HomeWorkFragment extends BaseFragment implements DynamicModeView {

    private LinearLayout contentLayout;
    private ModePresenter modePresenter;
    private PullToRefreshScrollView refreshView;

    public static HomeWorkFragment newInstance() {
        return new HomeWorkFragment();
    }

    @Override
    public View createView() {
        return inflate(R.layout.W);
    }

    @Override
    protected void initView(View view) {
        super.initView(view);
        contentLayout = (LinearLayout) findView(R.id.ar);
        refreshView = (PullToRefreshScrollView) findView(R.id.fK);
    }

    @Override
    public void initData() {
        super.initData();
        refreshView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // A pull-down runs the full load for url again.
                markDataLoaded();
            }
        });
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // Built before super.onActivityCreated, as in the Q&A tab, so a load started during that
        // call finds the presenter attached.
        modePresenter = new ModePresenter(getActivity());
        modePresenter.attachView(this);
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        modePresenter.detachView();
    }

    @Override
    protected void markDataLoaded() {
        super.markDataLoaded();
        modePresenter.loadMode(url);
    }

    @Override
    public String getTitle() {
        return getAppString(R.string.A);
    }

    @Override
    public void reload() {
        markDataLoaded();
    }

    @Override
    public void addView(View view) {
        // Each added view takes the full width and only the height it needs, so the views stack
        // vertically.
        contentLayout.addView(view, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup
                .LayoutParams.WRAP_CONTENT));
    }

    @Override
    public void hideLoading() {
        contentLayout.removeAllViews();
    }

    @Override
    public void dismissLoading() {
        super.dismissLoading();
        refreshView.o();
    }
}
