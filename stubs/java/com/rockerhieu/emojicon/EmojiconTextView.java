/**
 * Stand-in for the Emojicon library's EmojiconTextView: a TextView whose emojis are drawn by the system font;
 * a(int) (setEmojiconSize) sets their size in pixels.
 */
package com.rockerhieu.emojicon;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

public class EmojiconTextView extends TextView {

    public EmojiconTextView(Context context) {
        super(context);
    }

    public EmojiconTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EmojiconTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** setEmojiconSize: the emoji size in pixels. */
    public void a(int pixels) {
        if (pixels > 0) {
            setTextSize(TypedValue.COMPLEX_UNIT_PX, pixels);
        }
    }
}
