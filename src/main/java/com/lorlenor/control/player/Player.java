/*
 * Drives sheet playback. A 20 ms java.util.Timer advances the YpadPlayer by real elapsed time on a
 * background thread. Whenever that advance produces events, it posts STATE_PLAY_RUNNING to a
 * main-looper Handler, which redraws through the bound I_PianoPlayerView. Note callbacks from
 * YpadPlayer play sound through SoundManager and are forwarded to the view and the GBtanStatus
 * listener. loadData must run before most other calls, because it binds the view, the sheet, MIDI
 * input and, optionally, a KaraHitRecorder; onBackKeyDown tears these down again.
 */
package com.lorlenor.control.player;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.hardware.usb.UsbDevice;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.view.View;
import android.widget.Toast;

import com.lorlenor.constant.KaraConstant;
import com.lorlenor.control.sound.SoundManager;
import com.lorlenor.entity.NoteRect;
import com.lorlenor.entity.PlayData;
import com.lorlenor.entity.SheetEntity;
import com.lorlenor.entity.Track;
import com.lorlenor.global.GBtanStatus;
import com.lorlenor.global.PianoConstants;
import com.lorlenor.global.PianoInterfaceManager;
import com.lorlenor.kara.dialog.CountDownDialog;
import com.lorlenor.kara.dialog.PianoConnectDialog;
import com.lorlenor.kara.dialog.StatisticsDialog;
import com.lorlenor.kara.listener.PlayerController;
import com.lorlenor.kara.player.KaraFlowPlayer;
import com.lorlenor.listener.GentanBantanListener;
import com.lorlenor.listener.I_PianoPlayerView;
import com.lorlenor.listener.MidiControllerImpl;
import com.lorlenor.midi.MidiManager;
import com.lorlenor.parser.YpadPlayer;
import com.lorlenor.util.MidiQueryTimerTask;
import com.lorlenor.xxjapi.XueXiJi;
import com.ralvora.R;
import com.evtania.util.Logger;
import com.evtania.util.SPUtil;

import java.util.Timer;
import java.util.TimerTask;

import jp.selronia.YpadData;

import lib.tan8.util.TanDebug;

public class Player implements PlayerController{

    private SheetEntity sheet;

    private I_PianoPlayerView pianoView;

    /**
     * Static and shared: written on the main thread and read by the timer thread on every tick.
     */
    public static boolean playing = false;
    public int trackIndex = 0;//current selected track
    /**
     * Reset to -1 after a seek so the next frame tick always counts as a change of section.
     */
    public int lastFrameIndex = -1;
    private long lastTickTime;
    /**
     * Set by restartTimer and scheduleResumeCheck; cleared by the watchdog thread.
     */
    private static boolean transitioning;//state machine,when re-schedule timer.
    public String title = "";
    private Context context;
    private Dialog connectDialog;
    public int ypId = 0;
    Timer timer = null;
    private Timer midiQueryTimer;
    private Handler mainHandler = null;
    /**
     * Stops onPlayComplete from posting more than one completion message; setPlay(true) clears it.
     */
    private boolean completeSent = false;
    private boolean karaMode = false;
    public YpadPlayer ypadPlayer;
    private GentanBantanListener gentanListener;
    private Handler hitHandler;
    private KaraHitRecorder hitRecorder;

    private boolean restartPending = false;
    private boolean deviceWasAttached = false;

    public KaraFlowPlayer flowPlayer;
    /**
     * Set by every timer run and cleared before a watchdog check, which then tells whether the
     * timer is still firing.
     */
    private static boolean tickReceived = false;//in State Machine.If no tick received recently,add timer.
    private MidiControllerImpl midiController;
    private SoundManager soundManager;

    public Player(Context context) {
        this.context = context;
        ypadPlayer = new YpadPlayer();
        ypadPlayer.listener = this;
        initHandler();
        startTimer();
        MidiManager.PianoKeyLight.init();
        MidiManager.PianoKeyLight.applyLightCode();
        // Most playback methods do nothing while this is null, and onBackKeyDown sets it to null.
        gentanListener = GBtanStatus.getInstance();
        // When the flag is off, flowPlayer stays null; the methods that delegate to it directly
        // need the flag on.
        if (KaraConstant.karaFlowEnabled) {
            flowPlayer = new KaraFlowPlayer();
            flowPlayer.bindPlayer(this);
        }
        soundManager = SoundManager.getInstance();
    }

