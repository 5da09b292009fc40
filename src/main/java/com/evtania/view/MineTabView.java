/*
 * A settings-style row inflated from a layout with a left icon, content text, description text, a
 * right-side text, a message badge and a bottom divider. Public methods switch these parts on or
 * off and set their text, and setAtt and setBottomLineVisiable return this so calls can be
 * chained. The right text has two states whose strings come from mtextResIds, swapped by
 * setTextStateResIds and shown by setConnectVisiable. mCornerColor is shared between the right
 * text's rounded border and its text color in setConnectVisiable.
 */
package com.evtania.view;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tan.R;
import com.evtania.util.Logger;
import com.evtania.util.UIBeautify;
import com.evtania.util.WindowSize;

import lib.tan8.global.TanApplication;
import lib.tan8.util.ScreenTools;

public class MineTabView extends LinearLayout {

    private Context mb_context;
    private ImageView mIvContent;
    private TextView mb_lblMessagePonitMine;
    public TextView mTvRightDesc;
    public TextView mTvContent;

    private ImageView mb_lineMineTab;
    public TextView mTv_desc;
    /**
     * Default string ids for the right text: index 0 is the first state, index 1 the second.
     */
    private int[] mtextResIds = new int[]{R.string.ac, R.string.aa};
    private String tag = MineTabView.class.getSimpleName();

    public MineTabView(Context context) {
        this(context, null);
    }

    public MineTabView(Context context, AttributeSet attrs) {
        super(context, attrs);

        mb_context = context;
        // With attachToRoot true the inflated views become children of this LinearLayout and the
        // returned view is this layout, so the lookups below search it.
        View rootView = LayoutInflater.from(context).inflate(R.layout.aP, this, true);

        mIvContent = ((ImageView) rootView.findViewById(R.id.bm));
        mTvRightDesc = (TextView) rootView.findViewById(R.id.dC);
        mTvContent = (TextView) rootView.findViewById(R.id.dG);

        mb_lineMineTab = ((ImageView) rootView.findViewById(R.id.eb));
        mb_lblMessagePonitMine = ((TextView) rootView.findViewById(R.id.dB));

        mTv_desc = (TextView) rootView.findViewById(R.id.hs);
    }

    private boolean mIsRoundCorner = false;
    /**
     * Default border and right-text color until setCornerColor replaces it.
     */
    private int mCornerColor = UIBeautify.COLOR_TEXT_GREEN;

    /**
     * 设置右边文本框圆边框
     *
     * @param isRoundCorner 记录的圆角状态
     */
    public void setRoundCorner(boolean isRoundCorner) {
        // The border takes mCornerColor as of this call, so setCornerColor must come first; a
        // later color change does not restyle a drawable already set.
        mIsRoundCorner = isRoundCorner;
        // The 15dp radius is converted to pixels, while the stroke width of 1 is passed as raw
        // pixels.
        int radius = ScreenTools.dip2px(15);
        int stroke = mCornerColor;
        int color = UIBeautify.COLOR_PAGE_BG_WHITE;
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setColor(color);
        gradientDrawable.setCornerRadius(radius);
        gradientDrawable.setStroke(1, stroke);
        mTvRightDesc.setBackgroundDrawable(gradientDrawable);
        Logger.debug("mine", (mTvRightDesc.getVisibility() == View.VISIBLE) + "");
    }

    /**
     * 设置圆边框的颜色，同时用作右边文本的字体颜色
     *
     * @param color 颜色值
     */
    public void setCornerColor(int color) {
        mCornerColor = color;
    }

    /**
     * 设置左边显示图标是否可见
     *
     * @param visiable 是否可见 true 可见 , false 消失
     */
    public void setIconLeftVisible(boolean visiable) {
        mIvContent.setVisibility(visiable ? VISIBLE : GONE);
    }

    /**
     * 无图标模式
     */
    public void switchToModeNoIcon() {
        mTv_desc.setVisibility(VISIBLE);
        mIvContent.setVisibility(GONE);
        // The dimension is already in pixels and is applied with COMPLEX_UNIT_PX so it is not
        // scaled a second time.
        mTvContent.setTextSize(TypedValue.COMPLEX_UNIT_PX, TanApplication.getContext().getResources().getDimensionPixelSize(R.dimen.a));
    }

