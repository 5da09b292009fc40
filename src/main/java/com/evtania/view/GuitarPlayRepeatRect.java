/*
 * Draws the A–B repeat range as translucent rounded rectangles, one per line of beats, with start
 * and end marker bitmaps above each segment. When the static flag GuitarPlayActivity.isRepeat is
 * set, the next draw clears it and sets the range to the measure holding the current beat. That
 * measure is found from the time signature in force at the beat's beginTick. Other draws repaint
 * the stored range. preIndex and nextIndex index the current track's decoded beats; clickA and
 * clickB move either end and redraw.
 */
package com.evtania.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.leff.midiplus.event.meta.TanTimeSignature;
import com.evtania.entity.BeatEntity;
import com.evtania.entity.GpadEntity;
import com.evtania.guitar.R;
import com.evtania.guitar.solbevik.lguitar.library.comm.Tools;
import com.evtania.play.guitar.GuiPlayUtil;
import com.evtania.play.guitar.GuitarPlayActivity;
import com.evtania.play.guitar.GuitarPlayControl;
import com.evtania.util.WindowSize;

import java.util.ArrayList;
import java.util.List;

import lib.tan8.util.ScreenTools;

public class GuitarPlayRepeatRect extends View {
    private Paint paintRepeat;
    private Context context;
    private BeatEntity dataForTract;
    private float scalInit;
    private GuitarPlayControl guitarPlayControl;
    /**
     * First beat of the range; -1 means no range, which isRepeat reports.
     */
    private int preIndex = -1;
    /**
     * Exclusive end beat index; it may reach or pass the beat count, meaning the range runs to the
     * track's end.
     */
    private int nextIndex;

    public GuitarPlayRepeatRect(Context context, AttributeSet attrs) {
        super(context, attrs);
        paintRepeat = new Paint();
        paintRepeat.setColor(Color.argb(70, 102, 177, 231));
        this.context = context;
        guitarPlayControl = GuitarPlayControl.getInstance();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The flag is consumed here, so only one draw recomputes the range from the current beat.
        if (GuitarPlayActivity.isRepeat) {
            GuitarPlayActivity.isRepeat = false;
            repeatInit(canvas);
        } else {
            drawRepeat(canvas);
        }
    }

    private void repeatInit(Canvas canvas) {
        GpadEntity gpadEntity = GuitarPlayControl.getInstance().getGpadEntity();
        List<TanTimeSignature> tanTimeSignatureList = gpadEntity.getTime_signature_list();
        TanTimeSignature timeSignature = null;
        // With one signature it is used directly. Otherwise the signature whose tick span holds
        // beginTick is chosen, falling back to the last one.
        if (tanTimeSignatureList.size() != 1) {
            for (int i = 0; i < tanTimeSignatureList.size(); i++) {
                TanTimeSignature t = tanTimeSignatureList.get(i);

                // The last-index test comes first, so get(i + 1) is never read past the end.
                if (i == tanTimeSignatureList.size() - 1
                        || t.getTick() <= dataForTract.beginTick && dataForTract.beginTick < tanTimeSignatureList.get(i + 1).getTick()) {
                    timeSignature = t;
                    break;
                }
            }
        } else {
            timeSignature = tanTimeSignatureList.get(0);
        }
        if (timeSignature != null) {
            // Ticks per beat for this signature's note value; times the numerator gives ticks per
            // measure. E.g. 480 per quarter in 6/8 gives 240 and 1440.
            int pTems = gpadEntity.getTicks_per_quarter() * 4 / timeSignature.denominator;
            int measureTick = timeSignature.getNumerator() * pTems;
            // Measure number by integer division. E.g. beginTick 4000 with 1920-tick measures
            // gives 2, so the ticks 3840 to 5760 are turned into beat indices.
            int currentIndex = dataForTract.beginTick / measureTick;
            preIndex = GuiPlayUtil.findBeatIndex(currentIndex * measureTick);
            nextIndex = GuiPlayUtil.findBeatIndex(measureTick * (currentIndex + 1));
            drawRepeat(canvas);
        }
    }

