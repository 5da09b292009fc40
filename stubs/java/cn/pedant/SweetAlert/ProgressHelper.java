/** Stand-in for SweetAlertDialog's ProgressHelper: colours the dialog's progress bars. */
package cn.pedant.SweetAlert;

import android.content.res.ColorStateList;
import android.widget.ProgressBar;

/**
 * Tints plain ProgressBars, whereas the library's helper drives its ProgressWheel.
 */
public class ProgressHelper {
    private final ProgressBar[] mBars;
    private int mBarColor;

    ProgressHelper(ProgressBar... bars) {
        mBars = bars;
    }

    public int getBarColor() {
        return mBarColor;
    }

    public void setBarColor(int color) {
        mBarColor = color;
        ColorStateList tint = ColorStateList.valueOf(color);
        for (ProgressBar bar : mBars) {
            bar.setIndeterminateTintList(tint);
            bar.setProgressTintList(tint);
        }
    }
}
