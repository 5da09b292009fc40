/*
 * Draws a tuning needle on a translucent SurfaceView from a background thread. Each frame eases
 * the needle toward how far TunerInfo.averageMidi is from the nearest semitone, and draws the note
 * name, in blue when nearly in tune. The thread runs while TunerInfo.recording is true and
 * drawThread still points to it, so startRecord replaces any earlier thread and surfaceDestroyed
 * stops it. Height is the parent's height divided by TunerInfo.pitchCount.
 */
package com.solbevik.lguitar.music.activity.tuner;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Paint.FontMetrics;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.evtania.guitar.solbevik.lguitar.audioAnalyser.utils.TunerInfo;
import com.evtania.guitar.solbevik.lguitar.library.comm.GDF;

public class TurnerView extends SurfaceView implements SurfaceHolder.Callback, ViewInterface {
    private SurfaceHolder holder;
    private Paint paint = new Paint();
    private float nowDegree;
    /**
     * Volatile so the draw thread sees the reassignments made on the UI thread.
     */
    private volatile Thread drawThread;

    public TurnerView(Context context) {
        super(context);
        paint.setAntiAlias(true);
        holder = this.getHolder();
        holder.addCallback(this);
        // Drawn above the window with a translucent surface.
        setZOrderOnTop(true);
        getHolder().setFormat(PixelFormat.TRANSLUCENT);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        startRecord();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Clearing the field ends the loop at its next check.
        drawThread = null;
    }

    @Override
    public void startRecord() {
        drawThread = new Thread(new DrawThread());
        drawThread.start();
    }

    class DrawThread implements Runnable {

        @Override
        public void run() {
            // An older thread whose reference was replaced by a later startRecord fails the
            // identity check and exits.
            while (TunerInfo.recording && Thread.currentThread() == drawThread) {
                Canvas canvas = null;
                try {
                    canvas = holder.lockCanvas(null);
                    drawView(canvas);
                } catch (Exception e) {
                } finally {
                    if (canvas != null) {
                        holder.unlockCanvasAndPost(canvas);
                    }
                }
                try {
                    // Frame interval between redraws.
                    Thread.sleep(TunerInfo.refreshPeriod);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }

    }

    @Override
    public void drawView(Canvas canvas) {
        int width = getWidth() / 2;
        int height = getHeight() / 2;
        canvas.drawColor(Color.WHITE);
        paint.setTextAlign(Align.CENTER);
        FontMetrics fm = paint.getFontMetrics();
        float fontTotalHeight = fm.bottom - fm.top;
        // Signed distance from the nearest semitone, from -0.5 to 0.5: an averageMidi of 60.2
        // gives 0.2, and 59.7 gives -0.3.
        float noteOffset = -(float) (Math.round(TunerInfo.averageMidi) - TunerInfo.averageMidi);
        // Moves 10% of the way per frame: from 0 toward 0.2 it goes 0.02, then 0.038, which
        // smooths jitter.
        nowDegree += (noteOffset - nowDegree) * 0.1;
        // An offset of ±0.5 maps to ±half the width; on an 800-pixel view an offset of 0.2 puts
        // the needle 160 pixels right of center.
        int end = (int) ((getWidth() / 2) * nowDegree / 0.5);
        drawTriangle(canvas, width + end);
        canvas.drawLine(width + end, 0, width + end, getHeight(), paint);
        paint.setTextSize(getWidth() / 8);
        // Blue when the needle is within width/80 of center, which is 10 pixels on an 800-pixel
        // view.
        if (end < getWidth() / 80 && end > -getWidth() / 80) {
            paint.setColor(Color.rgb(0, 141, 255));
        } else {
            paint.setColor(Color.rgb(51, 51, 51));
        }
        canvas.drawText(GDF.noteNames[TunerInfo.noteIndex % 12], width, height + fontTotalHeight / 4, paint);
        // Reset to gray so the next frame's triangle and line are gray.
        paint.setColor(Color.rgb(51, 51, 51));
    }


    public void drawTriangle(Canvas canvas, int width) {
        // Each triangle is r wide; the top one reaches 0.8r down and the bottom one 0.7r up (a
        // 700-pixel height gives r = 100).
        int r = getHeight() / 7;
        Path path = new Path();
        path.moveTo(width - r / 2, 0);
        path.lineTo(width, (float) (r * 0.8));
        path.lineTo(width + r / 2, 0);
        path.lineTo(width - r / 2, 0);
        canvas.drawPath(path, paint);
        // The path is not reset, so this second draw also repaints the top triangle.
        path.moveTo(width - r / 2, getHeight());
        path.lineTo(width, (float) (getHeight() - r * 0.7));
        path.lineTo(width + r / 2, getHeight());
        path.lineTo(width - r / 2, getHeight());
        canvas.drawPath(path, paint);
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (TunerInfo.pitchCount != 0) {
            // With a 900-pixel parent and pitchCount 3, each view is 300 pixels tall. At 0 the
            // default measurement is kept and no division happens.
            int h = ((View) this.getParent()).getHeight() / TunerInfo.pitchCount;
            setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), h);
        }
    }

}
