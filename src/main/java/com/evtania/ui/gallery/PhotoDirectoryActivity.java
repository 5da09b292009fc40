/*
 * Lists image folders for picking photos, using the folder adapter from ImageGalleryUtil. The
 * on-screen back button and the hardware back key both call ImageGalleryUtil.reset before leaving.
 * Confirm passes the selection to ImageGalleryUtil.postSelected and leaves this screen open.
 * goToPhotoDirectory is the launcher, and it records this class as the target in VideoGalleryUtil
 * before starting the screen.
 */
package com.evtania.ui.gallery;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.tan.R;
import com.evtania.ui.base.BSActivity;
import com.evtania.util.ImageGalleryUtil;
import com.evtania.util.ImmersiveTitle;
import com.evtania.util.VideoGalleryUtil;

public class PhotoDirectoryActivity extends BSActivity {

    private Button backButton, confirmButton;
    private ListView directoryList;
    private TextView titleView;

    @Override
    public void setRootView() {
        ImmersiveTitle.setContentView(this, R.layout.g, R.color.b);
    }

    @Override
    public void initData() {

    }

    @Override
    public void initWidget() {
        backButton = (Button) findViewById(R.id.G);
        confirmButton = (Button) findViewById(R.id.M);

        backButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);

        titleView = (TextView) findViewById(R.id.hS);
        titleView.setText(getResources().getString(R.string.be));

        directoryList = (ListView) findViewById(R.id.eQ);
        directoryList.setAdapter(ImageGalleryUtil
                .getFolderAdapter(this));
    }

    @Override
    public void widgetClick(View v) {
        switch (v.getId()) {
            case R.id.G:
                ImageGalleryUtil.reset();
                finish();
                break;
            case R.id.M:
                ImageGalleryUtil.postSelected(this);
                break;

            default:
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the back key triggers reset here; super still receives every key, so back goes on
        // to its normal handling afterwards.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            ImageGalleryUtil.reset();
        }
        return super.onKeyDown(keyCode, event);
    }

    public static void goToPhotoDirectory(Activity context) {
        Intent intent = new Intent(context, PhotoDirectoryActivity.class);
        // The target is recorded before startActivity runs.
        VideoGalleryUtil.getInstance().setTargetClass(PhotoDirectoryActivity.class);
        context.startActivity(intent);
    }

}