    public MineTabView setAtt(int iconResId, int contentResId) {
        mIvContent.setImageResource(iconResId);
        mTvContent.setText(getResources().getString(contentResId));
        return this;
    }

    public MineTabView setBottomLineVisiable(boolean visiable) {
        if (visiable) {
            mb_lineMineTab.setVisibility(View.VISIBLE);
        } else {
            mb_lineMineTab.setVisibility(View.GONE);
        }
        return this;
    }

    public void setRightTextBackground(int bgResId) {
        // -1 is the value that clears the background instead of loading a resource.
        if (bgResId == -1) {
            mTvRightDesc.setBackgroundDrawable(null);
        } else {
            mTvRightDesc.setBackgroundResource(bgResId);
        }
    }

    public void setRightTextAction(OnClickListener onClickListener) {
        mTvRightDesc.setOnClickListener(onClickListener);
    }

    /**
     * 设置连接按钮
     *
     * @param isVisiable   是否显示
     * @param isFirstState 是否第一个状态，否则为第二个状态
     */

    public void setConnectVisiable(boolean isVisiable, boolean isFirstState) {
        if (isVisiable) {
            mTvRightDesc.setVisibility(View.VISIBLE);
            if (isFirstState) {
                Logger.debug(tag, mb_context.getResources().getString(mtextResIds[0]));
                mTvRightDesc.setText(mb_context.getResources().getString(mtextResIds[0]));
            } else {
                Logger.debug(tag, mb_context.getResources().getString(mtextResIds[1]));
                mTvRightDesc.setText(mb_context.getResources().getString(mtextResIds[1]));
                mTvRightDesc.setTextColor(UIBeautify.COLOR_TEXT_GRAY);
            }
            // Whichever state was chosen, the text color left in place is mCornerColor.
            mTvRightDesc.setTextColor(mCornerColor);
        } else {
            mTvRightDesc.setVisibility(View.GONE);
        }

        Logger.debug("mine", (mTvRightDesc.getVisibility() == View.VISIBLE) + "");

        invalidate();
    }

    /**
     * 设置右文本框内容，文本框可见
     *
     * @param text 设置文本的内容
     */
    public void setRightText(String text) {
        mTvRightDesc.setText(text);
        // Unlike setConnectVisiable, this uses a fixed color resource rather than mCornerColor.
        mTvRightDesc.setTextColor(mb_context.getResources().getColor(R.color.h));
        mTvRightDesc.setVisibility(View.VISIBLE);
    }

    /**
     * 显示提示
     *
     * @param content    提示内容
     * @param isHaveIcon 为 false 时重新设置提示的宽高
     */
    public void showMessageNotify(String content, boolean isHaveIcon) {
        if (!isHaveIcon) {
            // The cast needs the badge's parent in the inflated layout to be a RelativeLayout,
            // otherwise it throws ClassCastException.
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) (mb_lblMessagePonitMine.getLayoutParams());
            // The dimension is read as a text size and then converted from dp to pixels; width and
            // height get the same value, so the badge is square.
            layoutParams.width = WindowSize.dipToPx(ScreenTools.getTextSizeFromXML(R.dimen.p));
            layoutParams.height = WindowSize.dipToPx(ScreenTools.getTextSizeFromXML(R.dimen.p));
            mb_lblMessagePonitMine.setLayoutParams(layoutParams);
        }
        mb_lblMessagePonitMine.setText(content);
        mb_lblMessagePonitMine.setVisibility(View.VISIBLE);
    }

    /**
     * 不显示提示
     */
    public void disMissMessageNotify() {
        // GONE hides the badge and frees its space; its text stays set for the next
        // showMessageNotify.
        mb_lblMessagePonitMine.setVisibility(View.GONE);
    }

    /**
     * @param firstStateStr  第一个状态的文本资源 id
     * @param secondStateStr 第二个状态的文本资源 id
     */
    public void setTextStateResIds(int firstStateStr, int secondStateStr) {
        // Writes into the same array setConnectVisiable reads, so the new strings appear only on
        // its next call.
        mtextResIds[0] = firstStateStr;
        mtextResIds[1] = secondStateStr;
    }

    /**
     * Returns the same view as the public field mTvRightDesc.
     */
    public TextView getRightDesc() {
        return mTvRightDesc;
    }
}
