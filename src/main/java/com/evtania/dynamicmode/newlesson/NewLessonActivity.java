/*
 * Hosts a lesson screen: a PlayerFragment in its own container above a ViewPager of four tabs
 * (introduction, courseware, homework, Q&A). onCreate keeps the intent and asks a LessonPresenter
 * for class info from the lesson URL extra. renderLessonView then gives each tab its own URL and
 * gives the player a preview image. Event-bus subscribers switch tabs and reload content after
 * uploads, deletions and payments, and onActivityResult passes a captured photo on to the post
 * screen.
 */
package com.evtania.dynamicmode.newlesson;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.ViewPager;

import com.tan.R;
import com.evtania.dynamicmode.newlesson.base.BaseActivity;
import com.evtania.dynamicmode.newlesson.base.BaseFragment;
import com.evtania.dynamicmode.newlesson.data.modle.ClassInfo;
import com.evtania.dynamicmode.newlesson.data.modle.UploadEvent;
import com.evtania.dynamicmode.newlesson.presenter.LessonPresenter;
import com.evtania.dynamicmode.newlesson.util.adapter.TabFragmentAdapter;
import com.evtania.dynamicmode.newlesson.view.LessonView;
import com.evtania.ui.media.camera.CameraUtil;
import com.evtania.ui.post.PostMsgActivity;
import com.evtania.util.ActivityUtil;
import com.evtania.util.ImmersiveTitle;
import com.evtania.view.TitleTabView;

import java.util.ArrayList;
import java.util.List;

import org.simple.eventbus.Subscriber;

/**
 * 视频播放
 */
public class NewLessonActivity extends BaseActivity implements LessonView {
    /**
     * Static handle to the live instance, set in onCreate and cleared in onDestroy; it is null
     * while no lesson screen exists.
     */
    public static Context sContext;
    private PlayerFragment playerFragment;
    private AnswerFragment answerFragment;
    private AboutFragment aboutFragment;
    private HomeWorkFragment homeWorkFragment;
    private TeachFragment teachFragment;

    private TitleTabView tabView;
    private List<BaseFragment> fragments;
    private LessonPresenter lessonPresenter;
    private Intent intent;

    /**
     * These extra keys must match the keys that onCreate and initFragments read back. The URL
     * drives the class-info request, and the two IDs go to TeachFragment.
     */
    public static void start(Context context, String lesson, String id, String sectionId) {
        Intent intent = new Intent(context, NewLessonActivity.class);
        intent.putExtra("INTENT_EXTRA_LESSON_URL", lesson);
        intent.putExtra("com.evtania.INTENT_EXTRA_LESSON_ID", id);
        intent.putExtra("com.evtania.INTENT_EXTRA_SECTION_ID", sectionId);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        sContext = this;
        // intent and fragments are set before super.onCreate because initFragments, called from
        // initViews, reads both, and the base class may run initViews from inside that call.
        intent = getIntent();
        fragments = new ArrayList<>();
        super.onCreate(savedInstanceState);
        ImmersiveTitle.setContentView(this, R.layout.p, R.color.a);
        lessonPresenter = new LessonPresenter();
        lessonPresenter.attachView(this);
        lessonPresenter.loadClassInfo(intent.getStringExtra("INTENT_EXTRA_LESSON_URL"));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        sContext = null;
        lessonPresenter.detachView();
    }

    @Override
    protected void initViews() {
        super.initViews();
        initFragments();

        tabView = (TitleTabView) findViewById(R.id.gS);
    }

    @Override
    protected void initData() {
        super.initData();
        ViewPager viewPager = (ViewPager) findViewById(R.id.fu);
        // With four tabs the limit is 4, so every tab's fragment stays alive while the user
        // swipes.
        viewPager.setOffscreenPageLimit(fragments.size());
        viewPager.setAdapter(new TabFragmentAdapter(getSupportFragmentManager(), fragments));
        tabView.attachViewPager(viewPager);
        // Opens on the courseware tab, which is index 1 under the add order in initFragments.
        tabView.changeLbl(fragments.indexOf(teachFragment));
    }

    private void initFragments() {
        aboutFragment = AboutFragment.newInstance();
        teachFragment = TeachFragment.newInstance(intent.getStringExtra("com.evtania.INTENT_EXTRA_LESSON_ID"), intent.getStringExtra("com.evtania.INTENT_EXTRA_SECTION_ID"));
        homeWorkFragment = HomeWorkFragment.newInstance();
        answerFragment = AnswerFragment.newInstance();

        // This add order fixes the tab indexes: 0 introduction, 1 courseware, 2 homework, 3 Q&A.
        // The subscribers find their tab with indexOf.
        fragments.add(aboutFragment);
        fragments.add(teachFragment);
        fragments.add(homeWorkFragment);
        fragments.add(answerFragment);

        playerFragment = PlayerFragment.newInstance();
        // The player sits outside the pager, so switching tabs never removes it.
        getSupportFragmentManager().beginTransaction().replace(R.id.fD, playerFragment).commit();
    }

    @Override
    public void renderLessonView(ClassInfo.Result result) {
        playerFragment.loadBlurBackground(result.previewImage);
        answerFragment.loadUrl(result.KeTangQAURL);
        aboutFragment.loadUrl(result.KeTangInfoURL);
        homeWorkFragment.loadUrl(result.KeTangHomeworkURL);
        teachFragment.loadUrl(result.KeTangTeachURL);
    }

    @Override
    public void onError(String error) {
        // String.valueOf turns a null error into the text "null".
        showToast(getString(R.string.L, String.valueOf(error)));
    }

    @Override
    public boolean openEventBus() {
        return true;
    }

    @Override
    public void showLoading() {
        mViewHelper.show(R.id.cX);
    }


    @Override
    public void dismissLoading() {
        mViewHelper.gone(R.id.cX);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The path is read before the checks, but it is used only for request 100 with RESULT_OK.
        String realName = CameraUtil.getCapturedFilePath();
        if (requestCode == 100 && resultCode == Activity.RESULT_OK) {
            // Asks the media scanner to index the new file, then opens PostMsgActivity with mode 1
            // and the same path.
            sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + realName)));
            Bundle bd = new Bundle();
            bd.putInt("mode", 1);
            bd.putString("uri", realName);
            ActivityUtil.startActivity(this, PostMsgActivity.class, bd);
        }
    }

    @Subscriber(tag = "UPLOAD_SUCCESS")
    public void onUploadSuccess(UploadEvent.UploadType type) {
        if (type != null) {
            // Homework uploads switch to tab 2 and Q&A uploads to tab 3, and that tab is reloaded;
            // other types and null do nothing.
            switch (type) {
                case UPLOAD_HOMEWORK:
                    tabView.changeLbl(fragments.indexOf(homeWorkFragment));
                    homeWorkFragment.reload();
                    break;
                case ANSWER:
                    tabView.changeLbl(fragments.indexOf(answerFragment));
                    answerFragment.reload();
                    break;

                default:
                    break;
            }
        }
    }

    @Subscriber(tag = "UPLOAD_DELETE")
    public void onUploadDelete(String event) {
        // Any delete event reloads the homework tab, whatever the event text.
        homeWorkFragment.reload();
    }

    @Subscriber(tag = "tag_refresh_class_info")
    public void onPaySuccess(String event) {
        // A class-info refresh reloads only the introduction tab.
        aboutFragment.markDataLoaded();
    }
}
