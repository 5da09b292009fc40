/*
 * Builds one horizontal row that shows and edits a single track's settings, which live in the
 * player's ypadPlayer arrays: a mute checkbox, a title, four color buttons, and a volume down/up
 * pair around a one-decimal volume label. The constructor only lays out the widgets. render must
 * be called with a track index before clicks mean anything, because every click handler reads and
 * writes trackVolumes and trackColors at that index. Each click first changes the shared arrays
 * and then calls render, so the row is redrawn from the arrays rather than from widget state.
 */
package com.lorlenor.view.gongneng;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorlenor.control.player.Player;
import com.lorlenor.global.PianoConstants;
import com.ralvora.R;

import java.text.DecimalFormat;

import lib.tan8.util.ScreenTools;
import lib.tan8.util.TanDebug;

public class TrackCell extends LinearLayout {
    /**
     * Index into the ypadPlayer track arrays; it is set by render and used by every click.
     */
    private int track;

    private TextView titleTxt;
    private CheckBox checkBox;
    /**
     * Indexed by color position. Button i has view id i, matches PianoConstants.colorArr[i], and
     * uses buttonColor[i] or buttonColorSelected[i].
     */
    private Button[] btnArr = new Button[4];
    /**
     * Entry 0 is the volume-down button (id 100) and entry 1 is the volume-up button (id 101).
     */
    private static final int[] toneStateDrawable = new int[]{R.drawable.phone_sheng_yin_xiao,
            R.drawable.phone_sheng_yin_da};
    private TextView volTxt;

    /**
     * Parallel to buttonColorSelected; the fourth drawable depends on TanDebug.isOverSeas.
     */
    private static final int[] buttonColor = new int[]{R.drawable.phone_lan_se,
            R.drawable.phone_huang_se, R.drawable.phone_lv_se,
            TanDebug.isOverSeas ? R.drawable.phone_wu_se_en : R.drawable.phone_wu_se};

    private static final int[] buttonColorSelected = new int[]{R.drawable.phone_lan_se_xuan_zhong,
            R.drawable.phone_huang_se_xuan_zhong, R.drawable.phone_lv_se_xuan_zhong,
            R.drawable.phone_wu_se_xuan_zhong};

    private Player mPlayer;

    public TrackCell(Context ct, Player player) {
        super(ct);
        mPlayer = player;
        checkBox = new CheckBox(ct);
        checkBox.setButtonDrawable(R.drawable.checkbox_style);
        checkBox.setOnClickListener(onClickListener);
        LinearLayout.LayoutParams l = ScreenTools.getLinearLayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);

        l.leftMargin = 20;
        l.rightMargin = 10;
        addView(checkBox, l);

        titleTxt = new TextView(ct);
        titleTxt.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        titleTxt.setText(getContext().getString(R.string.menu2) + "0");
        titleTxt.setTextColor(getContext().getResources().getColor(R.color.dark_gray));
        titleTxt.setSingleLine(true);
        addView(titleTxt);

        // Buttons are 40 units square on non-phone screens and 30 on phones; phones also get
        // spacer text views around the color buttons.
        int btn_len = !ScreenTools.isPhone ? 40 : 30;
        if (ScreenTools.isPhone) {
            TextView txt = new TextView(ct);
            txt.setText("     ");
            addView(txt, ScreenTools.getLinearLayoutParams(10, 40));
        }
        for (int i = 0; i < 4; i++) {
            btnArr[i] = new Button(ct);
            btnArr[i].setBackgroundResource(buttonColor[i]);
            // The ids 0 to 3 double as indexes into PianoConstants.colorArr in the click handler,
            // so they must not collide with the 100/101 volume ids.
            btnArr[i].setId(i);
            btnArr[i].setOnClickListener(onClickListener);
            addView(btnArr[i], ScreenTools.getLinearLayoutParams(btn_len, btn_len));
        }

        if (ScreenTools.isPhone) {
            TextView txt = new TextView(ct);
            txt.setText(" ");
            addView(txt, ScreenTools.getLinearLayoutParams(10, 40));
        }

        volTxt = new TextView(ct);
        volTxt.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
        volTxt.setText("1.0");
        volTxt.setTextColor(Color.GRAY);
        volTxt.setSingleLine(true);

