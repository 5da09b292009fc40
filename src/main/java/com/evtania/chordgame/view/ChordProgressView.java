/*
 * Shows a ProgressBar that follows a volume level read from a ChordListener. start launches two
 * threads: a sampler that reads the volume every 200 ms, clamps it to 20..60 and adds it to a
 * bounded queue, and an animator that takes each queued value and moves the bar toward it one unit
 * at a time. Each step is posted to the UI thread, so the bar is only changed there. The running
 * flag and the two thread fields are shared, and each loop ends once running is false or its
 * thread is no longer the one stored. stop clears the flag and interrupts both threads, and reset
 * also empties the queue and seeds it with 20.
 */
package com.evtania.chordgame.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.tan.R;
import com.evtania.chordgame.utils.ChordListener;

import java.util.concurrent.ArrayBlockingQueue;

/**
 * 进度条
 */
public class ChordProgressView extends RelativeLayout {
    /**
     * Tag name for logging; it is not read anywhere in this class.
     */
    static final String logTag = ChordProgressView.class.getSimpleName();
    private Context context;
    /**
     * 进度条
     */
    private ProgressBar progressBar;
    /**
     * 监听器
     */
    private ChordListener listener;

    /**
     * 进度条队列
     */
    private ArrayBlockingQueue<Integer> progressQueue;
    /**
     * 是否运行
     */
    private volatile boolean running;
    /**
     * Thread fields hold the current worker threads, so a loop started by an earlier start call
     * sees it is no longer current and exits.
     */
    private volatile Thread sampleThread;
    private volatile Thread animateThread;

    /**
     * Each constructor goes through init, so the layout and queue exist however the view is
     * created.
     */
    public ChordProgressView(Context context) {
        super(context);
        init(context);
    }

    public ChordProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ChordProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public void init(Context context) {
        this.context = context;
        // Inflates the layout into this view itself; the ProgressBar lookup below depends on it.
        inflate(this.context, R.layout.ba, this);
        //绑定进度条
        progressBar = findViewById(R.id.fJ);
        //进度条队列
        progressQueue = new ArrayBlockingQueue<>(100);

        // Starting value shown until the animator posts its first step.
        progressBar.setProgress(30);

    }

    /**
     * 进入队列
     * @param value
     */
    public void enqueue(int value) {
        // The queue holds at most 100 values; add throws when it is full, and the exception is
        // dropped here, so extra values are lost rather than blocking the sampler.
        try {
            progressQueue.add(new Integer(value));
        } catch (Exception ex) {
        }
    }

    /**
     * 进度满队列
     */
    public void queueMax() {
        // Clearing first drops pending levels, so the next value the animator takes is the bar's
        // maximum.
        progressQueue.clear();
        enqueue(progressBar.getMax());
    }

    /**
     * 监听对象
     */
    Runnable sampleRunnable = new Runnable() {
        @Override
        public void run() {

            // Polls about five times a second until stop or a newer start replaces this thread.
            while (running && Thread.currentThread() == sampleThread) {
                // The listener must be set before start, because it is read here with no null
                // check.
                double dbValue = listener.getVolumeDb();
                // The cast truncates the decibel value, so 45.8 becomes 45; it is then clamped
                // into 20..60.
                int value = (int) dbValue;
                if (value > 60) {
                    value = 60;
                }
                if (value < 20) {
                    value = 20;
                }
                if (Math.abs(value) >= 10) {
                    enqueue(value);
                }
                try {
                    Thread.sleep(200);
                } catch (Exception ex) {
                }
            }
        }
    };

    public Runnable animateRunnable = new Runnable() {
        @Override
        public void run() {
            // Runs until stop clears running or a later start stores a different thread.
            while (running && Thread.currentThread() == animateThread) {
                try {
                    // take blocks until a value arrives; stop interrupts this thread so it ends.
                    int queuedData = progressQueue.take();
                    // The walk starts from the bar's current position, so a new target continues
                    // smoothly from wherever the last one ended.
                    int progess = progressBar.getProgress();
                    //速度依据两点直接距离，差值越大，速度越快
                    int interval = (10 - Math.abs(queuedData - progess) / 10) * 2;

                    // A target of exactly 100 always uses the fastest 5 ms step.
                    if (queuedData == 100) {
                        interval = 5;
                    }
                    // Big gaps give a small or negative interval: a gap of 40 gives (10 - 4) * 2 =
                    // 12 ms per step, while a gap of 90 gives 2 and is raised to 5.
                    if (interval < 5) {
                        interval = 5;
                    }

                    // Steps by one in the needed direction, so a move from 30 to 50 posts 20
                    // updates.
                    if (progess > queuedData) {
                        while (progess > queuedData) {
                            progess--;
                            updateProgress(progess);
                            Thread.sleep(interval);
                        }
                    } else if (progess < queuedData) {
                        while (progess < queuedData) {
                            progess++;
                            updateProgress(progess);
                            Thread.sleep(interval);
                        }
                    }
                } catch (InterruptedException e) {
                    // An interrupt from stop ends up here, and the loop then sees running is false
                    // and leaves.
                    e.printStackTrace();
                }

            }
        }
    };

    /**
     * 更新进度条
     * @param progress 进度
     */
    private void updateProgress(final int progress) {
        // Values outside 0..max are skipped instead of posted.
        if (progress < 0 || progress > progressBar.getMax()) {
            return;
        }
        // Called from the animator thread, so the change is posted to run on the UI thread.
        post(new Runnable() {
            @Override
            public void run() {
                progressBar.setProgress(progress);
            }
        });
    }

    /**
     * 监听器
     * @param listener
     */
    public void setListener(ChordListener listener) {
        this.listener = listener;
    }

    /**
     * 开启进度刷新
     */
    public void start() {
        // A second start while running does nothing; otherwise reset first stops any earlier
        // threads and clears the queue.
        if (!isRunning()) {
            reset();
            Thread sampler = new Thread(sampleRunnable);
            Thread animator = new Thread(animateRunnable);
            // The fields are stored before running is set and before the threads start, so each
            // new loop's identity check passes on its first pass.
            sampleThread = sampler;
            animateThread = animator;
            running = true;
            sampler.start();
            animator.start();
        }
    }

    /**
     * 停止
     */
    public void stop() {
        // Clearing the flag before interrupting means a woken animator finds running false and
        // leaves its loop.
        running = false;
        Thread sampler = sampleThread;
        Thread animator = animateThread;
        if (sampler != null) {
            sampler.interrupt();
        }
        if (animator != null) {
            animator.interrupt();
        }
    }

    /**
     * 是否运行中
     * @return isRunning
     */
    public boolean isRunning() {
        return running;
    }


    /**
     * 重置
     */
    public void reset() {
        // Calls stop, so after reset the view is not running until start is called again.
        stop();
        progressQueue.clear();
        // Seeds the queue so the animator's first target is the bottom of the clamped range.
        enqueue(20);
    }
}
