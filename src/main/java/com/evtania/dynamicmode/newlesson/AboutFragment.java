/*
 * Shows a lesson's introduction tab: price, description, difficulty and recommendation images, and
 * teacher details, all filled from a LessonAbout.Result by showAbout. An AboutPresenter, created
 * in onCreate and detached in onDestroy, does the loading. markDataLoaded, reached from
 * pull-to-refresh or from the activity, asks the presenter to load the inherited url, and the
 * presenter reports back through the AboutView methods. showAbout also gives the presenter two
 * navigators built from the result, and the click handler later triggers them.
 */
package com.evtania.dynamicmode.newlesson;

import android.os.Bundle;
import android.view.View;
import android.widget.ScrollView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.tan.R;
import com.evtania.dynamicmode.newlesson.base.BaseFragment;
import com.evtania.dynamicmode.newlesson.data.modle.LessonAbout;
import com.evtania.dynamicmode.newlesson.presenter.AboutPresenter;
import com.evtania.dynamicmode.newlesson.util.navigator.ToPersonSpaceNavigator;
import com.evtania.dynamicmode.newlesson.util.navigator.ToWebPageNavigator;
import com.evtania.dynamicmode.newlesson.view.AboutView;
import com.evtania.view.EffectiveShapeView;

import lib.tan8.util.StringUtil;

/**
 * 介绍~~~~~~~~
 */
public class AboutFragment extends BaseFragment implements AboutView {
    private AboutPresenter aboutPresenter;
    private PullToRefreshScrollView pullRefreshView;

    public static AboutFragment newInstance() {
        return new AboutFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initData reads getLessonResult from the presenter, so the presenter is built and
        // attached here, ahead of view setup.
        aboutPresenter = new AboutPresenter();
        aboutPresenter.attachView(this);
    }

    @Override
    public View createView() {
        return inflate(R.layout.U);
    }

    @Override
    public void initData() {
        super.initData();
        viewHelper.setOnClickListener(R.id.g, R.id.gz, R.id.Z);
        //头像圆形 边框
        EffectiveShapeView view = (EffectiveShapeView) findView(R.id.i);
        view.setBorderWidth(2);
        view.setBorderColor(getResources().getColor(R.color.o));
        // Renders whatever result the presenter already holds. showAbout ignores null, so with
        // nothing loaded yet the layout keeps its defaults.
        showAbout(aboutPresenter.getLessonResult());

        pullRefreshView = (PullToRefreshScrollView) findView(R.id.fK);
        pullRefreshView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // A pull-down runs the same path as a normal load, so the presenter fetches url
                // again.
                markDataLoaded();
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        aboutPresenter.detachView();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Maps the three ids registered in initData to the teacher check, the primary navigator
        // (person space) and the secondary navigator (web page), both set in showAbout.
        int id = v.getId();
        if (id == R.id.g) {
            aboutPresenter.verifyTeacher(activity);
        } else if (id == R.id.gz) {
            aboutPresenter.navigatePrimary();
        } else if (id == R.id.Z) {
            aboutPresenter.navigateSecondary(activity);
        }
    }

    @Override
    protected void markDataLoaded() {
        super.markDataLoaded();
        // The activity's class-info subscriber can call this method directly, so the check covers
        // a call that arrives before onCreate has built the presenter.
        if (aboutPresenter != null) {
            aboutPresenter.loadLesson(url);
        }
    }

    @Override
    public void showAbout(LessonAbout.Result about) {
        if (about != null) {
            // Both navigators are rebuilt on every render, so clicks use the latest teacherID and
            // buyLessonJumpEvent.
            aboutPresenter.setPrimaryNavigator(new ToPersonSpaceNavigator(activity).setParameter(about.teacherID));
            aboutPresenter.setSecondaryNavigator(new ToWebPageNavigator(activity).setParameter(about.buyLessonJumpEvent));

            try {
                // Passes an empty string instead of a null price_info.
                viewHelper.setText(R.id.fH, StringUtil.isNoNull(about.price_info) ? about.price_info : "");

                // Hides the new-price view when newPrice is empty; the view still receives its
                // text just below.
                viewHelper.controlView(StringUtil.isEmpty(about.newPrice) ? View.GONE : View.VISIBLE, R.id.fG);
                viewHelper.setText(R.id.dY, about.describe);
                viewHelper.setText(R.id.fG, about.newPrice);
                viewHelper.setText(R.id.gA, about.teacherName);
                viewHelper.setText(R.id.gy, about.teacherDes);
                viewHelper.setText(R.id.gx, about.teacherArea);

                viewHelper.setImage(R.id.aw, about.difficulty);
                viewHelper.setImage(R.id.fS, about.recommend);
                viewHelper.setImage(R.id.i, about.teacherAvatar);
                // 隐藏访问外链
                viewHelper.controlView(about.showBuyButton() ? View.VISIBLE : View.GONE, R.id.Z);
                // Uses INVISIBLE rather than GONE once followed, so view g keeps its space in the
                // layout.
                viewHelper.controlView(about.getFollow() ? View.INVISIBLE : View.VISIBLE, R.id.g);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public String getTitle() {
        return getAppString(R.string.a);
    }

    @Override
    public void showEmpty() {
        // For an empty result, view g is hidden but keeps its space, and the R.string.Q text is
        // toasted.
        viewHelper.controlView(View.INVISIBLE, R.id.g);
        showToast(getAppString(R.string.Q));
    }

    @Override
    public void dismissLoading() {
        super.dismissLoading();
        pullRefreshView.o();
    }
}
