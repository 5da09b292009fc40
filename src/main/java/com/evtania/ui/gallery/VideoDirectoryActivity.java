/*
 * Lists video folders through the adapter that VideoGalleryUtil supplies. The back button resets
 * VideoGalleryUtil and finishes, and the action button hands off to VideoGalleryUtil.startPostMsg.
 * onDestroy also resets VideoGalleryUtil, so the reset runs however the screen is left.
 */
package com.evtania.ui.gallery;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.tan.R;
import com.evtania.ui.base.BSActivity;
import com.evtania.util.ImmersiveTitle;
import com.evtania.util.VideoGalleryUtil;

public class VideoDirectoryActivity extends BSActivity {
    private TextView titleText;
    private ListView directoryList;
    private Button backButton;
    private Button actionButton;

    @Override
    public void setRootView() {
        ImmersiveTitle.setContentView(this, R.layout.g, R.color.a);
    }

    @Override
    public void initData() {
    }

    @Override
    public void initWidget() {
        backButton = (Button) findViewById(R.id.G);
        actionButton = (Button) findViewById(R.id.M);
        backButton.setOnClickListener(this);
        actionButton.setOnClickListener(this);
        titleText = (TextView) findViewById(R.id.hS);
        titleText.setText(getResources().getString(R.string.ci));
        directoryList = (ListView) findViewById(R.id.eQ);
        // Folder rows come entirely from VideoGalleryUtil; this screen holds no list data of its
        // own.
        directoryList.setAdapter(VideoGalleryUtil.getFolderAdapter(this));
    }

    @Override
    public void widgetClick(View v) {
        int id = v.getId();
        if (id == R.id.G) {
            VideoGalleryUtil.reset();
            finish();
        } else if (id == R.id.M) {
            VideoGalleryUtil.startPostMsg(this);
        }
    }
    
    /***** activity跳转相关  ****/
	public static void goToVideoDirectory(Activity context) {
		Intent intent = new Intent(context, VideoDirectoryActivity.class);
		// The target class is registered with VideoGalleryUtil before the screen starts, the same
		// step VideoFilesActivity takes when it returns here.
		VideoGalleryUtil.getInstance().setTargetClass(VideoDirectoryActivity.class);
		context.startActivity(intent);
	}

    @Override
    protected void onDestroy() {
        super.onDestroy();
        VideoGalleryUtil.reset();
    }
}
