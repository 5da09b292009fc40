/*
 * Reuses the notify cell's setters and fields but inflates a different layout. It does this by
 * overriding initWithContext, so the parent constructor fills mIv and mTv_notify from that layout
 * instead.
 */
package com.evtania.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import lib.tan8.R;

public class CellButtonTextRL extends CellButtonTextNotify {
    private Context mContext;

    private LinearLayout mLl_clet;
    private LinearLayout mLl_content;
    /**
     * The first initWithContext call sets this, and that call runs inside the super constructor.
     * The field must stay without an initializer: an initializer would run after the super
     * constructor, reset it to false, and let this class's constructor inflate the layout a second
     * time.
     */
    private boolean mInflated;

    public CellButtonTextRL(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initWithContext(context);
    }

    public CellButtonTextRL(Context context, AttributeSet attrs) {
        super(context, attrs);
        initWithContext(context);
    }

    public CellButtonTextRL(Context context) {
        super(context);
        initWithContext(context);
    }

    

    @Override
    public void initWithContext(Context context) {
        // This class's constructor calls initWithContext again after super has already run it, and
        // this guard turns that second call into a no-op.
        if (mInflated) {
            return;
        }
        mInflated = true;
        this.mContext = context;
        LayoutInflater.from(mContext).inflate(R.layout.e, this);
        mLl_clet = (LinearLayout) findViewById(R.id.K);
        mLl_content = (LinearLayout) findViewById(R.id.L);
        mIv = (ImageView) findViewById(R.id.z);
        mTv_notify = (TextView) findViewById(R.id.ar);
    }
}