    public boolean isAutoLoop() {
        return SPUtil.getBoolean("IsAutoLoopWhenNotInKaraMode");
    }

    public void setAutoLoop(boolean b) {
        SPUtil.putBoolean("IsAutoLoopWhenNotInKaraMode",b);
    }

    public void initHandler() {
        // Bound to the main looper, so messages posted from the timer thread or watchdog thread
        // run their view work on the UI thread.
        mainHandler = new Handler(Looper.getMainLooper()) {

            @Override
            public void handleMessage(Message msg) {
                if (msg.what == STATE_PLAY_RUNNING) {
                    onFrameTick();
                } else if (msg.what == STATE_PLAY_COMPLETE) {
                    // On completion, playback stops, all notes are silenced and the player rewinds
                    // to the start before deciding what happens next.
                    playing = false;
                    all_off();
                    setPlay(playing);
                    ypadPlayer.seekToRatio(0);
                    if (isKaraMode()) {
                        // Posting the dialog defers its creation to a later main-loop turn, after
                        // this completion handling finishes.
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                StatisticsDialog dlg = new StatisticsDialog((Activity) context, Player.this);
                                dlg.bindHitRecordable(hitRecorder);
                                dlg.show();
                            }
                        });
                    } else if (isAutoLoop()) {
                        startEngine(false);
                    }
                } else if (msg.what == TIMER_IS_DEAD) {
                    restartTimer();
                } else if (msg.what == 9624) {
                    if (isKaraMode()) {
                        hitRecorder.setActive(true);
                    }
                    //随动模式播放
                    if (karaMode) {
                        GBtanStatus.getInstance().m_gentanEnable = false;
                        GBtanStatus.getInstance().m_bantanEnable = true;
                          GBtanStatus.getInstance().m_bantanType= GBtanStatus.Bantan_type_right;
                        all_off();
                        on_play(true);
                    }
                    flowPlayer.setKaraPlayTime2(ypadPlayer.getCurrentTick());
                    flowPlayer.start();
                    playing = true;

                    if (YpadData.tracks != null && YpadData.tracks.length > 0) {
                        Track.logTrackData(YpadData.tracks[0]);
                    }
                    setPlay(playing);
                    legacyPlaying = true;

                    // Records which sheet is playing in the static currentYpId.
                    currentYpId = sheet.yp_id;
                }
            }

        };
    }

    private TimerTask createTickTask() {
        return new TimerTask() {

            @Override
            public void run() {
                tickReceived = true;
                float deltaT = 0;
                long now = 0;
                // The first run only sets the time baseline; later runs advance by the elapsed
                // seconds, for example 0.02 for runs 20 ms apart.
                if (lastTickTime == 0) {
                    lastTickTime = System.currentTimeMillis();
                } else {
                    now = System.currentTimeMillis();
                    deltaT = (now - lastTickTime) / 1000.f;
                    if (playing) {
                        // Cleared before advancing, so a frame message is sent only for events
                        // produced by this step.
                        ypadPlayer.hasEvent = false;
                        ypadPlayer.advance(deltaT);
                        if (ypadPlayer.hasEvent) {
                            if (mainHandler == null) {
                                return;
                            }
                            Message msg = new Message();
                            msg.what = STATE_PLAY_RUNNING;
                            mainHandler.sendMessage(msg);
                        }
                    }
                    lastTickTime = now;
                }
            }
        };

    }

    private void startTimer() {
        tickReceived = false;
        // Clearing the baseline keeps the first advance from counting the time since the previous
        // timer stopped.
        lastTickTime = 0;
        timer = new Timer();
        timer.schedule(createTickTask(), 20, 20);
    }

    @Override
    public void setPlay(boolean play) {
        if (play) {
            // Starting playback clears the completion guard, arms the timer watchdog and syncs the
            // flow player; stopping flushes MIDI through onTimerTick instead.
            completeSent = false;
            scheduleResumeCheck();
            XueXiJi.setSearchEnabled(true);
        }
        MidiManager.setSending(play);

        if (!play) {
            MidiManager.getInstance().onTimerTick();
        }
        if (play) {
            setKaraPlayTime(ypadPlayer.getCurrentTick());
        }
        setPlayInternal(play);
        // Requires pianoView to be bound by loadData first.
        pianoView.setPlay(play);
    }
    @Deprecated
    public static boolean legacyPlaying = false;
    public static int currentYpId = -1;

    /**
     * Called on the main thread when the watchdog reports TIMER_IS_DEAD, and from loadData.
     */
    public void restartTimer() {
        if (timer != null) {
            stopTimer();
            startTimer();
        } else {
            startTimer();
        }
        transitioning = true;
    }

    public static boolean engineRunning = false;

    public void stopTimer() {
        tickReceived = false;
        if (timer != null) {
            timer.cancel();
            timer.purge();
            timer = null;
        }
        System.gc();
    }

    /**
     * Restarts the tick timer if no tick arrives within 50 ms.
     */
    public void scheduleResumeCheck() {
        // Watchdog: tickReceived is cleared, then a thread sleeps 50 ms; a live 20 ms timer sets
        // it again in that time, otherwise TIMER_IS_DEAD restarts the timer.
        tickReceived = false;
        transitioning = true;
        synchronized (this) {
            if (transitioning) {
                new Thread() {
                    @Override
                    public void run() {
                        transitioning = false;
                        SystemClock.sleep(50);
                        if (!tickReceived) {
                            //if no tick received, reSchedule;
                            Message msg = Message.obtain();
                            msg.what = TIMER_IS_DEAD;
                            if (mainHandler != null) {
                                mainHandler.sendMessage(msg);
                            }
                        }
                    }
                }.start();
            }
        }

    }

    public void setTunePos(int pos) {

        // Stored on the YpadPlayer as its note offset, then reported to the view if one is bound.
        ypadPlayer.noteOffset = pos;
        if (pianoView != null) {
            pianoView.onTunePosChange(pos);
        }
    }

    @Override
    public void all_off() {
        //board side.
        GBtanStatus.getInstance().resetBantanPos();
        soundManager.releaseAll();
        //android Side.
        MidiManager.getInstance().stop();
        if (pianoView != null) {
            pianoView.all_off();
        }
    }

    public void noteOnKey(int k) {
        // k is a zero-based key index; adding 21 gives the MIDI note number, so k 0 is note 21 and
        // k 39 is note 60.
        soundManager.playKey(k + 21, 1);
        if (pianoView != null) {
            pianoView.on_PianoViewNoteOn(k);
        }
    }

    public void noteOffKey(int k) {
        soundManager.releaseKey(k + 21);
        if (pianoView != null) {
            pianoView.on_PianoViewNoteOff(k);
        }
    }

    @Override
    public void onNoteOn(int note, int track, int velocity, int pressLength)
    {
        // Any exception, such as a track index outside the track arrays, silently drops this note.
        try {
            // Sounds at half the track's volume setting.
            soundManager.playKey(note, ypadPlayer.trackVolumes[track] / 2);
            // Tracks whose colour is 0 are heard but are neither shown on the view nor sent to the
            // board listener.
            if (gentanListener != null && ypadPlayer.trackColors[track] != 0) {
                if (pianoView != null) {
                    pianoView.onNoteOn(note, track, velocity, pressLength);
                }
                if (gentanListener != null) {
                    gentanListener.noteOn(note, velocity, track);
                    gentanListener.midiDengNoteOn(note, velocity, track);
                }
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void onNoteOff(int note, int track) {
        if (gentanListener != null) {
            // Only tracks whose volume is exactly 1 release the sound here.
            if (ypadPlayer.trackVolumes[track] == 1) {
                soundManager.releaseKey(note);
            }
            // Unlike onNoteOn, this call expects pianoView to be bound.
            pianoView.onNoteOff(note, track);
            // Outside kara mode, the light note-off is sent while playing, or while stopped with
            // gentan disabled.
            if (!karaMode) {
                if (playing) {
                    if (gentanListener != null) {
                        gentanListener.midiDengNoteOff(note, 0, track);
                    }
                } else if (!GBtanStatus.getInstance().m_gentanEnable) {
                    if (gentanListener != null) {
                        gentanListener.midiDengNoteOff(note, 0, track);
                    }
                }
            }
            if (gentanListener != null) {
                gentanListener.noteOff(note, 0, track);
            }
        }
    }

    @Override
    public void onShowNote(NoteRect noteRect, int tick) {
        pianoView.onShowNote(noteRect, tick);
    }

    @Override
    public void onPlayComplete() {
        if (!completeSent) {
            completeSent = true;
            Message msg = new Message();
            msg.what = STATE_PLAY_COMPLETE;
            // Completion is handled 1000 ms later on the main thread.
            mainHandler.sendMessageDelayed(msg, 1000);
        }
    }

    public void onFrameTick() {
        if (gentanListener != null) {
            // Redraws while the player has not ended; once it has ended, redraws only when the
            // section differs from the last one drawn.
            boolean needRedraw = lastFrameIndex != ypadPlayer.currentSection || !ypadPlayer.ended;
            if (needRedraw) {
                lastFrameIndex = ypadPlayer.currentSection;
            }
            pianoView.setProgress(ypadPlayer.getProgress());
            pianoView.onFrame(needRedraw, ypadPlayer);//need a frame Object for realtime status.
        }
    }

    @Override
    public void on_play(boolean play) {
        playing = play;
        if (gentanListener != null) {
            setPlay(playing);
            if (play) {
                pianoView.followTheSheet();
            }
        }
    }

    /**
     * Changes the playing flag and view following without touching MIDI sending or the flow
     * player.
     */
    public void setPlayInternal(boolean play) {
        playing = play;
        if (gentanListener != null) {
            if (play) {
                pianoView.followTheSheet();
            }
        }
    }

    public void seekProgress(double progressVal) {
        if (gentanListener != null) {
            lastFrameIndex = -1;
            all_off();
            ypadPlayer.seekToRatio(progressVal);
            if (!playing) {
                // After a seek while stopped, a progress of exactly 0 snaps back to the previous
                // note; any other value snaps forward to the next note.
                if (progressVal == 0.00) {
                    stopPlay();
                } else {
                    pausePlay();
                }
            }
            pianoView.followTheSheet();
            onFrameTick();
        }
    }

    public void stopPlay() {
        if (gentanListener != null) {
            all_off();
            ypadPlayer.seekToPrevNote();
            playing = false;
            setPlay(playing);
            pianoView.followTheSheet();
            onFrameTick();
        }
    }

    public void pausePlay() {
        ypadPlayer.seekToNextNote();
        playing = false;
        if (gentanListener != null) {
            setPlay(playing);
            onFrameTick();
            pianoView.followTheSheet();
        }
    }

    public void rewind() {
        seekProgress(0.0);
        onFrameTick();
    }

    public void onSheetViewClick(int page, int x, int y) {
        Logger.debug("onSheetViewClick", "page:" + page + "  x:" + x + "  y:" + y);
        // Maps the click to a visible note, then seeks to that note's nearest tick and leaves
        // playback stopped.
        NoteRect noteRect = ypadPlayer.findNoteRect(page, x, y);
        if (noteRect != null && noteRect.visible) {
            int tick = ypadPlayer.nearestTick(noteRect);
            seekToTick(tick, true);
            Logger.debug("onSheetViewClick", "tick:" + tick);
        }
    }

    @Override
    public void onKaraSyncNowTick(int tick) {
        lastFrameIndex = -1;
        all_off();
        ypadPlayer.seekToTick(tick, false);
        pianoView.followTheSheet();
        onFrameTick();
    }

    @Override
    public void on_repeatA() {
        // all_off runs through a Handler; the fallback Handler() uses the calling thread's looper.
        Runnable onAllOff = new Runnable() {
            @Override
            public void run() {
                all_off();
            }
        };
        if (mainHandler != null) {
            mainHandler.post(onAllOff);
        } else {
            new Handler().post(onAllOff);
        }
    }

    public void seekToTick(int tick, boolean percussion) {
        lastFrameIndex = -1;
        all_off();
        ypadPlayer.seekToTick(tick, percussion);
        // Seeking always leaves playback stopped.
        playing = false;
        setPlay(playing);
        onFrameTick();
    }

    public void onScale(float scale) {
        pianoView.on_scale(scale);
    }

    @Override
    public void loadData(int ypId, boolean karaMode, View view) {
        try {
            this.karaMode = karaMode;
            pianoView = (I_PianoPlayerView) view;
            //register midi input events handler
            midiController = new MidiControllerImpl(context, this);
            PianoInterfaceManager.setPlayerMidiListener(midiController);
            midiQueryTimer = new Timer();
            // Runs MidiQueryTimerTask immediately and then every 2400 ms.
            midiQueryTimer.schedule(new MidiQueryTimerTask(), 0, 2400);

            // Handler() binds to the looper of the thread calling loadData.
            hitHandler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    if (msg.what == STATE_PLAYER_NOTE_ON) {
                        if (hitRecorder == null) {
                            return;
                        }
                        //register this hit, plan to cancel it later.
                        final long time = (Long) msg.obj;
                        hitRecorder.recordNoteOn(msg.arg2, time);
                        // Waits at least max_time_period_ms; for example, arg1 300 with a maximum
                        // of 500 gives a 500 ms wait before an unhit note counts as a miss.
                        long period = Math.max(msg.arg1, PianoConstants.max_time_period_ms);
                        final int key = msg.arg2;
                        hitHandler.postDelayed(new Runnable() {

                            @Override
                            public void run() {
                                hitRecorder.recordNoteOff(key, time);
                            }
                        }, period);
                    }
                    super.handleMessage(msg);
                }
            };
            // Board modes stay off until the message-9624 start turns bantan on.
            GBtanStatus.getInstance().m_bantanEnable = false;
            GBtanStatus.getInstance().m_gentanEnable = false;
            GBtanStatus.setmHandler(hitHandler);

            restartTimer();
            if (sheet == null) {
                //use the entity which is cached in the main activity.
                sheet = PlayData.getYp;
                // If the cache is also empty, the crash is reported and the next line throws,
                // ending loadData in the catch below.
                if (sheet == null) {
                    Logger.reportCrash("onGetYpComplete", "getYp == null");
                }
            }
            this.title = sheet.yp_title;
            this.ypId = sheet.yp_id;
            MidiManager.setSending(true);
            MidiManager.setPedal(sheet.yp_is_yanyin == 1);
            MidiManager.getInstance().startTimer();
            pianoView.onLoadData(sheet);

            ypadPlayer.loadData(sheet.ypadData);
            // Kara mode loads paused and waits for the countdown.
            ypadPlayer.setPaused(karaMode);
            if (karaMode) {
                KaraConstant.setZoom(1);
            }
            ypadPlayer.updateKaraData(karaMode);
            GBtanStatus.getInstance().init(ypadPlayer.track_count, pianoView);
            // A recorder is created only when the view implements HitEventListener; otherwise
            // sendToHitRecorder ignores presses.
            if (view instanceof KaraHitRecorder.HitEventListener) {
                hitRecorder = new KaraHitRecorder((KaraHitRecorder.HitEventListener) view);
            }
            all_off();
            pianoView.rest(sheet);
            // Kara mode shows the countdown and reports the current connection state to the view;
            // other modes start the engine after 2000 ms.
            if (karaMode) {
                KaraConstant.setZoom(1);
                drawCount();
                if (MidiManager.getInstance().connected) {
                    pianoView.onDeviceAttached(null);
                } else {
                    pianoView.onDeviceDetached(null);
                }
            } else {

                startEngine(true);
            }
        } catch (Exception e) {
            TanDebug.messageException(e);
        }
    }
    
     @Override
     public void showPianoConnDialog(){
         // Stops playback first; the dialog is kept so onDeviceAttached can dismiss it.
         setPlay(false);
        connectDialog=new PianoConnectDialog((Activity)context, this).show();
    }

    @Override
    public  void drawCount() {
        // Countdown frames are passed in display order to the dialog.
        int[] ids = new int[]{
            R.drawable.piano_kara__countdown_1_1,
            R.drawable.piano_kara__countdown_2_1,
            R.drawable.piano_kara__countdown_3_1,
            R.drawable.piano_kara__countdown_4_1,};
        CountDownDialog dlg = new CountDownDialog((Activity)context, ids, this);
        dlg.show();
       
    }

    @Override
    public  void startEngine(boolean first) {
        if (mainHandler != null) {
            // The first start waits 2000 ms and later restarts wait 300 ms.
            mainHandler.sendEmptyMessageDelayed(9624, first ? 2000 : 300);
        }
    }

    
    @Override
    public  void onBackKeyDown(int keycode) {
         // Teardown stops playback and MIDI output, then the timers, the listeners and the flow
         // player.
         playing = false;
        midiController.clearPlayer();
        MidiManager.setSending(false);
        MidiManager.getInstance().onTimerTick();
        MidiManager.getInstance().stop();
        MidiManager.getInstance().resetAllKeys(PianoInterfaceManager.getOutputDevice()); 
        
        stopTimer();
        if (midiQueryTimer != null) {
            midiQueryTimer.cancel();
        }
        gentanListener = null;
        if (KaraConstant.karaFlowEnabled) {
            flowPlayer.pauseAndStop();
        }
        GBtanStatus.getInstance().release();
        if(mainHandler!=null)
            mainHandler.removeCallbacksAndMessages(null);
        mainHandler = null;
        Logger.setLtvDelegate((Logger.LtvDelegate) null);
        PianoInterfaceManager.setPlayerMidiListener(null);
        // Restores the zoom that kara mode set to 1.
        KaraConstant.setZoom(0);
        pianoView.onBackKeydown();
    }

    @Override
    public boolean isPlaying() {
        return playing;
    }

    public boolean forwardMidiNoteOn(int channel, int note) {
        return pianoView.onMidiNoteOn(channel, note);
    }

    @Override
    public void setKaraPlayTimeByOffset(float offset) {
        flowPlayer.setKaraPlayTimeByOffset(offset);
    }

    @Override
    public void syncPlayerTime() {
        flowPlayer.syncPlayerTime();
    }

    @Override
    public void setKaraPlayTime(double time) {
        flowPlayer.setKaraPlayTime(time);
    }

    @Override
    public double getCurrentRate() {
        // Falls back to a rate of 1 when there is no player.
        return ypadPlayer == null ? 1 : ypadPlayer.tempoRatio;
    }

    @Override
    public double getProgress() {
        return ypadPlayer == null ? 0 : ypadPlayer.getProgress();
    }

    public boolean isKaraMode() {
        return karaMode;
    }

    @Override
    public I_PianoPlayerView getView() {
        return pianoView;
    }

    @Override
    public void sendToHitRecorder(int k) {
        if (hitRecorder != null) {
            hitRecorder.recordHit(k);
        }
    }

    @Override
    public void onDeviceDetached(UsbDevice device) {
        Toast.makeText(context, context.getString(R.string.kara_piano_unconnect), Toast.LENGTH_SHORT).show();
        pianoView.onDeviceDetached(device);
    }

    @Override
    public void onDeviceAttached(UsbDevice device) {
        // If the connect dialog is showing, it is dismissed at 300 ms and the countdown starts at
        // 400 ms, so the countdown begins after the dialog is gone.
        if (connectDialog != null && connectDialog.isShowing()) {
            mainHandler.postDelayed(new Runnable() {

                @Override
                public void run() {
                    connectDialog.dismiss();
                    getView().onDeviceAttached(null);
                }
            }, 300);
            mainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    drawCount();
                }
            }, 400);

        } else {
            getView().onDeviceAttached(null);
        }
    }

    @Override
    public void restart() {

        // While restartPending is set, each call flips the view between attached and detached
        // instead of restarting.
        if (restartPending) {
            if (deviceWasAttached) {
                pianoView.onDeviceAttached(null);
            } else {
                pianoView.onDeviceDetached(null);
            }
            deviceWasAttached = !deviceWasAttached;
        } else {
            // A kara restart stops and deactivates scoring, silences all notes, rewinds, zeroes
            // the counts and starts the countdown again; other modes do nothing here.
            if (isKaraMode()) {
                playing = false;
                hitRecorder.setActive(playing);
                all_off();
                setPlay(playing);

                ypadPlayer.seekToRatio(0);
                hitRecorder.reset();
                drawCount();//countdown to play.
            }
        }
    }

    @Override
    public double getNowTick() {
        return ypadPlayer == null ? 0 : ypadPlayer.getCurrentTick();
    }

    

    @Override
    public boolean isKaraPlayTimePP() {
        return playing;
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onPause() {
    }

    public SheetEntity getSheet() {
        // Before loadData binds a sheet, this falls back to the cached PlayData entry.
        return sheet == null ? PlayData.getYp : sheet;
    }
    
    public  void startPlayDelayed(int delay) {
        // Needs mainHandler, which is null after onBackKeyDown.
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                setPlay(true);
            }
        }, delay);
    }

    @Override
    public void closePauseView() {
     
      pianoView.closePauseViews();
    }

    public void onTestResult(String testeResult) {
        // The result is forwarded only until onBackKeyDown clears mainHandler.
        if (mainHandler != null) {
            pianoView.onAcceptTest(testeResult);
        }
    }

}
