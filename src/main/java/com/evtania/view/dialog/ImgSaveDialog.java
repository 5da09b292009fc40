/*
 * Wraps SuperHeadupDialog as a two-button sheet using ANIM_TYPE_FROM_BOTTOM_TO_HEAD. The first
 * button saves the given bitmap to the gallery with the title and description, shows a toast and
 * closes the sheet; the second only closes it. The constructor builds and shows the sheet at once,
 * so creating an instance is enough to display it.
 */
package com.evtania.view.dialog;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;

import com.evtania.util.DialogUtil;
import com.evtania.util.FileUtil;

public class ImgSaveDialog {

    /**
     * Kept as a field because both anonymous listeners dismiss through it; it is assigned before
     * the sheet is shown, so it is set before any click can arrive.
     */
    private SuperHeadupDialog mHeadupDialog = null;

    public ImgSaveDialog(final Activity activity, final Bitmap bitmap, final String title, final String description) {
        mHeadupDialog = new SuperHeadupDialog(activity);
        mHeadupDialog.setAnimType(SuperHeadupDialog.ANIM_TYPE_FROM_BOTTOM_TO_HEAD)
                .setBtn1(true, "保存到相册", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        FileUtil.saveImageToGallery(activity, bitmap, title, description);
                        DialogUtil.showToast(activity, "图片保存成功");

                        mHeadupDialog.dismiss();
                    }

                }).setBtn2(true, "取消", new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                mHeadupDialog.dismiss();
            }
        }).build().show();
    }

}
