/**
 * Stand-in for AndroidToggleSwitch's BaseToggleSwitch (belka.us.androidtoggleswitch): a row of labelled
 * toggles of which one is checked. Labels come from the layout attributes textToggleLeft, textToggleCenter
 * and textToggleRight (app namespace) when given; otherwise two unlabelled toggles are shown. A tap checks the
 * toggle and tells the listener; {@link #g(int)} checks one without telling it.
 */
package belka.us.androidtoggleswitch.widgets;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseToggleSwitch extends LinearLayout implements View.OnClickListener {
    private static final String APP_NS = "http://schemas.android.com/apk/res-auto";
    /**
     * Colours are fixed here, whereas the library takes them from its activeBgColor and
     * inactiveBgColor layout attributes.
     */
    private static final int ACTIVE_BG = 0xFF009688;
    private static final int INACTIVE_BG = 0xFFDDDDDD;

    public interface OnToggleSwitchChangeListener {
        void onToggleSwitchChangeListener(int position, boolean isChecked);
    }

    private final List<TextView> mToggles = new ArrayList<TextView>();
    private OnToggleSwitchChangeListener mListener;
    private int mCheckedPosition = -1;

    public BaseToggleSwitch(Context context) {
        this(context, null);
    }

    public BaseToggleSwitch(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        List<String> labels = new ArrayList<String>();
        if (attrs != null) {
            for (String name : new String[]{"textToggleLeft", "textToggleCenter", "textToggleRight"}) {
                String label = readText(context, attrs, name);
                if (label != null) {
                    labels.add(label);
                }
            }
        }
        while (labels.size() < 2) {
            labels.add("");
        }
        for (String label : labels) {
            addToggle(label);
        }
        g(0);
    }

    private static String readText(Context context, AttributeSet attrs, String name) {
        int res = attrs.getAttributeResourceValue(APP_NS, name, 0);
        if (res != 0) {
            return context.getString(res);
        }
        return attrs.getAttributeValue(APP_NS, name);
    }

    private void addToggle(String label) {
        TextView toggle = new TextView(getContext());
        toggle.setText(label);
        toggle.setGravity(Gravity.CENTER);
        int pad = (int) (8 * getResources().getDisplayMetrics().density);
        toggle.setPadding(pad * 2, pad, pad * 2, pad);
        toggle.setOnClickListener(this);
        mToggles.add(toggle);
        addView(toggle, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
    }

    public int getCheckedTogglePosition() {
        return mCheckedPosition;
    }

    /** setCheckedTogglePosition: checks the toggle at the position without calling the listener. */
    public void g(int position) {
        mCheckedPosition = position;
        for (int i = 0; i < mToggles.size(); i++) {
            boolean checked = i == position;
            TextView toggle = mToggles.get(i);
            GradientDrawable bg = new GradientDrawable();
            bg.setColor(checked ? ACTIVE_BG : INACTIVE_BG);
            toggle.setBackground(bg);
            toggle.setTextColor(checked ? Color.WHITE : Color.DKGRAY);
        }
    }

    public void setOnToggleSwitchChangeListener(OnToggleSwitchChangeListener listener) {
        mListener = listener;
    }

    /** Short name of {@link #setOnToggleSwitchChangeListener}. */
    public void a(OnToggleSwitchChangeListener listener) {
        setOnToggleSwitchChangeListener(listener);
    }

    @Override
    public void onClick(View v) {
        int position = mToggles.indexOf(v);
        if (position < 0 || position == mCheckedPosition) {
            return;
        }
        g(position);
        if (mListener != null) {
            mListener.onToggleSwitchChangeListener(position, true);
        }
    }
}
