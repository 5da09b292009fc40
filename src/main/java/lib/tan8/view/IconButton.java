package lib.tan8.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A text button with an icon beside its text (the icon is the text view's compound drawable, set
 * in the layout); setSelected switches its drawable states, e.g. liked or not.
 */
public class IconButton extends TextView {

    public IconButton(Context context) {
        super(context);
    }

    public IconButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public IconButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
