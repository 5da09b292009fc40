/*
 * Hosts the guitar tuner screen, letting the user toggle up to four analysis views plus a tab
 * strip and remembering each choice in the "tuner" preferences. Every toggle stops the
 * TuneListener, changes the views, then posts message 4 to a Handler, which sets
 * TunerInfo.recording, restarts each shown view's drawing and restarts the listener. Pitch-change
 * callbacks from the listener go through the same Handler to refresh the tab view. A
 * SynthesizerService bound in onStart and unbound in onStop supplies the MIDI listener that
 * PlayStringView plays through.
 */
package com.solbevik.lguitar.music.activity.tuner;

import android.annotation.TargetApi;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Toast;

import com.levien.synthesizer.android.SynthesizerService;
import com.levien.synthesizer.core.midi.MidiListener;
import com.evtania.entity.OnPermissionDisallowedEvent;
import com.evtania.guitar.R;
import com.evtania.guitar.solbevik.bluetooth.BluetoothControlPlus;
import com.evtania.guitar.solbevik.lguitar.audioAnalyser.utils.GDF1;
import com.evtania.guitar.solbevik.lguitar.audioAnalyser.utils.TuneListener;
import com.evtania.guitar.solbevik.lguitar.audioAnalyser.utils.TuneListenerDelegate;
import com.evtania.guitar.solbevik.lguitar.audioAnalyser.utils.TunerInfo;
import com.evtania.guitar.solbevik.lguitar.library.comm.windowsHW;
import com.evtania.ui.base.BaseGuiToolActivity;

import java.util.HashMap;
import java.util.Map;

import lib.tan8.util.ConfigUtil;

import org.greenrobot.eventbus.Subscribe;

public class Tuner_MainActivity1 extends BaseGuiToolActivity implements TuneListenerDelegate {
    /**
     * Handler message code that restarts the tab view's drawing; it is sent on every pitch change
     * reported by the TuneListener.
     */
    private static int TABVIEWREFRESH = 88;
    /**
     * Handler message code that re-lays out the content area after the tab strip is shown or
     * hidden.
     */
    private static int DisPlayTabView = 87;
    private Handler handler;
    private SharedPreferences tunerseting;
    private LinearLayout turn_contentView, turn_bottom;
    private MyTunerButton turn_bt_tunrView, turn_bt_TabView, turn_bt_PlayStringView, turn_bt_TimeView, turn_bt_SpectrogramView;
    private TabView turner_tabview;
    private ScrollView turner_Manual;
    private TuneListener tuneListener;
    /**
     * Views currently shown in turn_contentView, keyed by the same name used as their preference
     * key; its size feeds TunerInfo.pitchCount.
     */
    private Map<String, View> viewMap = new HashMap<String, View>();
    protected SynthesizerService synthesizerService_;

    @Override
    public View setBodyView() {
        // Keeps the display on while the tuner screen is open.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        windowsHW.getInstance(this);
        initTunerData();
        return inflater.inflate(R.layout.C, null);
    }

    private void initTunerData() {
        // Each threshold is read from config, with the quoted string as the default (tolerance is
        // 0.06 unless "guitar_tuner_cent_range" is set). They are static fields, so they apply to
        // all GDF1 code from here on.
        GDF1.tolerance = ConfigUtil.getInstance().getFloatConfig("guitar_tuner_cent_range", "0.06");
        GDF1.noiseFloor = ConfigUtil.getInstance().getFloatConfig("guitar_tuner_cha_max", "0.4");
        GDF1.peakRatio = ConfigUtil.getInstance().getFloatConfig("guitar_tuner_cha_min", "0.2");
        GDF1.maxPeaks = ConfigUtil.getInstance().getIntConfig("guitar_tuner_cha_listcount", "14");
        GDF1.minPeaks = ConfigUtil.getInstance().getIntConfig("guitar_tuner_success_total", "9");
    }

    @Override
    @Subscribe
    public void onMessageEvent(Object object) {
        // Other event types are ignored.
        if (object instanceof OnPermissionDisallowedEvent) {
            onPermissionNotAllow();
        }
    }

