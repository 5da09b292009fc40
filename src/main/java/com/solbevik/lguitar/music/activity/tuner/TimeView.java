/*
 * Draws a guitar tuner on a translucent SurfaceView from a background thread that reads the shared
 * TunerInfo readings. Each loop pass locks three regions in turn. The first is a scrolling pitch
 * trace over a 12-row note grid. The second is a top band with the raw readings and a per-string
 * verdict. The third is a middle band with a needle that eases toward the measured offset above a
 * -50..+50 scale. Fields carry state between passes: the locked string index, a run of
 * in-tolerance frames, the needle's current and target x, and the trace column; surfaceCreated
 * starts the thread through startRecord, and surfaceDestroyed stops and joins it.
 */
package com.solbevik.lguitar.music.activity.tuner;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.evtania.guitar.R;
import com.evtania.guitar.solbevik.lguitar.audioAnalyser.utils.GDF1;
import com.evtania.guitar.solbevik.lguitar.audioAnalyser.utils.TunerInfo;
import com.evtania.guitar.solbevik.lguitar.audioAnalyser.utils.TurnConfig;
import com.evtania.guitar.solbevik.lguitar.library.comm.Tools;
import com.evtania.util.WindowSize;

import java.text.DecimalFormat;

import lib.tan8.util.ScreenTools;

/**
 * drawView is an empty override, so all painting happens on the draw thread; the SurfaceHolder
 * callbacks decide when that thread runs.
 */
public class TimeView extends SurfaceView implements SurfaceHolder.Callback, ViewInterface {

    /**
     * Running mean of each frame's distance from the nearest semitone, set on every loud frame to
     * CFtotal / position.
     */
    private double AVGchafen;

    /**
     * Target x for the needle bitmap; drawBtm moves mb_defaultScrollX toward it by one step per
     * call.
     */
    private float bitmap_width;

    /**
     * Seven bounds giving six half-open MIDI ranges [XIAN[i], XIAN[i+1]), one per entry of STRINGS
     * in the same order.
     */
    private float[] XIAN;//存放相应音名的范围
    /**
     * Index-aligned with STRINGS; each value lies inside its XIAN range, e.g. 45 in [42.5, 47.5)
     * for "A".
     */
    private int[] XIAN_CENTER;//存放相应音名的最佳音分值
    /**
     * Offset text under the needle; it is left unchanged on in-tolerance frames, so the last
     * off-pitch reading stays on screen.
     */
    private String strRemind = "";

    /**
     * When not -1 it indexes XIAN_CENTER and STRINGS; isTuning is true exactly while it holds a
     * valid index, since both are set and cleared together.
     */
    private int XIAN_INDEX = -1;//表示是否找到 线的标志，即到了哪一线

    /**
     * Adjusted in both the top-band pass and the needle-band pass, so one loop pass can move it
     * twice; equality with NEED_SUCCESS_TIME shows the in-tune state.
     */
    private int mb_success_count = 0;//连续音准的次数

    /**
     * Top y of the note grid, which spans DEV_TOP to DEV_TOP + 12 * DeVi_Line, i.e. 270 to 570.
     */
    private int DEV_TOP = 270;

    /**
     * Truncated pitch class (averageMidi % 12) captured when a string is locked; a different class
     * on a later frame drops the lock.
     */
    private int centLast;
    private final int NEED_SUCCESS_TIME = 6;
    /**
     * Sum of per-frame semitone distances since the trace last wrapped.
     */
    private double CFtotal;
    private boolean isTuning = false;

    private Paint paint;
    private SurfaceHolder holder;
    /**
     * Volatile so the loop sees the null written by surfaceDestroyed; it also tells an old loop
     * that a newer thread has replaced it.
     */
    private volatile Thread drawThread;

    /**
     * Pixel spacing between grid rows; one unit of pitch class equals one row.
     */
    private final int DeVi_Line = 25;
    /**
     * 开始绘制你标志的初始位置
     */
    private int position = 0;
    private String[] STRINGS = {"E", "A", "D", "G", "B", "E"};
    private String TAG = TimeView.class.getSimpleName();//log标示
    /**
     * Semitones per octave; used for octave folding and as the grid row count.
     */
    private final int ONE_OCTAVE = 12;

    /**
     * Current x of the needle bitmap, eased toward bitmap_width by drawBtm.
     */
    private float mb_defaultScrollX;

