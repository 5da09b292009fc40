/*
 * Shows a ClassBuyDialog built from the most recently set dialog data. Each navigate call creates
 * a fresh dialog and first dismisses the one this navigator still has on screen, so repeated calls
 * never stack two of its dialogs.
 */
package com.evtania.dynamicmode.newlesson.util.navigator;

import android.content.Context;

import com.evtania.dynamicmode.newlesson.ClassBuyDialog;
import com.evtania.dynamicmode.newlesson.data.modle.Video;

public class ToBuyDialogNavigator implements ParameterNavigator<Video.DialogData> {

    private Context context;

    private Video.DialogData dialogData;
    private ClassBuyDialog buyDialog;

    public ToBuyDialogNavigator(Context context) {
        this.context = context;
    }

    @Override
    public ParameterNavigator setParameter(Video.DialogData dialogData) {
        this.dialogData = dialogData;
        return this;
    }

    @Override
    public void navigate() {
        if(buyDialog != null && buyDialog.isShowing()) buyDialog.dismiss();
        // dialogData is passed on as it is, which includes null if setParameter was never called.
        buyDialog = new ClassBuyDialog(context, dialogData);
        buyDialog.show2();
    }
}
