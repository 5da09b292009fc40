/**
 * Stand-in for MaterialDialog (me.drakeet.materialdialog), the app's fork, built from plain views in code:
 * a title, a message, an optional custom view, an optional input box, and negative/positive text buttons.
 * Short names: a(CharSequence)=setTitle, b(CharSequence)=setMessage, a(String, listener)=setPositiveButton,
 * b(String, listener)=setNegativeButton, a(View, float)=setContentView with a width ratio of the screen,
 * a()=show, b()=dismiss; the fork's a(String hint) shows the dialog with an input box and c() reads its text.
 */
package me.drakeet.materialdialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

public class MaterialDialog {
    private final Context mContext;
    private final Dialog mDialog;
    private final TextView mTitleView;
    private final TextView mMessageView;
    private final FrameLayout mCustomFrame;
    private final EditText mInput;
    private final LinearLayout mButtonBar;
    private final Button mNegativeButton;
    private final Button mPositiveButton;
    private float mWidthRatio;

    public MaterialDialog(Context context) {
        mContext = context;
        mDialog = new Dialog(context);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        int pad = dp(24);
        root.setPadding(pad, pad, pad, dp(8));
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.WHITE);
        background.setCornerRadius(dp(2));
        root.setBackground(background);
        root.setMinimumWidth(dp(280));

        mTitleView = new TextView(context);
        mTitleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        mTitleView.setTextColor(0xDE000000);
        mTitleView.setVisibility(View.GONE);
        root.addView(mTitleView, matchWrap());

        mMessageView = new TextView(context);
        mMessageView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        mMessageView.setTextColor(0x8A000000);
        mMessageView.setPadding(0, dp(16), 0, 0);
        mMessageView.setVisibility(View.GONE);
        root.addView(mMessageView, matchWrap());

        mCustomFrame = new FrameLayout(context);
        mCustomFrame.setVisibility(View.GONE);
        root.addView(mCustomFrame, matchWrap());

        mInput = new EditText(context);
        mInput.setSingleLine(true);
        mInput.setVisibility(View.GONE);
        root.addView(mInput, matchWrap());

        mButtonBar = new LinearLayout(context);
        mButtonBar.setOrientation(LinearLayout.HORIZONTAL);
        mButtonBar.setGravity(Gravity.END);
        mButtonBar.setPadding(0, dp(16), 0, 0);
        mButtonBar.setVisibility(View.GONE);
        mNegativeButton = flatButton(context);
        mPositiveButton = flatButton(context);
        mButtonBar.addView(mNegativeButton);
        mButtonBar.addView(mPositiveButton);
        root.addView(mButtonBar, matchWrap());

        mDialog.setContentView(root);
        Window window = mDialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
    }

    private Button flatButton(Context context) {
        Button button = new Button(context);
        button.setBackgroundColor(Color.TRANSPARENT);
        button.setTextColor(0xFF009688);
        button.setVisibility(View.GONE);
        return button;
    }

    private int dp(float value) {
        return (int) (value * mContext.getResources().getDisplayMetrics().density + 0.5f);
    }

    private static LinearLayout.LayoutParams matchWrap() {
        return new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /** setTitle. */
    public MaterialDialog a(CharSequence title) {
        mTitleView.setText(title);
        mTitleView.setVisibility(title == null ? View.GONE : View.VISIBLE);
        return this;
    }

    /** setMessage. */
    public MaterialDialog b(CharSequence message) {
        mMessageView.setText(message);
        mMessageView.setVisibility(message == null ? View.GONE : View.VISIBLE);
        return this;
    }

    /** setPositiveButton. */
    public MaterialDialog a(String text, View.OnClickListener listener) {
        setButton(mPositiveButton, text, listener);
        return this;
    }

    /** setNegativeButton. */
    public MaterialDialog b(String text, View.OnClickListener listener) {
        setButton(mNegativeButton, text, listener);
        return this;
    }

    private void setButton(Button button, String text, View.OnClickListener listener) {
        button.setText(text);
        button.setOnClickListener(listener);
        button.setVisibility(View.VISIBLE);
        mButtonBar.setVisibility(View.VISIBLE);
    }

    /** Shows the view as the dialog's content, the dialog being {@code widthRatio} of the screen width wide. */
    public MaterialDialog a(View view, float widthRatio) {
        mCustomFrame.removeAllViews();
        if (view != null) {
            if (view.getParent() instanceof ViewGroup) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            mCustomFrame.addView(view);
            mCustomFrame.setVisibility(View.VISIBLE);
        } else {
            mCustomFrame.setVisibility(View.GONE);
        }
        mWidthRatio = widthRatio;
        return this;
    }

    /** Shows the dialog with an input box whose hint is {@code hint}; {@link #c()} reads what was typed. */
    public void a(String hint) {
        mInput.setHint(hint);
        mInput.setVisibility(View.VISIBLE);
        a();
    }

    /** The text typed in the input box. */
    public String c() {
        return mInput.getText().toString();
    }

    /** show. */
    public void a() {
        mDialog.show();
        Window window = mDialog.getWindow();
        if (window != null && mWidthRatio > 0) {
            int width = (int) (mContext.getResources().getDisplayMetrics().widthPixels * mWidthRatio);
            window.setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    /** dismiss. */
    public void b() {
        mDialog.dismiss();
    }
}
