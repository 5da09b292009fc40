/*
 * Builds an icon cell with a notification text line by inflating a layout into this FrameLayout
 * and caching its image and text children. Every constructor runs initWithContext, which a
 * subclass may override to inflate a different layout with the same ids. The chainable setters
 * then change the icon, its selected state, and the notify text or its color.
 */
package com.evtania.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import lib.tan8.R;

public class CellButtonTextNotify extends FrameLayout {
    private Context mContext;

    private LinearLayout mLl_clet;
    private LinearLayout mLl_content;
    protected ImageView mIv;
    protected TextView mTv_notify;

    public CellButtonTextNotify(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initWithContext(context);
    }

    public CellButtonTextNotify(Context context, AttributeSet attrs) {
        super(context, attrs);
        initWithContext(context);
    }

    public CellButtonTextNotify(Context context) {
        super(context);
        initWithContext(context);
    }
    
    /**
     * This is called from every constructor, so an override runs before the subclass's own
     * constructor body and field initializers. The protected mIv and mTv_notify it fills are the
     * fields every setter below uses.
     */
    protected void initWithContext(Context context) {
        this.mContext = context;
        LayoutInflater.from(mContext).inflate(R.layout.f, this);
        mLl_clet = (LinearLayout) findViewById(R.id.K);
        mLl_content = (LinearLayout) findViewById(R.id.L);
        mIv = (ImageView) findViewById(R.id.z);
        mTv_notify = (TextView) findViewById(R.id.ar);
    }
    
    /**
     * GONE hides the text and also removes the space it took in the layout; no method in this
     * class makes it visible again.
     */
    public void switchToButtonOnlyMode() {
        mTv_notify.setVisibility(View.GONE);
    }
    public void setButtonMode(int mode) {
    }
    public CellButtonTextNotify setButtonRes(int resId) {
        mIv.setImageResource(resId);
        return this;
    }
    public CellButtonTextNotify setButtonSelected(boolean bSelected) {
        mIv.setSelected(bSelected);
        return this;
    }
    public CellButtonTextNotify setNotifyText(String str) {
        mTv_notify.setText(str);
        return this;
    }

    public CellButtonTextNotify setNotifyTextColor(int color) {
        mTv_notify.setTextColor(color);
        return this;
    }
    
    public TextView getNotifyTextView() {
        return mTv_notify;
    }

    /**
     * Returns an empty string rather than null when the text view or its text is missing, so
     * callers can compare the result without null checks.
     */
    public String getNotifyText() {
        return mTv_notify != null && mTv_notify.getText() != null ? mTv_notify.getText().toString() : "";
    }
}
