/**
 * Stand-in for MaterialShowcaseView (uk.co.deanwild.materialshowcaseview): an overlay over the whole activity
 * that masks everything but a circle around the target view and shows a content text and a dismiss text;
 * tapping the dismiss text removes it.
 */
package uk.co.deanwild.materialshowcaseview;

import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

public class MaterialShowcaseView extends FrameLayout {

    interface DismissListener {
        void onShowcaseDismissed(MaterialShowcaseView view);
    }

    private final View mTarget;
    private final Paint mMaskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path mMaskPath = new Path();
    private DismissListener mDismissListener;
    private boolean mDismissed;

    MaterialShowcaseView(Activity activity, View target, String content, String dismissText, ShowcaseConfig config) {
        super(activity);
        mTarget = target;
        setWillNotDraw(false);
        setClickable(true);
        mMaskPaint.setColor(config.maskColor);

        LinearLayout texts = new LinearLayout(activity);
        texts.setOrientation(LinearLayout.VERTICAL);
        int pad = (int) (24 * getResources().getDisplayMetrics().density);
        texts.setPadding(pad, pad, pad, pad);

        TextView contentView = new TextView(activity);
        contentView.setText(content);
        contentView.setTextColor(config.contentTextColor);
        contentView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        texts.addView(contentView);

        TextView dismissView = new TextView(activity);
        dismissView.setText(dismissText);
        dismissView.setTextColor(config.dismissTextColor);
        dismissView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        dismissView.setPadding(0, pad / 2, 0, 0);
        dismissView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        texts.addView(dismissView);

        addView(texts, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM));
    }

    void setDismissListener(DismissListener listener) {
        mDismissListener = listener;
    }

    public void dismiss() {
        if (mDismissed) {
            return;
        }
        mDismissed = true;
        // The overlay is taken out at once here, while the library's view fades out by default
        // before it is removed.
        if (getParent() instanceof ViewGroup) {
            ((ViewGroup) getParent()).removeView(this);
        }
        if (mDismissListener != null) {
            mDismissListener.onShowcaseDismissed(this);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The mask takes every touch that the texts do not.
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        mMaskPath.reset();
        if (mTarget != null && mTarget.getWidth() > 0) {
            int[] target = new int[2];
            int[] self = new int[2];
            mTarget.getLocationOnScreen(target);
            getLocationOnScreen(self);
            float cx = target[0] - self[0] + mTarget.getWidth() / 2f;
            float cy = target[1] - self[1] + mTarget.getHeight() / 2f;
            float radius = Math.max(mTarget.getWidth(), mTarget.getHeight()) / 2f + 20;
            mMaskPath.addCircle(cx, cy, radius, Path.Direction.CW);
        }
        mMaskPath.setFillType(Path.FillType.INVERSE_WINDING);
        canvas.drawPath(mMaskPath, mMaskPaint);
    }
}
