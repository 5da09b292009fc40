/*
 * Marks every fretboard position that sounds the currently detected note, drawing a dot with the
 * note name. It then encodes the board as six rows of 32 on/off cells and sends them over
 * Bluetooth. A send happens only when the encoded board changes. The last seven cells of each row
 * carry the 7-bit binary of getFvPower instead of note marks.
 */
package com.solbevik.lguitar.music.activity.tuner;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.evtania.guitar.R;
import com.evtania.guitar.solbevik.bluetooth.BluetoothControlPlus;
import com.evtania.guitar.solbevik.lguitar.audioAnalyser.utils.TunerInfo;
import com.evtania.guitar.solbevik.lguitar.library.comm.GDF;
import com.evtania.guitar.solbevik.lguitar.library.comm.Tools;
import com.evtania.guitar.solbevik.lguitar.library.comm.windowsHW;
import com.evtania.util.DataUtil;
import com.solbevik.lguitar.music.activity.chord.TabViewBase;

public class TabView extends TabViewBase implements ViewInterface{
    /**
     * Last payload sent, kept so an unchanged board is not sent again.
     */
    private String VIewPrev = "";
    private Paint paintForWhite = new Paint();

    public TabView(Context context) {
        super(context);
        paintForWhite.setTextAlign(Paint.Align.CENTER);
        paintForWhite.setColor(Color.argb(255, 255, 255, 255));
        paintForWhite.setAntiAlias(true);
    }

    public TabView(Context context, AttributeSet attrs) {
        super(context);
        paintForWhite.setTextAlign(Paint.Align.CENTER);
        paintForWhite.setColor(Color.argb(255, 255, 255, 255));
        paintForWhite.setAntiAlias(true);
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawView(canvas);
    }

    @Override
    public void drawView(Canvas canvas) {
        // Grid indexed as [fret position][string]; 1 means that cell is lit.
        int[][] tmpField = new int[32][6];

        // Note-name text is sized to 1/2.5 of the gap between the first two fret positions.
        paintForWhite.setTextSize((float) ((tabPressX[1] - tabPressX[0])/2.5));
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(getResources().getColor(R.color.n));
        Paint.FontMetrics fontMetrics = paintForWhite.getFontMetrics();
        // Offset from the text baseline that centres the glyphs vertically on the dot.
        float textSizeHalf = (fontMetrics.bottom - fontMetrics.top) / 2 - fontMetrics.bottom;
        for (int string = 0; string < 6; string++) {
            for (int pos = 0; pos < tabPressX.length; pos++) {
                // String 0 uses guitarTuning[5], so the tuning table runs in the opposite order to
                // the drawing rows; a position matches when open-string note plus fret equals the
                // detected note.
                if (TunerInfo.noteIndex == GDF.guitarTuning[5 - string] + pos) {
                    canvas.drawCircle(tabPressX[pos], tabPressY[string], dotSize, paint);
                    canvas.drawText(GDF.noteNames[(GDF.guitarTuning[5 - string] + pos) % 12], tabPressX[pos], tabPressY[string] + textSizeHalf,
                            paintForWhite);
                    tmpField[pos][string] = 1;
                }
            }
        }

        for (int i = 0; i < 6; i++) {
            // The same padded 7-character string is written into cells 25–31 of every string,
            // replacing any note marks there.
            String fv = DataUtil.toBinaryPadded(getFvPower(), 7);
            for (int
                 j = 25; j < 32; j++) {
                // Each character is a single digit, parsed as 0 or 1.
                int x = Integer.valueOf(fv.substring(j - 25, j - 25 + 1));
                tmpField[j][i] = x;
            }
        }
        String hexStr = "";
        for (int i = 0; i < 6; i++) {
            String nowStr = "";
            for (int j = 0; j < 32; j++) {
                nowStr += tmpField[j][i];
            }
            // Each string's 32 digits are converted by Tools.toHex, and the six results are joined
            // in string order.
            hexStr += Tools.toHex(nowStr);
        }
        // The payload is the six-string block repeated twice.
        if (!VIewPrev.equals(hexStr+hexStr)){
            BluetoothControlPlus.getInstance().sendData(hexStr+hexStr);
            VIewPrev = hexStr+hexStr;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // Height comes from windowsHW.getBarHeight rather than from the measure spec.
        setMeasuredDimension(View.MeasureSpec.getSize(widthMeasureSpec),
                windowsHW.getBarHeight());
    }

    @Override
    public void startRecord() {
        // Only requests a redraw, so the board and the Bluetooth payload update through onDraw.
        invalidate();
    }

}
