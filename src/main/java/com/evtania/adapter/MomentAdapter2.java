/*
 * Binds MomentResult entries to MomentView rows through UILListAdapter2's newView/bindView split.
 * Each constructor ends by calling initContentWidth, so the base size in Constants is set before
 * any row is bound. bindView passes the row its entry, its position, this adapter and the mode,
 * which lets MomentView reach the InputDelegate held here.
 */
package com.evtania.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.evtania.entity.MomentResult;
import com.evtania.listener.InputDelegate;
import com.evtania.util.Constants;
import com.evtania.view.MomentView;

import java.util.ArrayList;

import lib.tan8.util.ScreenTools;

public class MomentAdapter2 extends UILListAdapter2<MomentResult> {
    private String tag = "MomentAdapter2";
    private InputDelegate inputDelegate;
    private int mode = 0;

    public MomentAdapter2(Context context) {
        super(context);
        initContentWidth();
    }

    public MomentAdapter2(Context context, ArrayList<MomentResult> list) {
        super(context);
        this.list = list;
        initContentWidth();
    }

    public MomentAdapter2(Context context, ArrayList<MomentResult> list, int mode) {
        super(context);
        this.mode = mode;
        this.list = list;
        initContentWidth();
    }

    /**
     * The width applied is the screen width less 80 dip. For example, if dip2px(80) comes to 240
     * px on a 1080 px wide screen, 840 goes to Constants.applyBaseSize.
     */
    private void initContentWidth() {
        int itemWidth = ScreenTools.getScreenWidth() - ScreenTools.dip2px(80);
        Constants.applyBaseSize(itemWidth);
    }

    int[] location = new int[2];

    @Override
    public View newView(ViewGroup viewGroup) {
        return new MomentView(mContext);
    }

    @Override
    public void bindView(View view, int i) {
        Object obj = list.get(i);
        // If the view is not a MomentView or the entry is not a MomentResult, the row is left
        // unbound instead of throwing a ClassCastException.
        if (view instanceof MomentView && obj instanceof MomentResult) {
            ((MomentView) view).bindData((MomentResult) obj, i, this, mode);
        }
    }

    public InputDelegate getInputDelegate() {
        return inputDelegate;
    }

    public void setInputDelegate(InputDelegate delegate) {
        inputDelegate = delegate;
    }
}
