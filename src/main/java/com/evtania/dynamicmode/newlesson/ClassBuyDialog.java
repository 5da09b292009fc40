/*
 * Shows a purchase prompt whose message and two button titles come from a Video.DialogData. The
 * left button only closes the dialog. When data is present, the right button runs a banner jump
 * with buyLessonJumpEvent and then closes.
 */
package com.evtania.dynamicmode.newlesson;

import android.content.Context;
import android.view.View;

import com.tan.R;
import com.evtania.dynamicmode.newlesson.data.modle.Video;
import com.evtania.util.BannerImageEventHandler;
import com.evtania.util.MethodPUB;

import lib.tan8.ui.DialogManager;

public class ClassBuyDialog extends DialogManager {

    private Video.DialogData dialogData;

    public ClassBuyDialog(Context context, Video.DialogData dialogData) {
        super(context);
        this.dialogData = dialogData;
        // Divides before multiplying: 1080 pixels gives 270 * 3 = 810, and 1081 pixels also gives
        // 810.
        setWidth(getScreenWidth() / 4 * 3);
    }

    @Override
    protected View createView() {
        return View.inflate(context, R.layout.I, null);
    }

    @Override
    protected void initViews() {
        viewHelper.setOnClickListener(R.id.eJ, R.id.Z);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        int id = view.getId();
        if (id == R.id.eJ) {
            dismiss();
        } else if (id == R.id.Z) {
            if (dialogData != null) {
                // The jump and dismiss happen only when ensureLoggedIn returns false; otherwise
                // the dialog stays open.
                if (!MethodPUB.ensureLoggedIn(context)) {
                    BannerImageEventHandler.handleBannerJump(context, dialogData.buyLessonJumpEvent);
                    dismiss();
                }
            }
        }
    }

    @Override
    public void show2() {
        try {
            // A null dialogData or alertDic throws here, which leaves the layout's own texts, and
            // super.show2 still shows the dialog.
            viewHelper.setText(R.id.ab, dialogData.alertDic.message);
            viewHelper.setText(R.id.eJ, dialogData.alertDic.leftButtonTitle);
            viewHelper.setText(R.id.Z, dialogData.alertDic.rightButtonTitle);
        } catch (Exception e) {
        }
        super.show2();
    }
}
