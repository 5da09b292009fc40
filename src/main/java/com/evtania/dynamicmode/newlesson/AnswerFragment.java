/*
 * Shows the Q&A tab as a container that a ModePresenter fills with views, one at a time.
 * markDataLoaded asks the presenter to load the inherited url. The presenter answers through
 * addView, which appends a view, and hideLoading, which clears earlier views. reload, which the
 * activity calls after an answer upload, repeats that load.
 */
package com.evtania.dynamicmode.newlesson;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.tan.R;
import com.evtania.dynamicmode.newlesson.base.BaseFragment;
import com.evtania.dynamicmode.newlesson.presenter.ModePresenter;
import com.evtania.dynamicmode.newlesson.view.DynamicModeView;

/**
 * 答疑
 */
public class AnswerFragment extends BaseFragment implements DynamicModeView {
    private ModePresenter modePresenter;
    private ViewGroup container;

    public static AnswerFragment newInstance() {
        return new AnswerFragment();
    }

    @Override
    public View createView() {
        return inflate(R.layout.V);
    }

    @Override
    protected void initView(View view) {
        super.initView(view);
        container = (ViewGroup) findView(R.id.ar);
    }

    @Override
    public void initData() {
        super.initData();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // Built before super.onActivityCreated, so the presenter is already attached if the base
        // class triggers markDataLoaded during that call.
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
    public void reload() {
        markDataLoaded();
    }

    @Override
    public void addView(View view) {
        // container is set only in initView, so views delivered before that are dropped.
        if (container != null) {
            container.addView(view);
        }
    }

    @Override
    public void hideLoading() {
        if (container != null) {
            container.removeAllViews();
        }
    }

    @Override
    public String getTitle() {
        return getAppString(R.string.d);
    }

}