    public void onPermissionNotAllow() {
        // Posted through the handler so the toast and finish run on the handler's thread, because
        // an EventBus subscriber without a thread mode runs on whichever thread posted the event.
        handler.post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(Tuner_MainActivity1.this, getResources().getString(R.string.a), Toast.LENGTH_LONG).show();
                finish();
            }
        });
    }

    @Override
    public void init() {
        setBaseToolTitle(R.string.m);
        TunerInfo.getInstance();
        tuneListener = new TuneListener();
        tuneListener.setListener(this);
        tunerseting = getSharedPreferences("tuner", Context.MODE_PRIVATE);
        // A Handler built without a Looper binds to the thread running init, so every view update
        // below runs there.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == TABVIEWREFRESH) {
                    turner_tabview.startRecord();
                } else if (msg.what == DisPlayTabView) {
                    turn_contentView.requestLayout();
                } else if (msg.what == 4) {
                    TunerInfo.recording = true;
                    for (String s : viewMap.keySet()) {
                        ((ViewInterface) viewMap.get(s)).startRecord();
                    }
                    startRecord();
                }
            }
        };
        turn_contentView = (LinearLayout) findViewById(R.id.bA);
        turn_bt_tunrView = (MyTunerButton) findViewById(R.id.cK);
        turn_bt_tunrView.setOnClickListener(new onclicklistener());
        turn_bt_TimeView = (MyTunerButton) findViewById(R.id.cJ);
        turn_bt_TimeView.setOnClickListener(new onclicklistener());
        turn_bt_SpectrogramView = (MyTunerButton) findViewById(R.id.cH);
        turn_bt_SpectrogramView.setOnClickListener(new onclicklistener());
        turn_bt_PlayStringView = (MyTunerButton) findViewById(R.id.cG);
        turn_bt_PlayStringView.setOnClickListener(new onclicklistener());
        turn_bt_TabView = (MyTunerButton) findViewById(R.id.cI);
        turn_bt_TabView.setOnClickListener(new onclicklistener());
        turn_bottom = (LinearLayout) findViewById(R.id.cF);
        // The tab view is the first child of the bottom strip.
        turner_tabview = (TabView) turn_bottom.getChildAt(0);
        turner_Manual = (ScrollView) findViewById(R.id.cM);
        // Saved toggles are replayed as clicks, so they go through the same add path and each
        // queues its own message 4 restart.
        checkSetting();
        setTurnerVisiabel(false);
    }

    class onclicklistener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // Analysis stops here and restarts only when the message 4 queued at the end is
            // handled, so the set of views changes while the listener is stopped.
            stopRecord();
            int viewid = v.getId();
            if (viewid == R.id.cK) {
                if (viewMap.get("TurnerView") == null) {
                    addView("TurnerView");
                } else {
                    removeView("TurnerView");
                }
            } else if (viewid == R.id.cJ) {
                if (viewMap.get("TimeView") == null) {
                    addView("TimeView");
                } else {
                    removeView("TimeView");
                }
            } else if (viewid == R.id.cH) {
                if (viewMap.get("SpectrogramView") == null) {
                    addView("SpectrogramView");
                } else {
                    removeView("SpectrogramView");
                }
            } else if (viewid == R.id.cG) {
                if (viewMap.get("PlayStringView") == null) {
                    addView("PlayStringView");
                } else {
                    removeView("PlayStringView");
                }
            } else if (viewid == R.id.cI) {
                // The tab strip toggles by visibility, not through viewMap, so it never counts
                // toward TunerInfo.pitchCount.
                if (turn_bottom.getVisibility() == View.VISIBLE) {
                    turn_bottom.setVisibility(View.GONE);
                    tunerseting.edit().remove("TabView").commit();
                } else {
                    turn_bottom.setVisibility(View.VISIBLE);
                    tunerseting.edit().putString("TabView", "1").commit();
                }
                Message msg = new Message();
                msg.what = DisPlayTabView;
                handler.sendMessage(msg);
            }
            // Queued for every button, including the tab strip.
            Message msg = new Message();
            msg.what = 4;
            handler.sendMessage(msg);
        }
    }

    private void checkSetting() {
        // Any non-empty stored value counts as on; addView stores "1".
        if (!tunerseting.getString("TurnerView", "").equals("")) {
            turn_bt_tunrView.performClick();
        }
        if (!tunerseting.getString("TimeView", "").equals("")) {
            turn_bt_TimeView.performClick();
        }
        if (!tunerseting.getString("PlayStringView", "").equals("")) {
            turn_bt_PlayStringView.performClick();
        }
        if (!tunerseting.getString("SpectrogramView", "").equals("")) {
            turn_bt_SpectrogramView.performClick();
        }
        if (!tunerseting.getString("TabView", "").equals("")) {
            turn_bt_TabView.performClick();
        }
    }

    private void stopRecord() {
        tuneListener.stop();
    }

    private void startRecord() {
        tuneListener.start();
    }

    private void removeView(String isCheck) {
        turn_contentView.removeView(viewMap.get(isCheck));
        // pitchCount is set to the count after removal before the map shrinks; with 3 views shown
        // it becomes 2, so the remaining views split the parent height in two.
        TunerInfo.pitchCount = viewMap.size() - 1;
        viewMap.remove(isCheck);
        tunerseting.edit().remove(isCheck).commit();
        // The manual comes back once no view is left.
        if (viewMap.size() == 0) {
            turner_Manual.setVisibility(View.VISIBLE);
        }
    }

    private void addView(String isCheck) {
        if (turner_Manual.getVisibility() == View.VISIBLE) {
            turner_Manual.setVisibility(View.GONE);
        }
        View view = null;
        // An unrecognised name returns here before any state or preference changes.
        if (isCheck == "TurnerView") {
            view = new TurnerView(this);
        } else if (isCheck == "TimeView") {
            view = new TimeView(this);
        } else if (isCheck == "PlayStringView") {
            view = new PlayStringView(this);
        } else if (isCheck == "SpectrogramView") {
            view = new SpectrogramView(this);
        } else {
            return;
        }
        // Count after adding: with 1 view shown it becomes 2.
        TunerInfo.pitchCount = viewMap.size() + 1;
        viewMap.put(isCheck, view);
        // Appended last, so the views stack in the order they were turned on.
        turn_contentView.addView(view, turn_contentView.getChildCount());
        tunerseting.edit().putString(isCheck, "1").commit();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Analysis stops while paused. onResume restarts only the listener, not the views' draw
        // threads.
        stopRecord();
    }

    @Override
    protected void onResume() {
        super.onResume();
        startRecord();
    }

    @Override
    protected void onStart() {
        super.onStart();
        windowsHW.refresh();
        Intent serviceIntent = new Intent(this, SynthesizerService.class);
        // Bound on every start and unbound in onStop, so each bind is paired with one unbind.
        bindService(serviceIntent, synthesizerConnection_, Context.BIND_AUTO_CREATE);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        stopRecord();
        BluetoothControlPlus.getInstance().release();
        finish();
    }

    @Override
    protected void onStop() {
        super.onStop();
        unbindService(synthesizerConnection_);
    }

    private ServiceConnection synthesizerConnection_ = new ServiceConnection() {

        @TargetApi(Build.VERSION_CODES.HONEYCOMB_MR1)
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder binder) {
            SynthesizerService.LocalBinder localBinder = (SynthesizerService.LocalBinder) binder;
            // The local binder hands back the service object itself.
            synthesizerService_ = localBinder.getService();
            onSynthConnected();
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            onSynthDisconnected();
            synthesizerService_ = null;
        }

    };

    private void onSynthConnected() {
        final MidiListener midiListener = synthesizerService_.getMidiListener();
        // Selects program 11 on channel 0 before PlayStringView receives the listener.
        synthesizerService_.getMidiListener().onProgramChange(0, 11);
        // Set through a static setter, so PlayStringView instances created later use it too.
        PlayStringView.setMidiListener(midiListener);
    }

    private void onSynthDisconnected() {
        // Runs before synthesizerService_ is nulled in onServiceDisconnected, which is why that
        // order matters.
        synthesizerService_.setMidiListener(null);
    }

    @Override
    public void tuneListenerPitchChange() {
        Message msg = new Message();
        msg.what = TABVIEWREFRESH;
        handler.sendMessage(msg);
    }

}