    public TimeView(Context context) {
        super(context);
        mb_defaultScrollX = getWidth() / 2 - 10;
        XIAN = new float[]{30, 42.5f, 47.5f, 52.5f, 57.5f, 61, 88};//音名的范围，前一个到后一个  顺序
        XIAN_CENTER = new int[]{40, 45, 50, 55, 59, 64};//中心点
        paint = new Paint();
        // Registers this view as the holder callback, so creating the surface starts the draw
        // thread; the surface is placed above its window with a translucent format.
        holder = this.getHolder();
        holder.addCallback(this);
        setZOrderOnTop(true);
        getHolder().setFormat(PixelFormat.TRANSLUCENT);
        setBackgroundColor(bgColor);
    }

    //把音分值换算到与note同一八度内最近的位置
    private float nearestCentOfMidiNote(int note, float finalCent) {
        float modMidi;
        float midiCents;
        // Integer division keeps the octave base: note 45 gives 45 / 12 * 12 = 36.
        modMidi = note / ONE_OCTAVE * ONE_OCTAVE;
        midiCents = modMidi + finalCent;
        // Only an upward correction is made: with note 45 and finalCent 2, 36 + 2 = 38 lies 7
        // below, so 50 is returned; with finalCent 9 the result 45 is kept.
        if (note - midiCents > 6) {
            midiCents += ONE_OCTAVE;
        }
        return midiCents;
    }

    /**
     * Field initializers run before the constructor body, so bgColor is already set when
     * setBackgroundColor uses it.
     */
    private int bgColor = Color.rgb(225, 225, 255);


