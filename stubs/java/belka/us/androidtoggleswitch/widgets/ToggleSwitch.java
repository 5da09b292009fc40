/** Stand-in for AndroidToggleSwitch's ToggleSwitch (belka.us.androidtoggleswitch): see {@link BaseToggleSwitch}. */
package belka.us.androidtoggleswitch.widgets;

import android.content.Context;
import android.util.AttributeSet;

public class ToggleSwitch extends BaseToggleSwitch {

    public ToggleSwitch(Context context) {
        super(context);
    }

    public ToggleSwitch(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
