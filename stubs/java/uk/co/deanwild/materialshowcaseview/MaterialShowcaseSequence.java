/**
 * Stand-in for MaterialShowcaseView's MaterialShowcaseSequence (uk.co.deanwild.materialshowcaseview): shows
 * its items one after another over the activity, each after the configured delay, and tells the listener of
 * each dismissal with the item's position. Short name: b()=start.
 */
package uk.co.deanwild.materialshowcaseview;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

public class MaterialShowcaseSequence {

    public interface OnSequenceItemDismissedListener {
        void onDismiss(MaterialShowcaseView itemView, int position);
    }

    private final Activity mActivity;
    private final List<Object[]> mItems = new ArrayList<Object[]>();
    private ShowcaseConfig mConfig = new ShowcaseConfig();
    private OnSequenceItemDismissedListener mListener;
    private int mPosition;

    public MaterialShowcaseSequence(Activity activity) {
        mActivity = activity;
    }

    public void setConfig(ShowcaseConfig config) {
        mConfig = config;
    }

    public MaterialShowcaseSequence addSequenceItem(View target, String content, String dismissText) {
        mItems.add(new Object[]{target, content, dismissText});
        return this;
    }

    public void setOnItemDismissedListener(OnSequenceItemDismissedListener listener) {
        mListener = listener;
    }

    /** start. */
    public void b() {
        // Each call starts again from the first item; unlike the library's sequence, which can be
        // made single-use so that a finished sequence is not shown again, this stub keeps no
        // record of what was shown.
        mPosition = 0;
        showNext();
    }

    private void showNext() {
        if (mPosition >= mItems.size() || mActivity.isFinishing()) {
            return;
        }
        Object[] item = mItems.get(mPosition);
        final MaterialShowcaseView view = new MaterialShowcaseView(mActivity, (View) item[0], (String) item[1],
                (String) item[2], mConfig);
        view.setDismissListener(new MaterialShowcaseView.DismissListener() {
            @Override
            public void onShowcaseDismissed(MaterialShowcaseView dismissed) {
                int position = mPosition++;
                if (mListener != null) {
                    mListener.onDismiss(dismissed, position);
                }
                showNext();
            }
        });
        final ViewGroup decor = (ViewGroup) mActivity.getWindow().getDecorView();
        decor.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!mActivity.isFinishing()) {
                    decor.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.MATCH_PARENT));
                }
            }
        }, mConfig.delay);
    }
}