    private void drawRepeat(Canvas canvas) {

        if (preIndex == -1) {
            // With no range an empty rectangle is drawn, so nothing shows.
            canvas.drawRoundRect(new RectF(0, 0, 0, 0), 5, 5, paintRepeat);
        } else {
            ArrayList<BeatEntity> beatForTrackList = guitarPlayControl.getGpadEntity().getTrack_data().get(guitarPlayControl.getTrackIndex()).getDecodedBeats();
            // end is the last beat visited (inclusive). If nextIndex passes the list, end clamps
            // to the last beat and reb becomes the size to mark a range that runs to the track's
            // end.
            int reb = nextIndex;
            int end = nextIndex;
            BeatEntity lineStart = beatForTrackList.get(preIndex);

            if (nextIndex >= beatForTrackList.size()) {
                end = beatForTrackList.size() - 1;
                reb = beatForTrackList.size();
            }

            // one rounded rect per line of beats
            for (int j = preIndex; j <= end; j++) {
                BeatEntity b = beatForTrackList.get(j);
                // lineStart is the first beat of the current line; a segment closes when the line top
                // changes or at the range end.
                if (lineStart.touchRect.top != b.touchRect.top || j == end) {
                    float rLeft = lineStart.touchRect.left;
                    float rtop = lineStart.touchRect.top;
                    float rHeight = lineStart.touchRect.height;
                    // Despite its name this holds the segment's right x coordinate, passed as
                    // RectF's right.
                    float rWidth = 0;

                    // On the same line and not the track's last beat, the segment stops at this
                    // beat's left edge. At the track's last beat in a range reaching the end, or a
                    // range starting there, it takes the whole beat. After a line change it stops
                    // at the previous beat's right edge.
                    if (lineStart.touchRect.top == b.touchRect.top && j != beatForTrackList.size() - 1) {
                        rWidth = b.touchRect.left;
                    } else if ((lineStart.touchRect.top == b.touchRect.top && j == beatForTrackList.size() - 1 && reb >= beatForTrackList.size()) || preIndex == beatForTrackList.size() - 1) {
                        rWidth = b.touchRect.left + b.touchRect.width;
                    } else {
                        BeatEntity previousBeat = beatForTrackList.get(j - 1);
                        rWidth = previousBeat.touchRect.width + previousBeat.touchRect.left;
                    }
                    // Same page-stack offset as the cursor view: page index times (height plus
                    // gap).
                    int pageTop = lineStart.pageIndex * guitarPlayControl.getPageGap() + guitarPlayControl.getPageHeight() * lineStart.pageIndex;
                    RectF rectF = new RectF(rLeft * scalInit, rtop * scalInit + pageTop, rWidth * scalInit, (rHeight + rtop) * scalInit + pageTop);
                    canvas.drawRoundRect(rectF, 5, 5, paintRepeat);
                    // Marker bitmaps are decoded and scaled for each segment drawn, inside onDraw.
                    int imageSize = WindowSize.dipToPx(ScreenTools.getTextSizeFromXML(R.dimen.a));
                    Bitmap startMarker = Tools.scaleBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.ad), imageSize, imageSize);
                    Bitmap endMarker = Tools.scaleBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.ae), imageSize, imageSize);
                    // Each marker is centred on its segment edge and sits just above the segment's
                    // top.
                    canvas.drawBitmap(startMarker, rLeft * scalInit - imageSize / 2, rtop * scalInit + pageTop - imageSize, null);
                    canvas.drawBitmap(endMarker, rWidth * scalInit - imageSize / 2, pageTop + rtop * scalInit - imageSize, null);

                    lineStart = b;
                    // The last beat starts its own line: visit it again to draw that line.
                    if (j == end && reb >= beatForTrackList.size() && rtop != b.touchRect.top) {
                        // After the decrement the loop revisits end with lineStart now at that
                        // beat, drawing its one-beat line. rtop then matches, so it does not
                        // repeat again.
                        j--;
                    }
                }
            }
        }
    }

    public void setDataForTract(BeatEntity dataForTract) {
        this.dataForTract = dataForTract;
    }

    public void setScalInit(float scalInit) {
        this.scalInit = scalInit;
    }

    /**
     * Moves the start only if it stays before the exclusive end.
     */
    public void clickA(int index) {
        if (index < nextIndex) {
            preIndex = index;
            invalidate();
        }
    }

    /**
     * The clicked beat becomes the last one included. E.g. preIndex 4 and clickB(4) gives
     * nextIndex 5, covering beat 4 alone.
     */
    public void clickB(int index) {
        if (index + 1 > preIndex) {
            nextIndex = index + 1;
            invalidate();
        }
    }

    public boolean isRepeat() {
        return preIndex != -1;
    }

    public int getPreIndex() {
        return preIndex;
    }

    /**
     * Passing -1 clears the range for isRepeat and drawRepeat.
     */
    public void setPreIndex(int preIndex) {
        this.preIndex = preIndex;
    }

    public int getNextIndex() {
        return nextIndex;
    }
}