        for (int i = 0; i < 2; i++) {
            Button btn = new Button(ct);
            btn.setBackgroundResource(toneStateDrawable[i]);
            // Ids 100 and 101 let the shared click listener tell volume down from volume up.
            btn.setId(i + 100);
            btn.setOnClickListener(onClickListener);
            addView(btn, ScreenTools.getLinearLayoutParams(btn_len, btn_len));
            // The volume label is inserted right after the down button, so the row reads down,
            // value, up.
            if (i == 0) {
                addView(volTxt);
            }

        }

    }

    /**
     * Phones show the menu2 string plus a one-based track number, and other screens show the
     * number only; for example, track 0 shows as 1.
     */
    public void render(int track) {
        this.track = track;
        if (ScreenTools.isPhone)
            titleTxt.setText(getContext().getString(R.string.menu2) + (this.track + 1));
        else
            titleTxt.setText((this.track + 1) + "");

        int color = mPlayer.ypadPlayer.trackColors[track];
        // Exactly the button whose colorArr entry equals the track's stored color gets the
        // selected drawable; if none matches, all four show as unselected.
        for (int i = 0; i < 4; i++) {
            if (color == PianoConstants.colorArr[i]) {
                btnArr[i].setBackgroundResource(buttonColorSelected[i]);
            } else
                btnArr[i].setBackgroundResource(buttonColor[i]);
        }

        DecimalFormat decimalFormat = new DecimalFormat("0.0");
        volTxt.setText(decimalFormat.format(mPlayer.ypadPlayer.trackVolumes[track]));

        // The checkbox mirrors the volume: it is unchecked only at exactly 0, so stepping the
        // volume down to 0 also unchecks it.
        if (mPlayer.ypadPlayer.trackVolumes[track] == 0) {
            checkBox.setChecked(false);
        } else {
            checkBox.setChecked(true);
        }
    }

    private OnClickListener onClickListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            // Checking sets the volume to 1 and unchecking sets it to 0. Either way the color is
            // reset to the default cycle of colorArr[track % 3]; for example, track 4 gets
            // colorArr[1].
            if (checkBox == v) {
                if (checkBox.isChecked()) {
                    mPlayer.ypadPlayer.trackVolumes[track] = 1;
                } else {
                    mPlayer.ypadPlayer.trackVolumes[track] = 0;
                }
                mPlayer.ypadPlayer.trackColors[track] = PianoConstants.colorArr[track % 3];
            } else {

                int id = v.getId();
                if (id == 100) {
                    // Steps down only while the volume is above 0, so repeated presses stop at 0.
                    if (mPlayer.ypadPlayer.trackVolumes[track] > 0) {
                        mPlayer.ypadPlayer.trackVolumes[track] -= 0.1;
                        // This subtraction leaves round(v*10)/10, snapping the value to the
                        // nearest tenth so repeated 0.1 steps do not build up binary rounding
                        // drift; for example, 0.7999999 becomes 0.8.
                        mPlayer.ypadPlayer.trackVolumes[track] -= mPlayer.ypadPlayer.trackVolumes[track]
                                - Math.round(mPlayer.ypadPlayer.trackVolumes[track] * 10) / 10.0;
                    }
                } else if (id == 101) {
                    // Steps up only while the volume is below 2; after snapping, the value tops
                    // out at 2.0.
                    if (mPlayer.ypadPlayer.trackVolumes[track] < 2) {
                        mPlayer.ypadPlayer.trackVolumes[track] += .1;
                        mPlayer.ypadPlayer.trackVolumes[track] -= mPlayer.ypadPlayer.trackVolumes[track]
                                - Math.round(mPlayer.ypadPlayer.trackVolumes[track] * 10) / 10.0;
                    }

                } else {
                    // Any other id is a color button id from 0 to 3, used directly as the colorArr
                    // index.
                    mPlayer.ypadPlayer.trackColors[track] = PianoConstants.colorArr[id];
                }
            }
            // Redraws the row from the updated arrays, which also syncs the checkbox and the
            // highlighted color.
            render(track);


        }
    };

}