    @Override
    public void drawView(Canvas canvas) {

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // When pitchCount is non-zero, the height becomes the parent's current height split evenly
        // by pitchCount; otherwise the size measured by super stands.
        if (TunerInfo.pitchCount != 0)
            setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), ((View) getParent()).getHeight() / TunerInfo.pitchCount);
    }

    private void drawBtm(Canvas canvas, boolean isTransparent, boolean isRight) {
        // The step is a fortieth of the width, or a tenth once the needle is at least a third of
        // the width away; with width 400 that is 10 px, or 40 px once the gap reaches 133.
        int distance = getWidth() / 40;

        if (Math.abs(mb_defaultScrollX - bitmap_width) >= getWidth() / 3) {
            distance = getWidth() / 10;
        }
        // Each branch clamps so the step never overshoots the target; when the two are equal
        // nothing moves.
        if (mb_defaultScrollX > bitmap_width) {
            mb_defaultScrollX = mb_defaultScrollX - distance < bitmap_width ? bitmap_width : mb_defaultScrollX - distance;
        }
        if (mb_defaultScrollX < bitmap_width) {
            mb_defaultScrollX = mb_defaultScrollX + distance > bitmap_width ? bitmap_width : mb_defaultScrollX + distance;
        }

        // The bitmap is decoded and scaled on every call, which means once per loop pass that
        // reaches the needle band.
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.af);
        bitmap = Tools.scaleBitmap(bitmap, ScreenTools.dip2px(5), 150);
        // The faded form draws with alpha 75; the normal form draws with no paint.
        if (isTransparent) {
            Paint uppaint = new Paint();
            uppaint.setStyle(Paint.Style.STROKE);
            uppaint.setAlpha(75);
            canvas.drawBitmap(bitmap, mb_defaultScrollX, 100, uppaint);
        } else {
            canvas.drawBitmap(bitmap, mb_defaultScrollX, 100, null);
        }
    }

    /**
     * Each pass repaints three regions in order, each in its own lock and finally-unlock, so an
     * exception in one region still posts it and lets the next region draw.
     */
    class DrawThread implements Runnable {// 发频率波图

        @Override
        public void run() {
            // Every surfaceCreated starts a DrawThread. The loop ends when TunerInfo.recording
            // turns false or when this is no longer the current draw thread.
            while (TunerInfo.recording && Thread.currentThread() == drawThread) {
                Canvas canvas = null;
                if (STRINGS == null || XIAN == null || XIAN_CENTER == null) {
                    break;
                }

                // Text size width/8 is set only to measure widthFlag, which positions the string
                // verdict in the top band; later steps set their own sizes before drawing.
                paint.setTextSize(getWidth() / 8);
                float widthFlag = paint.measureText("11.1");
                try {
                    // After the first frame only a 2-px column at position is locked, so earlier
                    // columns stay on the surface and form a scrolling trace; position 0 repaints
                    // the whole surface and grid, which clears the old trace.
                    if (position != 0) {
                        canvas = holder.lockCanvas(new Rect(position, 0, position + 2, getHeight()));
                    } else {
                        canvas = holder.lockCanvas(null);
                        canvas.drawColor(bgColor);

                        // i runs from 0 to 12, giving 13 lines that bound 12 rows; a label is
                        // drawn only where NOTE_NAMES has an entry.
                        for (int i = 0; i <= ONE_OCTAVE; i++) {
                            paint.setColor(Color.rgb(156, 120, 155));
                            paint.setStrokeWidth(1);
                            canvas.drawLine(40, DEV_TOP + i * DeVi_Line, getWidth() - 20, DEV_TOP + i * DeVi_Line, paint);
                            paint.setTextSize(20);
                            if(i < TurnConfig.NOTE_NAMES.length) {
                                canvas.drawText(TurnConfig.NOTE_NAMES[i], 10, DEV_TOP + i * DeVi_Line + 20, paint);
                            }
                        }

                    }
                    // Frames at volume 35 or below draw nothing in the column and do not advance
                    // position, so the trace pauses during silence.
                    if (TunerInfo.volume > 35) {
                        if (TunerInfo.stable) {

                            paint.setColor(Color.BLACK);//设置频率点

                            int height = getHeight() / 50;
                            // Absolute pitch: MIDI 38 sits at the bottom and each semitone rises
                            // getHeight() / 50 px (integer division); e.g. height 800 gives 16 px,
                            // so MIDI 45 lands at 800 - 7 * 16 = 688.
                            int y = (int) (getHeight() - ((TunerInfo.averageMidi - 38) * height));

                            paint.setStrokeWidth(3);
                            canvas.drawLine(position, y, position + 2, y, paint);

                            // A thick green mark appears while no string is locked and the
                            // variance is at most 0.2; otherwise the mark is purple.
                            if (!isTuning && TunerInfo.pitchVariance <= 0.2f) {
                                paint.setStrokeWidth(15);
                                paint.setColor(Color.rgb(76, 188, 16));
                            } else {
                                paint.setColor(Color.rgb(156, 50, 155));
                            }

                            // Pitch class folded onto the grid: averageMidi 45.0 gives 45 % 12 =
                            // 9, so y = 270 + 300 - 225 = 345.
                            int centY = (int) (DEV_TOP + 12 * DeVi_Line - ((TunerInfo.averageMidi) % 12 * DeVi_Line));

                            canvas.drawLine(position, centY, position + 2, centY, paint);
                            paint.setStrokeWidth(1);
                        } else {
                            paint.setColor(Color.BLACK);//设置频率点
                            paint.setStrokeWidth(3);
                            // Unstable readings put fixed marks at y 640 and 620 instead of
                            // plotting the pitch.
                            canvas.drawLine(position, 640, position + 3, 640, paint);

                            paint.setColor(Color.rgb(156, 50, 155));
                            canvas.drawLine(position, 620, position + 3, 620, paint);
                            paint.setStrokeWidth(1);
                        }

                        position = position + 2;

                        // Wrapping also resets CFtotal, so the running mean covers one sweep.
                        if (position > (getWidth() - 20)) {
                            CFtotal = 0f;
                            position = 0;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (canvas != null) {
                        holder.unlockCanvasAndPost(canvas);
                        canvas = null;
                    }
                }

                try {
                    // Top band, y 0 to 100; the locked canvas clips drawing to this band, so the
                    // full-size fill below repaints only the band.
                    canvas = holder.lockCanvas(new Rect(0, 0, getWidth(), 100));

                    if (TunerInfo.volume > 35) {

                        // Distance from the nearest semitone, from 0 to 0.5; e.g. 45.3 gives 0.3.
                        // Right after a wrap position is 0, and the double division yields
                        // infinity or NaN instead of throwing.
                        double chafen = Math.abs(Math.round(TunerInfo.averageMidi) - TunerInfo.averageMidi);
                        CFtotal = chafen + CFtotal;
                        AVGchafen = CFtotal / position;
                        if (isTuning) {
                            paint.setColor(Color.rgb(166, 166, 155));
                            canvas.drawRect(new Rect(0, 0, getWidth(), getHeight()), paint);

                            paint.setColor(Color.rgb(45, 45, 45));
                            paint.setTextSize(25);
                            canvas.drawText("HZ:" + TunerInfo.frequency, 120, paint.getTextSize(), paint);
                            canvas.drawText("FC:" + TunerInfo.pitchVariance, 120, paint.getTextSize() * 2, paint);
                            canvas.drawText("YF:" + TunerInfo.averageMidi, 120, paint.getTextSize() * 3, paint);
                        } else {
                            paint.setColor(Color.rgb(166, 166, 155));
                            canvas.drawRect(new Rect(0, 0, getWidth(), getHeight()), paint);

                            paint.setColor(Color.rgb(70, 38, 160));
                            paint.setTextSize(25);
                            canvas.drawText("HZ:" + TunerInfo.frequency, 120, paint.getTextSize(), paint);
                            canvas.drawText("FC:" + TunerInfo.pitchVariance, 120, paint.getTextSize() * 2, paint);
                            canvas.drawText("YF:" + TunerInfo.averageMidi, 120, paint.getTextSize() * 3, paint);
                        }
                        //判断和上次所在的线是不是一样  弦的标识
                        if (XIAN_INDEX == -1 && TunerInfo.pitchVariance <= 0.2f) {
                            isTuning = true;
                            mb_success_count = 0;

                            // Example: averageMidi 45.3 falls in [42.5, 47.5), giving index 1
                            // ("A") and centLast (int)(45.3 % 12) = 9; a value below 30, or at or
                            // above 88, matches nothing.
                            for (int i = 0; i < XIAN.length - 1; i++) {
                                if (TunerInfo.averageMidi >= XIAN[i] && TunerInfo.averageMidi < XIAN[i + 1]) {
                                    XIAN_INDEX = i;
                                    centLast = (int) (TunerInfo.averageMidi % 12);
                                }
                            }
                            isTuning = XIAN_INDEX != -1;
                        }

                        // Drops the lock when the variance reaches 0.4, the reading is unstable,
                        // or the truncated pitch class differs from centLast; this check also runs
                        // on the frame in which a string was just found.
                        if ((TunerInfo.pitchVariance >= 0.4f) || !TunerInfo.stable || (centLast != (int) (TunerInfo.averageMidi % 12))) {
                            isTuning = false;
                            XIAN_INDEX = -1;
                            mb_success_count = 0;
                        }

                        if (isTuning && TunerInfo.pitchVariance < 0.4f) {

                            String centDrawStr = "";
                            DecimalFormat df = new DecimalFormat("0.0000");
                            // averageNoteClass is moved into the octave of the string's centre, so
                            // it can be compared with the centre ± GDF1.tolerance.
                            float modMidi = nearestCentOfMidiNote(XIAN_CENTER[XIAN_INDEX], (float) TunerInfo.averageNoteClass);

                            if (modMidi > XIAN_CENTER[XIAN_INDEX] + GDF1.tolerance) {
                                // The shown offset is measured from the edge of the tolerance band
                                // in pitch-class units: centre 45 gives 45 % 12 = 9, so a note
                                // class of 9.5 with tolerance 0.2 shows 0.3000.
                                centDrawStr = "偏高了" + df.format((float) ((TunerInfo.averageNoteClass) - (XIAN_CENTER[XIAN_INDEX] % 12 + GDF1.tolerance)));
                                mb_success_count = (mb_success_count - 1) < 0 ? 0 : mb_success_count - 1;//将后边的++进行减
                            } else if (modMidi < XIAN_CENTER[XIAN_INDEX] - GDF1.tolerance) {
                                centDrawStr = "偏低了" + df.format((float) ((TunerInfo.averageNoteClass) - (XIAN_CENTER[XIAN_INDEX] % 12 - GDF1.tolerance)));
                                mb_success_count = (mb_success_count - 1) < 0 ? 0 : mb_success_count - 1;//将后边的++进行减
                            } else {
                                // In tolerance the count grows by one per frame and is pulled back
                                // to NEED_SUCCESS_TIME once it goes past it; out of tolerance it
                                // drops by one, but not below 0.
                                if (mb_success_count > NEED_SUCCESS_TIME) {
                                    mb_success_count = NEED_SUCCESS_TIME;
                                } else {
                                    mb_success_count++;
                                }
                            }

                            if (mb_success_count == NEED_SUCCESS_TIME) {
                                // Drawn at x = width - 2 * widthFlag, at a y of twice the current
                                // text size.
                                canvas.drawText(STRINGS[XIAN_INDEX] + " 正好", getWidth() - 2 * widthFlag, (paint.getTextSize() * 2), paint);
                            } else {
                                canvas.drawText(STRINGS[XIAN_INDEX] + " " + centDrawStr, getWidth() - 2 * widthFlag, paint.getTextSize() * 2, paint);
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (canvas != null) {
                        holder.unlockCanvasAndPost(canvas);
                        canvas = null;
                    }
                }

                try {

                    // Middle band, y 100 to 250, holding the needle, the centre line and the
                    // scale.
                    canvas = holder.lockCanvas(new Rect(0, 100, getWidth(), 250));
                    if (isTuning) {
                        if (TunerInfo.volume > 35) {
                            // The background is darker while the variance is at most 0.2.
                            if (TunerInfo.pitchVariance <= 0.2f) {
                                paint.setColor(Color.rgb(114, 99, 90));
                            } else {
                                paint.setColor(Color.rgb(120, 120, 120));
                            }

                            canvas.drawRect(new Rect(0, 0, getWidth(), getHeight()), paint);

                            paint.setColor(Color.rgb(6, 198, 188));
                            paint.setTextSize(25);

                            if(isTuning) {

                                // Unlike the top band, this compares averageNoteClass directly
                                // with the centre's pitch class, without octave folding; centReal
                                // stays 0 inside tolerance, so the needle target is the centre.
                                if (TunerInfo.pitchVariance < 0.5f) {
                                    float centReal = 0;
                                    DecimalFormat df = new DecimalFormat("0.0000");
                                    if (TunerInfo.averageNoteClass > (XIAN_CENTER[XIAN_INDEX] % 12 + GDF1.tolerance)) {
                                        centReal = (float) ((TunerInfo.averageNoteClass) - (XIAN_CENTER[XIAN_INDEX] % 12 + GDF1.tolerance));
                                        strRemind = "+" + df.format(centReal);

                                        mb_success_count = (mb_success_count - 1) < 0 ? 0 : mb_success_count - 1;//将后边的++进行减
                                    } else if (TunerInfo.averageNoteClass < (XIAN_CENTER[XIAN_INDEX] % 12 - GDF1.tolerance)) {
                                        centReal = (float) ((TunerInfo.averageNoteClass) - (XIAN_CENTER[XIAN_INDEX] % 12 - GDF1.tolerance));
                                        strRemind = "" + df.format(centReal);
                                        mb_success_count = (mb_success_count - 1) < 0 ? 0 : mb_success_count - 1;//将后边的++进行减
                                    } else {
                                        if (mb_success_count > NEED_SUCCESS_TIME) {
                                            mb_success_count = NEED_SUCCESS_TIME;
                                        } else {
                                            mb_success_count++;
                                        }
                                    }

                                    // Needle target: one unit of offset moves a third of the
                                    // usable width. E.g. width 650 gives leftXi 200, so centReal
                                    // 0.5 yields 200 * 0.5 + 300 = 400, which is then clamped to
                                    // [25, width - 25].
                                    float leftXi = (getWidth() - 50) / 3.0f;
                                    bitmap_width = (leftXi * centReal + (getWidth() / 2 - 25));


                                    if (bitmap_width > (getWidth() - 25))//越界判断，纠正
                                        bitmap_width = (getWidth() - 25);
                                    if (bitmap_width < 25) {
                                        bitmap_width = 25;
                                    }

                                    // drawBtm draws the bitmap with no paint here, so the green
                                    // only colours the centre line and the label drawn after it.
                                    if (mb_success_count == NEED_SUCCESS_TIME) {
                                        paint.setColor(Color.rgb(76, 188, 16));
                                        drawBtm(canvas, false, true);
                                    } else {
                                        drawBtm(canvas, false, false);
                                    }
                                    canvas.drawLine(getWidth() / 2, 100, getWidth() / 2, 250, paint);
                                    canvas.drawText(STRINGS[XIAN_INDEX] + " " + strRemind, getWidth() / 2 - 50, 240, paint);
                                } else {
                                    drawBtm(canvas, false, false);
                                }
                            }
                        } else {
                            // Locked but quiet: the needle is drawn faded and keeps easing toward
                            // the last target.
                            drawBtm(canvas, true, false);
                        }
                    } else {
                        // With no string locked, the target is set to the current position so the
                        // needle stays where it is, drawn faded.
                        paint.setColor(Color.rgb(120, 120, 120));
                        canvas.drawRect(new Rect(0, 0, getWidth(), getHeight()), paint);
                        paint.setColor(Color.rgb(6, 198, 188));
                        paint.setTextSize(25);

                        canvas.drawLine(getWidth() / 2, 100, getWidth() / 2, 250, paint);
                        /**
                         * 调成mb_defaultScrollX
                         */
                        bitmap_width = mb_defaultScrollX;
                        drawBtm(canvas, true, false);
                    }
                    drawScale(canvas);

                    // Posted here and set to null so the finally block does not post the same
                    // canvas a second time.
                    holder.unlockCanvasAndPost(canvas);
                    canvas = null;
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (canvas != null) {
                        holder.unlockCanvasAndPost(canvas);
                        canvas = null;
                    }

                }
            }
        }
    }

    /**
     * Draws 51 ticks evenly across the width, less a 20 dp margin on each side; every fifth tick
     * is longer and labelled (i / 5) * 10 - 50, from -50 to +50, e.g. i = 35 gives +20. Each label
     * sits in a 15 dp box starting 8 dp left of its tick, at y 120 to 140.
     */
    private void drawScale(Canvas canvas) {
        try {
            paint.setColor(Color.rgb(156, 120, 155));
            paint.setStrokeWidth(2);
            paint.setTextSize(20);
            int marginDp = 20;
            int startLine = WindowSize.dipToPx(marginDp);

            for (int i = 0; i <= 50; i++) {
                if (i % 5 == 0) {
                    canvas.drawLine(((getWidth() - startLine * 2) / 50.0f) * i + startLine, 105, ((getWidth() - startLine * 2) / 50.0f) * i + startLine, 97, paint);

                    int scaleText = (int) (startLine + ((getWidth() - startLine * 2) / 50.0f) * i - WindowSize.dipToPx(8));
                    int text = (i / 5) * 10 - 50;
                    if (text > 0) {
                        drawText(canvas, "+" + text, scaleText, 120, scaleText + WindowSize.dipToPx(15), 140);
                    } else {
                        drawText(canvas, text + "", scaleText, 120, scaleText + WindowSize.dipToPx(15), 140);
                    }
                } else {
                    canvas.drawLine((((getWidth() - startLine * 2) / 50.0f) * i) + startLine, 105, ((getWidth() - startLine * 2) / 50.0f) * i + startLine, 100, paint);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Centres text in the rectangle: baseline = (bottom + top - fm.bottom - fm.top) / 2 puts the
     * middle of the font box at the rectangle's middle, and the old alignment is restored
     * afterwards. The shared paint is left white at size 15, so callers set colour and size before
     * their next draw.
     */
    private void drawText(Canvas canvas, String text, int startX, int startY, int stopX, int stopY) {
        Rect rect = new Rect(startX, startY, stopX, stopY);//绘制的范围
        paint.setColor(Color.TRANSPARENT);
        canvas.drawRect(rect, paint);
        paint.setTextSize(15);
        paint.setColor(Color.WHITE);
        Paint.FontMetricsInt fontMetrics = paint.getFontMetricsInt();
        int baseline = (rect.bottom + rect.top - fontMetrics.bottom - fontMetrics.top) / 2;
        Paint.Align oldAlign = paint.getTextAlign();
        paint.setTextAlign(Paint.Align.CENTER);
        canvas.drawText(text, rect.centerX(), baseline, paint);//绘制上去即可。
        paint.setTextAlign(oldAlign);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width,
                               int height) {


    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {

        startRecord();
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Clearing drawThread before the join makes the loop's identity check fail; the join then
        // waits for the current pass, so no pass is still drawing when this callback returns.
        Thread t = drawThread;
        drawThread = null;
        if (t != null) {
            try {
                t.join();
            } catch (InterruptedException e) {
                // Restores the interrupt flag instead of swallowing it.
                Thread.currentThread().interrupt();
            }
        }
    }

    @Override
    public void startRecord() {
        CFtotal = 0;
        position = 0;
        drawThread = new Thread(new DrawThread());
        drawThread.start();
    }

}
