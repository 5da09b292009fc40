/*
 * Builds one horizontal row of the track list: an enable checkbox, a title, four colour buttons, a
 * volume-down button, the volume text and a volume-up button. Each click writes straight into
 * Player's `yd` per-track arrays at index `track`. render(track) then re-reads those arrays and
 * repaints. Because `track` starts at 0, render must be called with the real index before clicks
 * edit the right track. On phones, spacer TextViews are added and the buttons keep default sizes;
 * otherwise the buttons are 40 by 40.
 */
package com.ralvora.piano.view.gongneng;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorlenor.global.PianoConstants;
import com.ralvora.R;
import com.ralvora.piano.control.player.Player;

import java.text.DecimalFormat;

import lib.tan8.util.ScreenTools;

public class TrackCell extends LinearLayout {
    /**
     * Index 0 is volume down (id 100) and index 1 is volume up (id 101).
     */
    private static final int[] toneStateDrawable = {R.drawable.phone_sheng_yin_xiao,
            R.drawable.phone_sheng_yin_da};

    /**
     * Parallel to PianoConstants.colorArr indexes 0..3. Index 3 is also the colour assigned when
     * the checkbox is cleared.
     */
    private static final int[] buttonColor = {R.drawable.phone_lan_se, R.drawable.phone_huang_se,
            R.drawable.phone_lv_se, R.drawable.phone_wu_se};
    private static final int[] buttonColorSelected = {R.drawable.phone_lan_se_xuan_zhong,
            R.drawable.phone_huang_se_xuan_zhong, R.drawable.phone_lv_se_xuan_zhong, R.drawable.phone_wu_se_xuan_zhong};

    /**
     * Color buttons. Their ids 0..3 double as indexes into PianoConstants.colorArr in onClickListener,
     * so they must stay 0..3.
     */
    private Button[] btnArr = new Button[4];
    /**
     * Its checked state is derived in render, not stored separately.
     */
    CheckBox checkBox;
    private TextView titleTxt, volTxt;
    /**
     * Index into the player's per-track arrays; only render sets it.
     */
    int track;

    public TrackCell(Context context) {
        super(context);
        checkBox = new CheckBox(context);
        checkBox.setButtonDrawable(R.drawable.checkbox_style);
        checkBox.setOnClickListener(onClickListener);
        addView(checkBox, ScreenTools.getLinearLayoutParams(50, 50));

        titleTxt = new TextView(context);
        titleTxt.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
        titleTxt.setText("音轨0");
        titleTxt.setTextColor(0xff888888);
        titleTxt.setSingleLine(true);
        addView(titleTxt);
        if (ScreenTools.isPhone) {
            TextView txt = new TextView(context);
            txt.setText("     ");
            addView(txt, ScreenTools.getLinearLayoutParams(20, 40));
        }

        // The ids 0..3 double as colour indexes in the click listener.
        for (int i = 0; i < 4; i++) {
            btnArr[i] = new Button(context);
            btnArr[i].setBackgroundResource(buttonColor[i]);
            btnArr[i].setId(i);
            btnArr[i].setOnClickListener(onClickListener);
            if (ScreenTools.isPhone) {
                addView(btnArr[i]);
            } else {
                addView(btnArr[i], ScreenTools.getLinearLayoutParams(40, 40));
            }
        }

        if (ScreenTools.isPhone) {
            TextView txt = new TextView(context);
            txt.setText("     ");
            addView(txt, ScreenTools.getLinearLayoutParams(30, 40));
        }

        volTxt = new TextView(context);
        volTxt.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
        volTxt.setText("1.0");
        volTxt.setTextColor(0xff888888);
        volTxt.setSingleLine(true);

        // Id 100 is added first, then the volume text, then id 101, so the row reads down, value,
        // up.
        for (int i = 0; i < 2; i++) {
            Button btn;
            btn = new Button(context);
            btn.setBackgroundResource(toneStateDrawable[i]);
            btn.setId(i + 100);
            btn.setOnClickListener(onClickListener);
            if (ScreenTools.isPhone) {
                addView(btn);
            } else {
                addView(btn, ScreenTools.getLinearLayoutParams(40, 40));
            }
            if (i == 0) {
                addView(volTxt);
            }
        }
    }

    private OnClickListener onClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            // The checkbox is matched by identity because it has no id set, which would otherwise
            // send it into the colour branch.
            if (checkBox == v) {
                // isChecked already holds the new state. Checking restores volume 1 and the
                // default colour colorArr[track % 3], the same defaults TrackView.rest uses.
                // Unchecking sets volume 0 and colorArr[3].
                if (checkBox.isChecked()) {
                    Player.getInstance().yd.trackVolume[track] = 1;
                    Player.getInstance().yd.trackColor[track] = PianoConstants.colorArr[track % 3];
                } else {
                    Player.getInstance().yd.trackVolume[track] = 0;
                    Player.getInstance().yd.trackColor[track] = PianoConstants.colorArr[3];
                }
            } else {
                int n = v.getId();
                if (n == 100) {
                    // Subtracts 0.1 and rounds to one decimal, which absorbs float drift:
                    // 0.70000005 gives round(6.0000005) = 6, then 0.6. The guard stops the volume
                    // at 0.
                    if (Player.getInstance().yd.trackVolume[track] > 0)
                        Player.getInstance().yd.trackVolume[track] =
                                Math.round(Player.getInstance().yd.trackVolume[track] * 10 - 1) / 10f;
                } else if (n == 101) {
                    // Adds 0.1 while the volume is below 2, so 1.9 rises to about 2.0 and then
                    // stops.
                    if (Player.getInstance().yd.trackVolume[track] < 2)
                        Player.getInstance().yd.trackVolume[track] += 0.1;
                } else {
                    // Any other id is a colour button, 0..3, used directly as the colour index.
                    Player.getInstance().yd.trackColor[track] = PianoConstants.colorArr[n];
                }
            }
            render(track);
        }
    };

    /**
     * Binds the row to track `_i`. The title is 1-based, so track 2 shows "音轨3" on phones and "3"
     * otherwise. Only the colour button whose colour equals the stored one gets its selected
     * background; if none matches, none is highlighted.
     */
    public void render(int _i) {
        this.track = _i;
        if (ScreenTools.isPhone) {
            titleTxt.setText("音轨" + (this.track + 1));
        } else {
            titleTxt.setText("" + (this.track + 1));
        }

        int color = Player.getInstance().yd.trackColor[track];
        for (int i = 0; i < 4; i++) {
            if (color == PianoConstants.colorArr[i]) {
                btnArr[i].setBackgroundResource(buttonColorSelected[i]);
            } else {
                btnArr[i].setBackgroundResource(buttonColor[i]);
            }
        }
        // One decimal, e.g. 0.6000001 shows as "0.6".
        volTxt.setText(new DecimalFormat("0.0").format(Player.getInstance().yd.trackVolume[track]));
        // The box is unchecked only when volume is 0 and the colour is colorArr[3]. Lowering the
        // volume to 0 with the minus button alone leaves it checked.
        if (Player.getInstance().yd.trackVolume[track] == 0 && color == PianoConstants.colorArr[3])
            checkBox.setChecked(false);
        else
            checkBox.setChecked(true);
    }
}
