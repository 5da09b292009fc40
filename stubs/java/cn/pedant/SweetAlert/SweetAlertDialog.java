/**
 * Stand-in for SweetAlertDialog (cn.pedant.SweetAlert), the app's fork: a Dialog built from plain views in
 * code (a type mark or spinner, title, content, cancel and confirm buttons). Type 6 is the fork's
 * percentage progress (a horizontal bar driven by {@link #setProgress(int)}). The cancel button shows once a
 * cancel text is set or {@link #showCancelButton(boolean)} asks for it; a button without a listener
 * dismisses (confirm) or cancels (cancel) the dialog.
 */
package cn.pedant.SweetAlert;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

public class SweetAlertDialog extends Dialog implements View.OnClickListener {
    public static final int NORMAL_TYPE = 0;
    public static final int ERROR_TYPE = 1;
    public static final int SUCCESS_TYPE = 2;
    public static final int WARNING_TYPE = 3;
    public static final int CUSTOM_IMAGE_TYPE = 4;
    public static final int PROGRESS_TYPE = 5;
    /** The fork's type with a percentage bar. */
    public static final int PROGRESS_PERCENT_TYPE = 6;

    public interface OnSweetClickListener {
        void onClick(SweetAlertDialog sweetAlertDialog);
    }

    private int mAlertType;
    private final TextView mMarkView;
    private final ProgressBar mSpinner;
    private final ProgressBar mPercentBar;
    private final TextView mTitleView;
    private final TextView mContentView;
    private final Button mCancelButton;
    private final Button mConfirmButton;
    private final ProgressHelper mProgressHelper;
    private boolean mShowCancel;
    private OnSweetClickListener mCancelClickListener;
    private OnSweetClickListener mConfirmClickListener;

    public SweetAlertDialog(Context context) {
        this(context, NORMAL_TYPE);
    }

    public SweetAlertDialog(Context context, int alertType) {
        // The default dialog theme is used here, whereas the library passes its own dialog style.
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setCancelable(true);
        setCanceledOnTouchOutside(false);

        // Views are built in code with fixed sizes and colours, and nothing is animated, whereas
        // the library inflates a layout and animates the dialog and its marks.
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER_HORIZONTAL);
        int pad = dp(20);
        root.setPadding(pad, pad, pad, pad);
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.WHITE);
        background.setCornerRadius(dp(6));
        root.setBackground(background);
        root.setMinimumWidth(dp(260));

        mMarkView = new TextView(context);
        mMarkView.setGravity(Gravity.CENTER);
        mMarkView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 40);
        root.addView(mMarkView, wrap());

        mSpinner = new ProgressBar(context);
        mSpinner.setIndeterminate(true);
        root.addView(mSpinner, new LinearLayout.LayoutParams(dp(56), dp(56)));

        mPercentBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        mPercentBar.setMax(100);
        root.addView(mPercentBar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(8)));

        mTitleView = new TextView(context);
        mTitleView.setGravity(Gravity.CENTER);
        mTitleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 19);
        mTitleView.setTextColor(0xFF575757);
        mTitleView.setPadding(0, dp(10), 0, 0);
        root.addView(mTitleView, wrap());

        mContentView = new TextView(context);
        mContentView.setGravity(Gravity.CENTER);
        mContentView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        mContentView.setTextColor(0xFF797979);
        mContentView.setPadding(0, dp(8), 0, 0);
        mContentView.setVisibility(View.GONE);
        root.addView(mContentView, wrap());

        LinearLayout buttons = new LinearLayout(context);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        buttons.setGravity(Gravity.CENTER);
        buttons.setPadding(0, dp(16), 0, 0);
        mCancelButton = new Button(context);
        mCancelButton.setText(android.R.string.cancel);
        mCancelButton.setOnClickListener(this);
        buttons.addView(mCancelButton, wrap());
        mConfirmButton = new Button(context);
        mConfirmButton.setText(android.R.string.ok);
        mConfirmButton.setOnClickListener(this);
        buttons.addView(mConfirmButton, wrap());
        root.addView(buttons, wrap());

        setContentView(root);
        Window window = getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        mProgressHelper = new ProgressHelper(mSpinner, mPercentBar);
        changeAlertType(alertType);
    }

    private int dp(float value) {
        return (int) (value * getContext().getResources().getDisplayMetrics().density + 0.5f);
    }

    private static LinearLayout.LayoutParams wrap() {
        return new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    public int getAlertType() {
        return mAlertType;
    }

    public void changeAlertType(int alertType) {
        mAlertType = alertType;
        boolean spinner = alertType == PROGRESS_TYPE;
        boolean percent = alertType == PROGRESS_PERCENT_TYPE;
        mSpinner.setVisibility(spinner ? View.VISIBLE : View.GONE);
        mPercentBar.setVisibility(percent ? View.VISIBLE : View.GONE);
        String mark = null;
        int markColor = 0;
        switch (alertType) {
            case ERROR_TYPE:
                mark = "\u2715";
                markColor = 0xFFF27474;
                break;
            case SUCCESS_TYPE:
                mark = "\u2713";
                markColor = 0xFFA5DC86;
                break;
            case WARNING_TYPE:
                mark = "!";
                markColor = 0xFFF8BB86;
                break;
            default:
                break;
        }
        mMarkView.setVisibility(mark == null ? View.GONE : View.VISIBLE);
        if (mark != null) {
            mMarkView.setText(mark);
            mMarkView.setTextColor(markColor);
        }
        boolean buttons = !(spinner || percent);
        mConfirmButton.setVisibility(buttons ? View.VISIBLE : View.GONE);
        mCancelButton.setVisibility(buttons && mShowCancel ? View.VISIBLE : View.GONE);
    }

    public ProgressHelper getProgressHelper() {
        return mProgressHelper;
    }

    /** Sets the percentage (0-100) shown by the progress bar. */
    public void setProgress(int progress) {
        mPercentBar.setProgress(Math.max(0, Math.min(100, progress)));
    }

    public String getTitleText() {
        return mTitleView.getText().toString();
    }

    public SweetAlertDialog setTitleText(String text) {
        mTitleView.setText(text);
        mTitleView.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
        return this;
    }

    public String getContentText() {
        return mContentView.getText().toString();
    }

    public SweetAlertDialog setContentText(String text) {
        mContentView.setText(text);
        mContentView.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
        return this;
    }

    public SweetAlertDialog setCancelText(String text) {
        mCancelButton.setText(text);
        if (!TextUtils.isEmpty(text)) {
            showCancelButton(true);
        }
        return this;
    }

    public SweetAlertDialog setConfirmText(String text) {
        mConfirmButton.setText(text);
        return this;
    }

    public SweetAlertDialog showCancelButton(boolean show) {
        mShowCancel = show;
        changeAlertType(mAlertType);
        return this;
    }

    public SweetAlertDialog setCancelClickListener(OnSweetClickListener listener) {
        mCancelClickListener = listener;
        return this;
    }

    public SweetAlertDialog setConfirmClickListener(OnSweetClickListener listener) {
        mConfirmClickListener = listener;
        return this;
    }

    @Override
    public void onClick(View v) {
        if (v == mCancelButton) {
            if (mCancelClickListener != null) {
                mCancelClickListener.onClick(this);
            } else {
                // Cancelling calls any OnCancelListener; the library instead dismisses with its
                // closing animation when no cancel listener is set.
                cancel();
            }
        } else if (v == mConfirmButton) {
            if (mConfirmClickListener != null) {
                mConfirmClickListener.onClick(this);
            } else {
                // A plain dismiss, with no closing animation as in the library.
                dismiss();
            }
        }
    }
}
