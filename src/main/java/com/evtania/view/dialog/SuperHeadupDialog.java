/*
 * Builds a bottom sheet of up to five buttons. The constructor inflates the layout and looks up
 * the buttons, setBtn1 through setBtn5 configure them, build creates and sizes the Dialog, and
 * show displays it. show uses the dialog that build creates, so build must come first. The button
 * setters change views that build attaches as content, so they work before or after build. dismiss
 * checks for null and does nothing before build.
 */
package com.evtania.view.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import com.tan.R;

public class SuperHeadupDialog {

    public static final byte ANIM_TYPE_FROM_BOTTOM_TO_HEAD = 1;

    private Context mContext;


    protected String tag = "HeadUpDialog";

    private Button btn_1, btn_2, btn_3, btn_4, btn_5;

    private Dialog dialog;
    private View view;

    private int anim_type = ANIM_TYPE_FROM_BOTTOM_TO_HEAD;

    public SuperHeadupDialog(Activity context) {
        mContext = context;

        genView(context);

    }

    public SuperHeadupDialog setAnimType(int animType) {
        anim_type = animType;
        return this;
    }

    /**
     * A true flag makes the button visible, but the text and listener are applied only when the
     * text is non-empty. For example, setBtn1(true, "", l) shows the button with its layout text
     * and without l; setBtn1(false, "x", l) hides it and ignores both. The null check skips
     * everything if the layout has no such button. setBtn2 through setBtn5 follow the same rules
     * for their own buttons.
     */
    public SuperHeadupDialog setBtn1(boolean visibility, String text, View.OnClickListener click) {
        if (btn_1 != null) {
            int v = visibility ? View.VISIBLE : View.GONE;
            btn_1.setVisibility(v);
            if (visibility && !TextUtils.isEmpty(text)) {
                btn_1.setText(text);
                btn_1.setOnClickListener(click);
            }
        }
        return this;
    }

    public SuperHeadupDialog setBtn2(boolean visibility, String text, View.OnClickListener click) {
        if (btn_2 != null) {
            int v = visibility ? View.VISIBLE : View.GONE;
            btn_2.setVisibility(v);
            if (visibility && !TextUtils.isEmpty(text)) {
                btn_2.setText(text);
                btn_2.setOnClickListener(click);
            }
        }
        return this;
    }

    public SuperHeadupDialog setBtn3(boolean visibility, String text, View.OnClickListener click) {
        if (btn_3 != null) {
            int v = visibility ? View.VISIBLE : View.GONE;
            btn_3.setVisibility(v);
            if (visibility && !TextUtils.isEmpty(text)) {
                btn_3.setText(text);
                btn_3.setOnClickListener(click);
            }
        }
        return this;
    }

    public SuperHeadupDialog setBtn4(boolean visibility, String text, View.OnClickListener click) {
        if (btn_4 != null) {
            int v = visibility ? View.VISIBLE : View.GONE;
            btn_4.setVisibility(v);
            if (visibility && !TextUtils.isEmpty(text)) {
                btn_4.setText(text);
                btn_4.setOnClickListener(click);
            }
        }
        return this;
    }

    public SuperHeadupDialog setBtn5(boolean visibility, String text, View.OnClickListener click) {
        if (btn_5 != null) {
            int v = visibility ? View.VISIBLE : View.GONE;
            btn_5.setVisibility(v);
            if (visibility && !TextUtils.isEmpty(text)) {
                btn_5.setText(text);
                btn_5.setOnClickListener(click);
            }
        }
        return this;
    }

    /**
     * Requires a prior build(), which is where the dialog field is assigned.
     */
    public Dialog show() {
        dialog.show();
        return dialog;
    }

    /**
     * Creates a new Dialog around the inflated view, anchored at the bottom at full width and
     * content height, closable by an outside touch. It does not show it; show() does that.
     */
    public SuperHeadupDialog build() {

        // Used as the window animation style below.
        int theme = R.style.c;

        dialog = new Dialog(mContext, R.style.h);
        dialog.setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        // 设置窗口属性：大小位置等。
        Window window = dialog.getWindow();
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        window.getDecorView().setPadding(0, 0, 0, 0);// 设置内容填满，没有缝隙

        window.setWindowAnimations(theme);
        android.view.WindowManager.LayoutParams lp = window.getAttributes();
        lp.x = 0; // 新位置X坐标
        lp.y = 0; // 新位置Y坐标
        lp.gravity = Gravity.BOTTOM;
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT; // 宽度
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT; // 高度

        dialog.onWindowAttributesChanged(lp);

        // 触摸外面关闭
        dialog.setCanceledOnTouchOutside(true);


        return this;
    }

    /**
     * Called from the constructor, so the view and buttons exist before any setBtn call. The view
     * is inflated without a parent and gets its layout params when build sets it as the dialog
     * content.
     */
    protected void genView(Activity context) {

        LayoutInflater inflater = context.getLayoutInflater();
        view = inflater.inflate(R.layout.M, null);

        btn_1 = (Button) view.findViewById(R.id.B);
        btn_2 = (Button) view.findViewById(R.id.C);
        btn_3 = (Button) view.findViewById(R.id.D);
        btn_4 = (Button) view.findViewById(R.id.E);
        btn_5 = (Button) view.findViewById(R.id.F);

    }

    /**
     * The null check lets listeners or callers call dismiss safely even if build was never run.
     */
    public void dismiss() {

        if (dialog != null) {
            dialog.dismiss();
        }

    }

}
