/*
 * Forum topic screen that hosts a RecommandFragment inside a FrameLayout built in code. The fid
 * and forum name from the intent extras set the title and the fragment's URL. onNewIntent reloads
 * the existing fragment for a new forum, and onResume makes the fragment's header title open a
 * dialog for logged-out users. onActivityResult turns a camera photo or video result into a
 * PostMsgActivity launch.
 */
package com.evtania.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;

import com.evtania.ui.base.BaseUIBTitleFrgActivity;
import com.evtania.ui.comunity.RecommandFragment;
import com.evtania.ui.media.camera.CameraUtil;
import com.evtania.ui.post.PostMsgActivity;
import com.evtania.util.ActivityUtil;
import com.evtania.util.MethodPUB;
import com.evtania.view.dialog.HeadUpDialog;

public class TopicDetailActivity extends BaseUIBTitleFrgActivity {


    private String fid;
    private String forumName;
    /**
     * Puts the "fid" and "forum_name" extras that getBodyView and onNewIntent read back.
     */
    public static void gotoTopicDetailActivity(Context context, String fid, String forumName){
        Intent intent = new Intent(context, TopicDetailActivity.class);
        Bundle bunlde = new Bundle();
        bunlde.putString("fid", fid);
        bunlde.putString("forum_name", forumName);
        intent.putExtras(bunlde);
        context.startActivity(intent);
    }

    @Override
    public View getBodyView() {
        // Expects the extras that gotoTopicDetailActivity puts. getExtras is null if the activity
        // is started without them.
        fid = getIntent().getExtras().getString("fid");
        forumName = getIntent().getExtras().getString("forum_name");
        titleView.setTitleDesc(forumName);
        FrameLayout frameLayout = new FrameLayout(this);
        // The fixed containerId is assigned at construction, so this frame already has it when
        // loadRecommandFragment adds the fragment into it.
        frameLayout.setId(containerId);
        return frameLayout;
    }

    @Override
    public void initData() {
        super.initData();
        // Builds the fragment from the fid that getBodyView read from the intent.
        loadRecommandFragment();
    }

    private RecommandFragment recommandFragment;
    private int containerId = 9606521;
    private String logTag;
    /**
     * Asks for page 1 of the forum's URL, with the banner hidden and mUrlSrc 1, and adds the
     * fragment under the tag "content". It keeps the fragment in a field so that onResume and
     * onNewIntent can reach it.
     */
    private void loadRecommandFragment() {
        RecommandFragment recFragment = new RecommandFragment();
        Bundle args = new Bundle();
        args.putString("url", RecommandFragment.buildUrl(fid, 1));
        args.putBoolean("mIsBannerVisible", false);
        args.putInt("mUrlSrc", 1);
        recFragment.setArguments(args);
        recommandFragment = recFragment;
        getSupportFragmentManager().beginTransaction().add(containerId, recommandFragment, "content").commit();
    }

    private void showHeadUpDialog(){
        // A logged-in user gets no dialog; only when ensureLoggedIn returns false is a
        // HeadUpDialog shown.
        if(MethodPUB.ensureLoggedIn(this)){
        }else {
            HeadUpDialog headUpDialog = new HeadUpDialog();
            headUpDialog.showDialog(this);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume and needs the fragment from initData and its header title view.
        // Each resume attaches a fresh click listener.
        recommandFragment.setTitleVisible(true);
        recommandFragment.getHeaderTitle().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showHeadUpDialog();
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Read before the switch because both the media scan and the PostMsgActivity extras use
        // it.
        String capturedPath = CameraUtil.getCapturedFilePath();
        int mode = -1;
        switch (requestCode) {
            case 100:
                // Photo (100): RESULT_OK picks photo mode, and RESULT_CANCELED returns before the
                // super call. Any other result still scans the file, but mode stays -1, so nothing
                // is launched.
                if (resultCode == Activity.RESULT_OK) {
                    mode = PostMsgActivity.MODE_PHOTO;
                } else if (resultCode == Activity.RESULT_CANCELED) {
                    return;
                }
                sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + capturedPath)));
                break;
            case 200:
                // Video (200): only RESULT_OK sets a mode, and no media scan is sent.
                if (resultCode == Activity.RESULT_OK) {
                    mode = PostMsgActivity.MODE_VIDEO;
                }
                break;
        }
        // Example: a photo with RESULT_OK sets mode to MODE_PHOTO and starts PostMsgActivity with
        // that mode and capturedPath as "uri". Other request codes leave mode at -1 and only call
        // super.
        if (mode >= 0) {
            Bundle bunlde = new Bundle();
            bunlde.putInt("mode", mode);
            bunlde.putString("uri", capturedPath);
            ActivityUtil.startActivity(this, PostMsgActivity.class, bunlde);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        Log.w(logTag, "onNewIntent");
        // Reloads only if the fragment was already created. The new fid and title replace the old
        // ones in place instead of adding a second fragment.
        if (recommandFragment != null) {
            fid = intent.getExtras().getString("fid");
            forumName = intent.getExtras().getString("forum_name");
            titleView.setTitleDesc(forumName);
            recommandFragment.reloadUrl(fid);
        }
        super.onNewIntent(intent);
    }
}
