/*
 * Shows a grid of the pictures in ImageGalleryUtil's current folder, titled with that folder's
 * name. The confirm button starts disabled; the listener passed to the picture adapter enables and
 * recolours it according to its success flag. Confirm then passes the selection to postSelected.
 * Back, from either the on-screen button or the key, reopens PhotoDirectoryActivity and closes
 * this screen.
 */
package com.evtania.ui.gallery;

import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import com.tan.R;
import com.evtania.ui.base.BSActivity;
import com.evtania.util.Constants;
import com.evtania.util.ImageGalleryUtil;
import com.evtania.util.ImmersiveTitle;

public class PhotoFilesActivity extends BSActivity {

    private Button backButton, confirmButton;
    private GridView imageGrid;
    private TextView titleView;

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
        confirmButton = (Button) findViewById(R.id.M);

        backButton.setOnClickListener(this);
        // Stays disabled until onImagesPrepared reports true, so nothing can be posted before
        // then.
        confirmButton.setEnabled(false);
        confirmButton.setOnClickListener(this);

        titleView = (TextView) findViewById(R.id.hS);
        // A current folder must already be set when this screen opens; a null folder throws here.
        titleView.setText(ImageGalleryUtil.getInstance().getCurrentFolder()
                .getName());
        ImageGalleryUtil.OnImagesPreparedListener listener = new ImageGalleryUtil.OnImagesPreparedListener() {

            @Override
            public void onImagesPrepared(boolean success) {
                confirmButton.setEnabled(success);
                confirmButton.setTextColor(Constants.getColorById(success ? R.color.k : R.color.i));
            }
        };
        imageGrid = (GridView) findViewById(R.id.aM);
        imageGrid.setAdapter(ImageGalleryUtil.getInstance().getPictureAdapter(
                this, listener));
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            ImageGalleryUtil.reset();
            // The key path calls reset and then reuses the back button's click, which opens the
            // folder list and finishes; tapping the on-screen button alone does not call reset.
            backButton.performClick();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void widgetClick(View v) {
        switch (v.getId()) {
            case R.id.G:
                PhotoDirectoryActivity.goToPhotoDirectory(this);
                finish();
                break;
            case R.id.M:
                ImageGalleryUtil.postSelected(this);
                break;
        }
    }
}
