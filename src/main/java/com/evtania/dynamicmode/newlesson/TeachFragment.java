/*
 * Lists a lesson's items in a pinned-section list and plays them in turn. When markDataLoaded
 * runs, from a pull-down or from elsewhere, the presenter loads the list for the inherited url.
 * showLessonList then fills the adapter, and on the first list it starts the lesson and section
 * given in the arguments. NEXT_VIDEO events from the player move the adapter to its next item.
 */
package com.evtania.dynamicmode.newlesson;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.hb.views.PinnedSectionListView;
import com.tan.R;
import com.evtania.dynamicmode.newlesson.base.BaseFragment;
import com.evtania.dynamicmode.newlesson.data.modle.LessonList;
import com.evtania.dynamicmode.newlesson.presenter.TeachPresenter;
import com.evtania.dynamicmode.newlesson.util.adapter.LessonItemAdapter;
import com.evtania.dynamicmode.newlesson.util.navigator.ToBannerEventNavigator;
import com.evtania.dynamicmode.newlesson.util.navigator.ToUploadNavigator;
import com.evtania.dynamicmode.newlesson.view.TeachView;

import java.util.List;

import lib.tan8.util.StringUtil;
import lib.tan8.view.XListView;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

/**
 * 播放课件
 */
public class TeachFragment extends BaseFragment implements TeachView, XListView.IXListViewListener {
    private String lessonId;
    private String sectionId;

    private PinnedSectionListView listView;
    private TeachPresenter teachPresenter;
    private LessonItemAdapter adapter;

    public static TeachFragment newInstance(String lessonId, String sectionId) {
        TeachFragment fragment = new TeachFragment();
        Bundle bundle = new Bundle();
        bundle.putString("com.evtania.INTENT_EXTRA_LESSON_ID", lessonId);
        bundle.putString("com.evtania.INTENT_EXTRA_SECTION_ID", sectionId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created in onCreate so it already exists when onActivityCreated hands it to the adapter
        // and sets its navigators.
        teachPresenter = new TeachPresenter();
        teachPresenter.attachView(this);
    }

    @Override
    public View createView() {
        return inflate(R.layout.Y);
    }

    @Override
    public void initData() {
        super.initData();
        listView = (PinnedSectionListView) findView(R.id.dZ);
        listView.setPullRefreshEnable(true);
        // Only pull-down refresh is enabled; load-more is off, so onLoadMore has no work.
        listView.setPullLoadEnable(false);
        listView.setXListViewListener(this);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        adapter = new LessonItemAdapter(activity, teachPresenter);
        listView.setAdapter(adapter);

        teachPresenter.setNavigators(new ToBannerEventNavigator(activity), new ToUploadNavigator(activity));
        // getString with a default returns "" when the key is missing or holds null.
        lessonId = getArguments().getString("com.evtania.INTENT_EXTRA_LESSON_ID", "");
        sectionId = getArguments().getString("com.evtania.INTENT_EXTRA_SECTION_ID", "");
    }

    @Override
    protected void markDataLoaded() {
        super.markDataLoaded();
        teachPresenter.loadLessonList(url);
    }

    @Override
    public String getTitle() {
        return getAppString(R.string.cv);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        teachPresenter.detachView();
        EventBus.getDefault().unregister(adapter);
    }

    @Override
    public void showLessonList(List<LessonList.Child> lessons) {
        // Ends the pull-down indicator, replaces the adapter items, then tries the one-time
        // section jump.
        listView.stopRefresh();
        adapter.setItems(lessons);
        loadSection();
    }

    @Override
    public void onRefresh() {
        markDataLoaded();
    }

    @Override
    public void onLoadMore() {

    }

    @Override
    protected boolean openEventBus() {
        return true;
    }

    @Subscriber(tag = "NEXT_VIDEO")
    public void nextVideo(String parameter) {
        // The player posts the string "onComplete"; an empty or null parameter is ignored.
        if (!TextUtils.isEmpty(parameter)) {
            adapter.playNextItem();
        }
    }

    public void loadSection() {
        // Runs once: both ids are cleared after the first play, so later refreshes keep the
        // current item instead of jumping back to the section.
        if (StringUtil.isNoNull(lessonId) && StringUtil.isNoNull(sectionId)) {
            adapter.playItem(lessonId, sectionId);
            lessonId = null;
            sectionId = null;
        }
    }
}
