/*
 * Builds and shows a confirmation-style dialog from values stored by chained setters: colors, five
 * texts, two click listeners, gravity, window animation and width. showDialog inflates the layout
 * and paints a rounded, stroked background on the R.id.M view. It then sizes and places the
 * window, shows it, and only afterwards copies the stored texts, color and listeners into the
 * views. Values are read once, during showDialog, so setters must run before that call; later
 * changes do not reach a dialog already on screen.
 */
package com.evtania.view.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.evtania.util.UIBeautify;

import lib.tan8.R;
import lib.tan8.util.ScreenTools;

public class GoodMarkBegDialog implements View.OnClickListener {
    protected String tag = GoodMarkBegDialog.class.getSimpleName();

    private TextView mTv_desc, mTv_left, mTv_right, mTv_content, mTv_author;

    /**
     * bgColor and strokeColor share the same default, so unless setStrokeColor is called the
     * 1-pixel border is the same color as the fill.
     */
    private int bgColor = UIBeautify.COLOR_PAGE_BG_WHITE;
    private int strokeColor = UIBeautify.COLOR_PAGE_BG_WHITE;
    private int rightColor = UIBeautify.COLOR_TEXT_SELECTED;

    private String tx_desc, tx_content, tx_author, tx_right, tx_left;

    private View.OnClickListener leftClick, rightClick;

    private int gravity = Gravity.CENTER;
    private int anim = R.style.c;
    /**
     * Any nonzero value is written to the window as given, so a pixel width such as 600 works, and
     * so do the negative LayoutParams constants.
     */
    private int width = 0;// 指定窗口宽度，0 表示填满
    private Activity mContext;

    public GoodMarkBegDialog setBgColor(int bgColor) {
        this.bgColor = bgColor;
        return this;
    }

    public GoodMarkBegDialog setStrokeColor(int strokeColor) {
        this.strokeColor = strokeColor;
        return this;
    }

    public GoodMarkBegDialog setRightColor(int rightColor) {
        this.rightColor = rightColor;
        return this;

    }

    public GoodMarkBegDialog setTx_desc(String tx_desc) {
        this.tx_desc = tx_desc;
        return this;
    }

    public GoodMarkBegDialog setTx_author(String tx_author) {
        this.tx_author = tx_author;
        return this;
    }

    public GoodMarkBegDialog setTx_content(String tx_content) {
        this.tx_content = tx_content;
        return this;
    }

    public GoodMarkBegDialog setTx_left(String tx_left) {
        this.tx_left = tx_left;
        return this;
    }

    public GoodMarkBegDialog setTx_right(String tx_right) {
        this.tx_right = tx_right;
        return this;
    }

    public GoodMarkBegDialog setLeftClick(View.OnClickListener leftClick) {
        this.leftClick = leftClick;
        return this;
    }

    public GoodMarkBegDialog setRightClick(View.OnClickListener rightClick) {
        this.rightClick = rightClick;
        return this;
    }

    public GoodMarkBegDialog setGravity(int gravity) {
        this.gravity = gravity;
        return this;
    }

    public GoodMarkBegDialog setAnim(int anim) {
        this.anim = anim;
        return this;
    }

    public GoodMarkBegDialog setWidth(int width) {
        this.width = width;
        return this;
    }


    private View view;
    private Dialog dialog;

    /**
     * Each call inflates a fresh view and creates a new Dialog, replacing the view and dialog
     * fields. Nothing in this class ever dismisses it, so the returned Dialog is the caller's
     * handle for closing it, for example from inside the left or right listener.
     */
    public Dialog showDialog(Activity context) {
        mContext = context;
        LayoutInflater li = LayoutInflater.from(context);
        view = li.inflate(R.layout.j, null);

        View rl = view.findViewById(R.id.M);
        // The background is built in code so the caller's colors can be applied: fill with
        // bgColor, a 1-pixel stroke in strokeColor, and a corner radius taken from
        // ScreenTools.dip2px(15).
        int dp = ScreenTools.dip2px(15);
        int strokeColor = this.strokeColor;
        int bgColor = this.bgColor;
        GradientDrawable background = new GradientDrawable();
        background.setColor(bgColor);
        background.setCornerRadius(dp);
        background.setStroke(1, strokeColor);
        rl.setBackgroundDrawable(background);

        mTv_desc = (TextView) view.findViewById(R.id.an);
        mTv_author = (TextView) view.findViewById(R.id.ak);
        mTv_content = (TextView) view.findViewById(R.id.am);
        mTv_left = (TextView) view.findViewById(R.id.aq);
        mTv_right = (TextView) view.findViewById(R.id.as);

        dialog = new Dialog(context, R.style.f);
        dialog.setContentView(view, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        // 设置窗口属性：大小位置等。
        Window window = dialog.getWindow();
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        window.getDecorView().setPadding(0, 0, 0, 0);// 设置内容填满，没有缝隙

        window.setWindowAnimations(anim);
        android.view.WindowManager.LayoutParams lp = window.getAttributes();
        lp.x = 0; // 新位置X坐标
        lp.y = 0; // 新位置Y坐标
        lp.gravity = gravity;
        // Example: width 0 becomes MATCH_PARENT and the dialog spans the window; width 600 gives a
        // 600-pixel-wide window, placed by the stored gravity.
        lp.width = width == 0 ? ViewGroup.LayoutParams.MATCH_PARENT : width;
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT; // 高度

        // The edited attributes are pushed back to the window before show, so gravity, size and
        // offsets apply from the first frame.
        dialog.onWindowAttributesChanged(lp);

        // 触摸外面关闭
        dialog.setCanceledOnTouchOutside(true);

        // Texts are set after show(). The views already exist from inflation, so updating them
        // here still changes what the visible dialog displays.
        dialog.show();

        // A null or empty description leaves the text defined in the layout; the same holds for
        // content, left and right below.
        if (!TextUtils.isEmpty(tx_desc)) {
            mTv_desc.setText(tx_desc);
        }

        // Author is the only text whose view is removed when empty, which also frees its space in
        // the layout.
        if (!TextUtils.isEmpty(tx_author)) {
            mTv_author.setText(tx_author);
        } else {
            mTv_author.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(tx_content)) {
            mTv_content.setText(tx_content);
        }
        if (!TextUtils.isEmpty(tx_left)) {
            mTv_left.setText(tx_left);
        }

        if (!TextUtils.isEmpty(tx_right)) {
            mTv_right.setText(tx_right);
        }
        // Applied unconditionally, so the right label always uses rightColor, which defaults to
        // COLOR_TEXT_SELECTED.
        mTv_right.setTextColor(rightColor);


        // If no listener was supplied, the label gets no click handler here; tapping it does
        // nothing, and the dialog closes only by an outside touch or cancel.
        if (leftClick != null) {
            mTv_left.setOnClickListener(leftClick);
        }
        if (rightClick != null) {
            mTv_right.setOnClickListener(rightClick);
        }


        return dialog;
    }

    @Override
    public void onClick(View v) {
    }
}
