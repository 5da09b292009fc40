/*
 * Counts down in ticks on an Android Handler and reports each tick, an alert point and the end to
 * one listener. start resets the count and posts a tick; each tick decrements, notifies, and posts
 * the next while the count is positive and pauseTag is clear. Limits and tick length are static,
 * so the three-argument constructor changes them for every instance.
 */
package lib.tan8.util;

import android.os.Handler;
import android.os.Message;

/**
 * 倒计时
 */
public class CountDownTimer {

    // 最长时间 (unit<<<<max_time)
    static int MAX_TIME = 500;
    // 提醒时间
    static int ALTER_TIME = 50;
    // 计时单位(毫秒)
    static int mUnit = 100;

    private int mCurrentTime;
    boolean pauseTag = false;

    public CountDownTimer() {
        mCurrentTime = MAX_TIME;
    }

    /**
     * Defaults give 500 ticks of 100 ms, i.e. 50 s, with the alert at 50 ticks left.
     */
    public CountDownTimer(int maxTime, int alterTime, int unit) {
        CountDownTimer.MAX_TIME = maxTime;
        CountDownTimer.mUnit = unit;
        CountDownTimer.ALTER_TIME = alterTime;
        mCurrentTime = MAX_TIME;
    }


    public void start() {
        stop();

        mCurrentTime = MAX_TIME;
        pauseTag = false;
        sendCountDownMessage();
    }

    public void pause() {
        // Only sets the flag; a tick already posted still runs once, decrementing, but does not
        // schedule another.
        pauseTag = true;
    }

    public void doContinue() {
        pauseTag = false;
        sendCountDownMessage();
    }

    public void stop() {
        // 停止通过 pause 实现
        pause();
        mCurrentTime = MAX_TIME;
    }


    /**
     * A Handler built without a Looper argument binds to the thread that constructs the timer, so
     * ticks and listener calls run there.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            mCurrentTime--;

            if (mListener != null) {
                mListener.timeChange(mCurrentTime);

                if (mCurrentTime <= 0) {
                    // timeUp fires only when zero is reached while the timer is running.
                    if (!pauseTag) {
                        mListener.timeUp();
                    }

                    pause();

                } else if (mCurrentTime == ALTER_TIME) {
                    mListener.timeAlter();
                }
            }

            // 未到时且未暂停则继续计时
            if (mCurrentTime > 0 && !pauseTag) {
                sendCountDownMessage();
            }
        }
    };

    // 周期一个单位
    private void sendCountDownMessage() {
        if (!pauseTag) {
            // Clearing pending ticks keeps at most one queued, so repeated doContinue calls don't
            // speed up the count.
            mHandler.removeCallbacksAndMessages(null);
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // 发送消息
                    mHandler.sendEmptyMessage(0);
                }
            }, mUnit);
        }
    }

    public interface CountDownListener {
        void timeUp();

        void timeAlter();

        void timeChange(int currentTime);
    }

    private CountDownListener mListener;

    public int getMaxTime() {
        return MAX_TIME;
    }

    public int getAlterTime() {
        return ALTER_TIME;
    }

    public int getUnit() {
        return mUnit;
    }

    public void setCountDownListener(CountDownListener listener) {
        this.mListener = listener;
    }

    // 加时间
    public void addTime(int time) {
        mCurrentTime += time;
    }

    // 减时
    public void reduceTime(int time) {
        mCurrentTime -= time;
        // Clamps at zero; addTime has no upper bound.
        mCurrentTime = (mCurrentTime < 0) ? 0 : mCurrentTime;
    }

    // 计时中
    public boolean starting() {
        return !pauseTag;
    }

}
