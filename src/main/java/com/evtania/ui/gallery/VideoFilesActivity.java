/*
 * Shows the videos of the folder currently selected in VideoGalleryUtil as a grid, with a back
 * button and an action button. The action button starts disabled. The prepared-listener handed to
 * the video adapter switches it on or off and sets a matching text color. Back, from either the
 * button or the system key, opens a new VideoDirectoryActivity and finishes this one instead of
 * returning through the activity stack.
 */
package com.evtania.ui.gallery;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import com.tan.R;
import com.evtania.ui.base.BSActivity;
import com.evtania.util.Constants;
import com.evtania.util.ImmersiveTitle;
import com.evtania.util.VideoGalleryUtil;

/**
 * 当前选中文件夹内的视频列表
 * 
 */
public class VideoFilesActivity extends BSActivity {

	private TextView titleText;
	private GridView fileGrid;
	private Button backButton;
	private Button actionButton;

	@Override
	public void setRootView() {
		ImmersiveTitle.setContentView(this, R.layout.h, R.color.b);
	}

	@Override
	public void initData() {
	}

	@Override
	public void initWidget() {
		backButton = (Button) findViewById(R.id.G);
		actionButton = (Button) findViewById(R.id.M);
		backButton.setOnClickListener(this);
		backButton.setText(getString(R.string.ci));
		actionButton.setEnabled(false);
		actionButton.setOnClickListener(this);
		titleText = (TextView) findViewById(R.id.hS);
		// Needs VideoGalleryUtil to hold a current folder, because its name is read with no null
		// check.
		titleText.setText(VideoGalleryUtil.getInstance().getCurrentFolder().getName()); // 获取当前选中folder
		VideoGalleryUtil.OnVideoPreparedListener
				listener = new VideoGalleryUtil.OnVideoPreparedListener() {
					@Override
					public void onPrepared(boolean isEnabled) {
						actionButton.setEnabled(isEnabled);
						actionButton.setTextColor(Constants.getColorById(isEnabled ? R.color.k : R.color.i));
					}
				};
		fileGrid = (GridView) findViewById(R.id.aM);
		fileGrid.setAdapter(VideoGalleryUtil.getInstance().getVideoAdapter(this, listener));
	}

    @Override
    public void onBackPressed() {
        // Routes the system back key through the back button's click, so both take the same path.
        backButton.performClick();
    }

    @Override
	public void widgetClick(View v) {
		int id = v.getId();
		if (id == R.id.G) {
			/**非stack的活动模式*/
			Intent intent = new Intent(this, VideoDirectoryActivity.class);
			// Registers the directory screen as the target before starting it, as
			// goToVideoDirectory does.
			VideoGalleryUtil.getInstance().setTargetClass(VideoDirectoryActivity.class);
			startActivity(intent);
			overridePendingTransition(R.anim.e, R.anim.d);
			finish();
		} else if (id == R.id.M) {
			VideoGalleryUtil.startPostMsg(this);
		}

	}

}
