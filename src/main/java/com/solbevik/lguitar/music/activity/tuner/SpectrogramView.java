/*
 * Draws a scrolling spectrogram on its own drawing thread, one 3-pixel-wide column per frame. The
 * column is filled from the shared spectrum in TunerInfo, with frequencies placed vertically on a
 * pitch scale and brightness on a log scale. startRecord, called when the surface is created,
 * resets the column to the left edge and starts the thread. The thread loops while recording is on
 * and while it is still the current drawThread, so clearing that field in surfaceDestroyed ends
 * it.
 */
package com.solbevik.lguitar.music.activity.tuner;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.evtania.guitar.solbevik.lguitar.audioAnalyser.pitch.PitchConverter;
import com.evtania.guitar.solbevik.lguitar.audioAnalyser.utils.TunerInfo;

/**
 * 频谱图
 */
public class SpectrogramView extends SurfaceView implements SurfaceHolder.Callback, ViewInterface {
    /**
     * Grey level used for the background and as the lowest brightness any drawn row can take.
     */
    private int bgDes = 10;
    private int bgColor = Color.rgb(bgDes, bgDes, bgDes);

    /**
     * Current x column; it advances by one pixel per frame and wraps to 0 at the view width.
     */
    private int position = 0;
    private Paint paint = new Paint();

    private SurfaceHolder holder;
    /**
     * The draw loop compares itself with this field, so replacing or nulling it stops the old
     * thread.
     */
    private volatile Thread drawThread;


    public SpectrogramView(Context context) {
        super(context);
        holder = getHolder();
        holder.addCallback(this);
        setZOrderOnTop(true);
        getHolder().setFormat(PixelFormat.TRANSLUCENT);

        setBackgroundColor(bgColor);
    }

    @Override
    public void drawView(Canvas canvas) {
        // A copy of the shared spectrum is used so the frame reads a stable array while analysis
        // keeps writing.
        float[] spectrum = TunerInfo.getInstance().getSpectrum().clone();
        if (spectrum != null) {
            float[] bins = new float[getHeight()];
            double max = 0;

            // Each index maps to 44100*i/(length*8) Hz; with length 4096, i=100 gives 134 Hz.
            for (int i = spectrum.length / 800; i < spectrum.length; i++) {
                int freq = 44100 * i / (spectrum.length * 8);
                // Frequencies at or below 50 Hz have no row of their own, so they are not drawn.
                if (freq <= 50) continue;
                // Several spectrum entries can fall on the same pixel row, so they are summed; max
                // tracks the largest row sum for normalisation.
                int bin = frequencyToBin(freq);
                bins[bin] += spectrum[i];
                max = Math.max(bins[bin], max);
            }

            for (int i = 0; i < bins.length; i++) {
                int temp = Color.BLACK;
                if (max != 0) {
                    // The row's share of max (0..1) is log-scaled to 0..255; a half-strength row
                    // gives log(1.5)/log(2)*255, about 149.
                    temp = (int) ((Math.log1p(bins[i] / max) / Math.log1p(1.0000001)) * 255);
                    if (temp < bgDes) temp = bgDes;
                    temp = Color.rgb(temp, temp, temp);
                }
                paint.setColor(temp);
                // Each row is one pixel tall and 3 pixels wide at the current column.
                canvas.drawRect(position, i, position + 3, i + 1, paint);
            }

            paint.setColor(Color.WHITE);
            // Tick marks every 100 Hz up to 400, then every 500 Hz; any frequency of 11000 Hz or
            // more maps to row 0.
            for (int i = 100; i < 500; i += 100) {
                int bin = frequencyToBin(i);
                canvas.drawLine(0, bin, 5, bin, paint);
            }

            for (int i = 500; i <= 20000; i += 500) {
                int bin = frequencyToBin(i);
                canvas.drawLine(0, bin, 5, bin, paint);
            }

            // Labels are drawn at 100, 1000 and 10000 Hz.
            for (int i = 100; i <= 20000; i *= 10) {
                int bin = frequencyToBin(i);
                canvas.drawText(String.valueOf(i), 10, bin, paint);
            }
            if (++position == getWidth()) {
                position = 0;
            }
            canvas.drawLine(0, getHeight() - 1, getWidth(), getHeight() - 1, paint);
        }
    }


    // 将频率按音高刻度映射到纵坐标（频率越高越靠上）
    private int frequencyToBin(double freq) {
        // Frequencies outside (50, 11000) Hz return row 0, the top.
        int bin = 0;
        if (freq != 0 && freq > 50
                && freq < 11000) {
            double binDb = PitchConverter.hzToPitch(50);
            double range = PitchConverter.hzToPitch(11000);

            // The pitch of twice the frequency, less the pitch at 50 Hz, is scaled by the pitch at
            // 11000 Hz to give the height fraction.
            double sub = PitchConverter.hzToPitch(freq * 2) - binDb;

            double ratio = sub / range;
            double binsDb = ratio * getHeight();
            if (binsDb > 700) {
                System.out.println("" + binsDb);
            }
            bin = (int) binsDb;
            // Flipped so that higher pitches get smaller y, nearer the top.
            bin = getHeight() - 1 - bin;
        }
        return bin;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // When pitchCount is set, the height is an equal share of the parent's height; otherwise
        // the default measurement stands.
        if (TunerInfo.pitchCount != 0) {
            setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), ((View) getParent()).getHeight() / TunerInfo.pitchCount);
        }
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
        drawThread = null;
    }

    @Override
    public void startRecord() {
        // Resetting to 0 makes the next frame lock and clear the whole surface.
        position = 0;
        drawThread = new Thread(new DrawThread());
        drawThread.start();
    }

    class DrawThread implements Runnable {
        @Override
        public void run() {
            while (TunerInfo.recording && Thread.currentThread() == drawThread) {
                Canvas canvas = null;
                try {
                    // 通过锁定或创建进行绘制
                    if (position != 0) {
                        // Only the 3-pixel strip being drawn is locked; at column 0 the full
                        // surface is locked and repainted with the background.
                        canvas = holder.lockCanvas(new Rect(position, 0, position + 3, getHeight()));
                    } else {
                        canvas = holder.lockCanvas(null);
                        canvas.drawColor(bgColor);
                    }
                    drawView(canvas);// 绘制
                } catch (Exception e) {
                } finally {
                    if (canvas != null)
                        // 绘制结束后解锁显示在屏幕上
                        holder.unlockCanvasAndPost(canvas);
                }
            }
        }

    }
}
