package com.lorlenor.kara.listener;

import android.view.View;

import com.lorlenor.listener.BaseEntryActivityMidiListener;
import com.lorlenor.listener.I_PianoPlayerView;
import com.lorlenor.listener.Karable;
import com.lorlenor.listener.YpadPlayerListener;

/**
 * 播放器控制器，
 * 继承 {@link BaseEntryActivityMidiListener} ，连接钢琴的midi回调事件的接口类
 * 继承 {@link YpadPlayerListener}，bind ypad player后的播放器回调接口类
 * 继承 {@link Karable}，k、a、r播放控制接口
 * @see BaseEntryActivityMidiListener
 * @see YpadPlayerListener
 * @see Karable
 */
public interface PlayerController extends BaseEntryActivityMidiListener, Karable, YpadPlayerListener {
    /**
     * These state codes are all different from each other and from TIMER_IS_DEAD, which is 0.
     */
    public static final int STATE_NOTEOFF_BY_PIANO = 6789;
    public static final int STATE_NOTEOFF_BY_USER = 9012;
    public static final int STATE_PLAYER_NOTE_ON = 8901;
    public static final int STATE_PLAY_COMPLETE = 5678;
    public static final int STATE_PLAY_RUNNING = 1234;
    public static final int STATE_sendToHitRecorder = 7890;
    public static final int TIMER_IS_DEAD = 0;

    void startEngine(boolean starEngine);

    /**
     * show piano not connect warning dialog
     */
    void showPianoConnDialog();

    boolean isPlaying();

    /**
     * StatisticsDialog calls setPlay(true) after its rechoose button dismisses the dialog.
     */
    void setPlay(boolean isPlay);

    void restart();

    void on_play(boolean isPlay);

    /**
     * 加载乐谱数据
     */
    void loadData(int ypId, boolean karaMode, View view);

    void drawCount();

    void closePauseView();

    boolean isKaraPlayTimePP();

    /**
     * on back key down
     */
    void onBackKeyDown(int pauseState);

    void syncPlayerTime();

    void sendToHitRecorder(int note);

    void setKaraPlayTimeByOffset(float karaPlayTimeByOffset);

    double getProgress();

    double getCurrentRate();

    double getNowTick();

    I_PianoPlayerView getView();

    //sync kara play time 
    void onKaraSyncNowTick(int nowTick);

    //pause view event dispatch
    void onPause();

    //pause view event dispatch
    void onResume();


}
