/*
 * Runs an instrument tuner screen for guitar or ukulele. It lays out string buttons and peg
 * indicator images around an instrument picture, starts and stops audio capture through a shared
 * TuneListener, and reacts to LoopRemind messages on mb_handlerLoop, the handler given to
 * MyTunerLoopView. btnList, imgList and okXianList hold per-string state in one shared order. They
 * are rebuilt by restore plus initGuitar or initUkulele whenever the tuning type changes.
 * Reference notes come from a SynthesizerService bound between onStart and onStop, and recording
 * pauses while a note plays. In teaching mode (type 2), mb_teachIndex walks the strings in order
 * and TunerTeachEndActivity opens after the last one.
 */
package com.solbevik.lguitar.music.activity.tuner;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.SoundPool;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import belka.us.androidtoggleswitch.widgets.BaseToggleSwitch;
import belka.us.androidtoggleswitch.widgets.ToggleSwitch;

import com.levien.synthesizer.android.SynthesizerService;
import com.levien.synthesizer.core.midi.MidiListener;
import com.evtania.confusion.entity.GuitarTunerControlData;
import com.evtania.guitar.R;
import com.evtania.guitar.solbevik.bluetooth.BluetoothControlPlus;
import com.evtania.guitar.solbevik.bluetooth.EQUtil;
import com.evtania.guitar.solbevik.lguitar.audioAnalyser.utils.GDF1;
import com.evtania.guitar.solbevik.lguitar.audioAnalyser.utils.TuneListener;
import com.evtania.guitar.solbevik.lguitar.audioAnalyser.utils.TuneListenerDelegate;
import com.evtania.guitar.solbevik.lguitar.audioAnalyser.utils.TunerInfo;
import com.evtania.guitar.solbevik.lguitar.audioAnalyser.utils.TurnType;
import com.evtania.guitar.solbevik.lguitar.library.comm.windowsHW;
import com.evtania.ui.base.BaseGuiToolActivity;
import com.evtania.util.DataUtil;
import com.evtania.util.DeviceUtils;
import com.evtania.util.DialogUtil;
import com.evtania.util.ImageUtil;
import com.evtania.util.Logger;
import com.evtania.util.WindowSize;
import com.evtania.view.dialog.GoodMarkBegDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import lib.tan8.util.BitmapUtil;
import lib.tan8.util.CommonConstant;
import lib.tan8.util.ConfigUtil;
import lib.tan8.util.ScreenTools;

/**
 * 智能调音界面
 */
@SuppressWarnings("deprecation")
public class Tuner_MainActivity extends BaseGuiToolActivity implements View.OnClickListener,
        BaseToggleSwitch.OnToggleSwitchChangeListener, TuneListenerDelegate, TuneModeChooseDialog.TuneModeChooseListener {
    /**
     * Message code for the timer tick that invalidates mb_MTLoopTop; onResume's timer posts it
     * every 10 ms.
     */
    private final int MSG_REFRESH_LOOPVIW = 1001;
    /**
     * Index passed to playSound to pick the SoundPool success sound instead of a synthesizer note.
     */
    private final int TUNER_SUCCESS = 0;// 调音成功
    /**
     * Public message codes handled by mb_handlerLoop. LOOP2 carries a LoopRemind for a string that
     * reached pitch, LOOP3 one that is off pitch, LOOP5 marks the idle state, LOOP6 ends the
     * success pause, LOOP7 restarts recording after a reference note, and TEACH shows a teaching
     * step.
     */
    public static final int TUNER_LOOP2 = 1002;
    public static final int TUNER_LOOP3 = 1003;
    public static final int TUNER_LOOP5 = 1005;
    public static final int TUNER_LOOP6 = 1006;
    public static final int TUNER_LOOP7 = 1007;
    public static final int TUNER_TEACH = 1008;

    /**
     * Codes for the secondary handler; tuneListenerPitchChange posts MSG_TABVIEWREFRESH to it.
     */
    private static int MSG_TABVIEWREFRESH = 88;
    private static int DisPlayTabView = 87;

    /**
     * mTvHzInfo and mTvHzState2 show the two LoopRemind texts; the other two show a manually
     * chosen string's target frequency and its description.
     */
    private TextView mTvHzInfo, mTvHzState2, mTvStandardStringHz, mtvStandardStringHzDesc;

    /** 友情提醒 自动识别弦线 */
    private TextView mtvAutoReMind;
    /** 全部弦线状态label */
    private TextView mb_lblAuto;

    /**
     * Current tuning type; its names and notes arrays are indexed in the same string order as
     * btnList. It is null until init triggers the first toggle.
     */
    private TurnType mTurnType;

    private ToggleSwitch mToggleSwitch;
    /**
     * Runs on the main thread. Only a message with what equal to 4 acts: it sets
     * TunerInfo.recording and starts capture.
     */
    private Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            if (msg.what == MSG_TABVIEWREFRESH || msg.what == DisPlayTabView) {
            } else {
                if (msg.what == 4) {
                    TunerInfo.recording = true;
                    startRecord();
                }
            }
        }
    };

    /** 吉他或者尤克里里 */
    private RelativeLayout mRlTuner, mRlRotary, mRlTunerUk, mRlRotaryUk, rl_root;
    /** 吉他或者尤克里里点击list */
    private List<Button> btnList = new ArrayList<Button>();
    /** 吉他或者尤克里里旋转list */
    private List<ImageView> imgList = new ArrayList<ImageView>();
    /** 吉他或者尤克里里旋转绿色对勾list */
    private List<Integer> okXianList = new ArrayList<Integer>();
    /** playing view */
    private MyTunerLoopView mb_MTLoopTop;

    private TuneListener tuneListener;

    /**
     * Instrument picture per state. Index 0 means no string is selected and index n+1 means string
     * n. The array is replaced for each instrument, and the ukulele version has five entries.
     */
    private int[] tunerGuitarImageList = new int[] { R.drawable.aA, R.drawable.au, R.drawable.av, R.drawable.aw,
            R.drawable.ax, R.drawable.ay, R.drawable.az };
    private ImageView mImvTunerGuitar;
    private String[] mb_titleRemind1 = new String[] { "82.4hz", "110.0hz", "146.8hz", "196.0hz", "246.9hz",
            "329.6hz" };

    /**
     * Set true while a TUNER_LOOP3 deviation is shown. setTuner(int) clears it, and the highlights
     * are reset 600 ms later only if no new deviation has set it again.
     */
    private boolean isTuneringState = false;
    /** 视图绘制 */
    private Timer mb_viewTimer;

    /** 调音模式 1 ：自动调音 2 ：教学模式 */
    private int mb_type = 1;

    private int mb_teachIndex = 0;
    /**
     * Time of the latest reference-note click; TUNER_LOOP7 compares against it to ignore restarts
     * queued by older clicks.
     */
    private long isClickSoundPlay;
    /**
     * In teaching mode only the first permitted onResume schedules TUNER_TEACH; later resumes
     * restart recording directly.
     */
    private boolean isFiststIn = true;
    /** true between onPause and the next onResume */
    private boolean isPaused = false;

    /**
     * Assigned when the service connects and cleared on disconnect; onStart binds and onStop
     * unbinds.
     */
    protected SynthesizerService synthesizerService_;
    private ServiceConnection synthesizerConnection_ = new ServiceConnection() {
        @Override
        @TargetApi(12)
        public void onServiceConnected(ComponentName name, IBinder service) {
            // A local binding: the binder is the service's own LocalBinder, which hands back the
            // service instance.
            SynthesizerService.LocalBinder binder = (SynthesizerService.LocalBinder) service;
            synthesizerService_ = binder.getService();
            onSynthConnected();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            onSynthDisconnected();
            synthesizerService_ = null;
        }
    };
    /**
     * Taken from the service on connect and used by playSound for reference notes. If it is still
     * null, playSound's catch swallows the resulting exception and nothing plays.
     */
    private MidiListener mMidiListener;
    /**
     * Position in TurnType.values() of the type before the last switch; onChooseTune returns to it
     * when the custom dialog is cancelled.
     */
    private int mPreviousIndex;

    /**
     * Deferred reset after a deviation ends. It clears isTuneringState now and checks it again 600
     * ms later. If nothing set it meanwhile, all peg images are hidden, and outside manual mode
     * each button returns to its done or normal look and the base picture is shown.
     */
    private void setTuner(int id) {
        this.isTuneringState = false;
        // Each call creates its own Handler on the calling thread's looper and queues one delayed
        // check, so several calls can be pending at once.
        new Handler() {
            public void handleMessage(final android.os.Message msg) {
                super.handleMessage(msg);
                if (!isTuneringState) {
                    for (int i = 0; i < btnList.size(); i++) {
                        if (!mb_MTLoopTop.isHandTunering()) {
                            Button child = btnList.get(i);
                            // Strings already in okXianList keep the done background; all other
                            // strings get the normal one.
                            if (okXianList.contains(i)) {
                                child.setBackgroundResource(R.drawable.at);
                            } else {
                                child.setBackgroundResource(R.drawable.ar);
                            }
                            child.setTextColor(getResources().getColor(R.color.p));
                        }
                        ImageView imageView = imgList.get(i);
                        imageView.setVisibility(View.INVISIBLE);
                    }
                    if (!mb_MTLoopTop.isHandTunering()) {
                        if (mImvTunerGuitar != null) {
                            mImvTunerGuitar.setImageResource(tunerGuitarImageList[0]);
                        }
                    }
                }
            };
        }.sendMessageDelayed(Message.obtain(), 600);
    }

    /**
     * 调音状态变化
     */
    private void setTuner(final int index, float i) {
        // Any exception, such as an index beyond btnList or imgList, is swallowed, and the update
        // stops at the step that failed.
        try {
            {
                // Highlights the string being measured, with a separate background for strings
                // already in okXianList.
                final Button child = this.btnList.get(index);
                if (okXianList.contains(index)) {
                    child.setBackgroundResource(R.drawable.as);
                } else {
                    child.setBackgroundResource(R.drawable.aq);
                }
                child.setTextColor(getResources().getColor(R.color.n));
                // reset other images
                for (int idx = 0; idx < imgList.size(); idx++) {
                    ImageView imageView = imgList.get(idx);
                    imageView.setVisibility(View.INVISIBLE);
                }
                // The sign of the offset picks the direction image, and zero leaves all indicators
                // hidden. Strings in the first half of names use one image pair and the rest use
                // the other, matching the left and right columns built in initGuitar. For example,
                // with six names, indices 0 to 2 take the first pair and 3 to 5 the second.
                if (i > 0) {
                    // out of tuning
                    ImageView imageView = imgList.get(index);
                    imageView.setVisibility(View.VISIBLE);
                    if (index < mTurnType.names.length / 2) {
                        imageView.setImageResource(R.drawable.am);
                    } else {
                        imageView.setImageResource(R.drawable.ap);
                    }
                } else if (i < 0) {
                    // out of tuning
                    ImageView imageView = imgList.get(index);
                    imageView.setVisibility(View.VISIBLE);
                    if (index < mTurnType.names.length / 2) {
                        imageView.setImageResource(R.drawable.an);
                    } else {
                        imageView.setImageResource(R.drawable.ao);
                    }
                }
                // Index 0 of the picture array is reserved for "no string", so string index uses
                // index + 1. For example, string 2 shows entry 3.
                mImvTunerGuitar.setImageResource(tunerGuitarImageList[(index + 1)]);
            }
        } catch (Exception localException1) {
        }
    }

    @Override
    public View setBodyView() {
        // Keeps the screen on for the whole tuning session.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        windowsHW.getInstance(this);
        // Mode from the launching intent: 1 is automatic and 2 is teaching. A missing extra gives
        // 1.
        mb_type = this.getIntent().getIntExtra("type", 1);
        // The detector settings are loaded before the layout is inflated, so they are in place
        // before onResume starts any recording.
        initTunerData();
        View bodyView = null;
        bodyView = inflater.inflate(R.layout.D, null);
        return bodyView;
    }

    private SoundPool soundPool;
    private int successSound;

    @Override
    public void init() {
        TunerInfo.getInstance();
        // Shared TuneListener from EQUtil; onResume registers this activity as its delegate, and
        // the loop view receives the same instance.
        this.tuneListener = EQUtil.getTuneListener();
        rl_root = (RelativeLayout) findViewById(R.id.ci);
        mToggleSwitch = (ToggleSwitch) findViewById(R.id.cL);
        mToggleSwitch.setOnToggleSwitchChangeListener(this);
        mToggleSwitch.g(1);
        mRlTuner = (RelativeLayout) findViewById(R.id.co);
        mRlRotary = (RelativeLayout) findViewById(R.id.cj);
        mRlTunerUk = (RelativeLayout) findViewById(R.id.cp);
        mRlRotaryUk = (RelativeLayout) findViewById(R.id.ck);
        mTvHzInfo = (TextView) this.findViewById(R.id.cQ);
        mTvHzState2 = (TextView) this.findViewById(R.id.cR);
        mTvStandardStringHz = (TextView) this.findViewById(R.id.cT);
        mtvStandardStringHzDesc = (TextView) this.findViewById(R.id.cU);

        mtvAutoReMind = (TextView) findViewById(R.id.cO);
        // 返回按钮初始化
        findViewById(R.id.au).setOnClickListener(this);
        mtvAutoReMind.setOnClickListener(this);
        mb_lblAuto = (TextView) findViewById(R.id.cN);
        mb_lblAuto.setOnClickListener(this);
        mb_MTLoopTop = (MyTunerLoopView) this.findViewById(R.id.bS);
        // The loop view receives mb_handlerLoop, and every LoopRemind message handled below
        // arrives through it.
        mb_MTLoopTop.setHandler(mb_handlerLoop);
        mb_MTLoopTop.setTuneListener(tuneListener);

        setBaseToolTitle(R.string.m);

        setTurnerVisiabel(false);
        int tunerType = 0;
        /** 选择吉他或者尤克里里 切换按钮 */
        if (TextUtils.equals(CommonConstant.getMusicType(), CommonConstant.TYPE_UKELILI)) {
            tunerType = 0;
        } else {
            tunerType = 1;
        }
        mToggleSwitch.g(tunerType);
        // Builds the buttons and peg images for the chosen instrument. mTurnType is still null
        // here, so the type always counts as changed and the layout is built.
        onToggleSwitchChangeListener(tunerType, true);
        Bitmap blurBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.K);
        // The root background is a blurred copy of a drawable, with radius 20.
        rl_root.setBackgroundDrawable(BitmapUtil.bitmapToDrawable(ImageUtil.blur(blurBitmap, 20, false)));
        mIvAuto = findViewById(R.id.aO);
        // Allows up to five simultaneous streams on the music stream; successSound is the handle
        // that playSound(0) plays.
        soundPool = new SoundPool(5, AudioManager.STREAM_MUSIC, 0);
        successSound = soundPool.load(this, R.raw.c, 1);

    }

    private View mIvAuto;

    /** 吉他的初始化 */
    private void initGuitar() {
        // Leaves manual mode and shows the guitar container while hiding the ukulele one.
        mb_MTLoopTop.setHandTunering(false);
        this.findViewById(R.id.bZ).setVisibility(View.VISIBLE);
        this.findViewById(R.id.ca).setVisibility(View.GONE);
        mImvTunerGuitar = (ImageView) findViewById(R.id.aM);
        tunerGuitarImageList = new int[] { R.drawable.aA, R.drawable.au, R.drawable.av, R.drawable.aw,
                R.drawable.ax, R.drawable.ay, R.drawable.az };
        ViewGroup.LayoutParams layoutParams = mImvTunerGuitar.getLayoutParams();

        // The instrument image is 48% of the screen width with a 1:1.7 aspect. Example: width 1000
        // gives 480 by 816, and pegs and buttons of 120. The two offsets sit screenWidth/3, minus
        // 20 dp, on either side of half of getWidth().
        float screenWidth = ScreenTools.getScreenWidth() * 0.48f;
        float viewHeight = screenWidth * 1.7f;
        layoutParams.width = (int) screenWidth;
        layoutParams.height = (int) viewHeight;
        mImvTunerGuitar.setLayoutParams(layoutParams);
        int leftOffset = (int) (WindowSize.getWidth() / 2 - screenWidth / 3.0f + WindowSize.dipToPx(20.0f));
        int rightoffset = (int) (WindowSize.getWidth() / 2 + screenWidth / 3.0f - WindowSize.dipToPx(20.0f));
        int xlWidth = (int) (screenWidth / 4.0f);
        int btnWidth = (int) (screenWidth / 4.0f);
        // 转换图片
        for (int index = 0; index < mRlRotary.getChildCount(); index++) {
            ImageView child = (ImageView) mRlRotary.getChildAt(index);
            RelativeLayout.LayoutParams childParams = new RelativeLayout.LayoutParams(xlWidth, xlWidth);
            childParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            if (index < 3) {
                // The left peg sits 5/4 of its width left of leftOffset, and its bottom margin is
                // a fraction of the picture height. For example, viewHeight 816 with row 0 gives
                // 816 × 0.6468 ≈ 527.
                childParams.setMargins(leftOffset - xlWidth * 5 / 4, 0, 0, (int) (viewHeight * initGuitarHeight(index % 3)));
                imgList.add((ImageView) mRlRotary.getChildAt(2 - index));
            } else {
                childParams.setMargins(xlWidth / 4 + rightoffset, 0, 0, (int) (viewHeight * initGuitarHeight(index % 3)));
                imgList.add(child);
            }
            child.setLayoutParams(childParams);
        }
        // 音轮图片
        for (int index = 0; index < mRlTuner.getChildCount(); index++) {
            Button child = (Button) mRlTuner.getChildAt(index);
            RelativeLayout.LayoutParams childParams = new RelativeLayout.LayoutParams(btnWidth, btnWidth);
            childParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            if (index < 3) {
                childParams.setMargins(leftOffset - btnWidth - xlWidth * 3 / 2, 0, 0, (int) (viewHeight * initGuitarHeight(index % 3)));
                btnList.add((Button) mRlTuner.getChildAt(2 - index));
            } else {
                childParams.setMargins(xlWidth * 3 / 2 + rightoffset, 0, 0, (int) (viewHeight * initGuitarHeight(index % 3)));
                btnList.add(child);
            }
            child.setLayoutParams(childParams);
        }

        // Text and click handlers are assigned only after btnList is filled, because setBtnOnClick
        // reads names by btnList position.
        setBtnOnClick();
    }

    /**
     * 尤克里里初始化
     */
    private void initUkulele() {
        // Same steps as initGuitar for the ukulele containers, with two rows per side instead of
        // three.
        mb_MTLoopTop.setHandTunering(false);
        this.findViewById(R.id.bZ).setVisibility(View.GONE);
        this.findViewById(R.id.ca).setVisibility(View.VISIBLE);
        mImvTunerGuitar = (ImageView) findViewById(R.id.aN);
        // Ukulele pictures: index 0 shows no string selected, and entries 1 onward follow btnList
        // positions.
        tunerGuitarImageList = new int[] { R.drawable.aF, R.drawable.aJ, R.drawable.aI, R.drawable.aH, R.drawable.aG };
        // Same geometry formulas as the guitar: picture width 48% of the screen, height 1.7 times
        // that, and pegs and buttons a quarter of the width.
        float screenWidth = ScreenTools.getScreenWidth() * 0.48f;
        float viewHeight = screenWidth * 1.7f;
        int leftOffset = (int) (WindowSize.getWidth() / 2 - screenWidth / 3.0f + WindowSize.dipToPx(20.0f));
        int rightoffset = (int) (WindowSize.getWidth() / 2 + screenWidth / 3.0f - WindowSize.dipToPx(20.0f));
        int xlWidth = (int) (screenWidth / 4.0f);
        int btnWidth = (int) (screenWidth / 4.0f);
        // 转换图片
        for (int index = 0; index < mRlRotaryUk.getChildCount(); index++) {
            ImageView child = (ImageView) mRlRotaryUk.getChildAt(index);
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(xlWidth, xlWidth);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            if (index < 2) {
                layoutParams.setMargins(leftOffset - xlWidth * 5 / 4, 0, 0, (int) (viewHeight * this.initUkuleleHeight(index % 2)));
                imgList.add((ImageView) mRlRotaryUk.getChildAt(1 - index));
            } else {
                layoutParams.setMargins(xlWidth / 4 + rightoffset, 0, 0, (int) (viewHeight * this.initUkuleleHeight(index % 2)));
                imgList.add(child);
            }
            child.setLayoutParams(layoutParams);
        }
        // 音轮图片
        for (int index = 0; index < mRlTunerUk.getChildCount(); index++) {
            Button child = (Button) mRlTunerUk.getChildAt(index);

            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(btnWidth, btnWidth);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            if (index < 2) {
                layoutParams.setMargins(leftOffset - btnWidth - xlWidth * 3 / 2, 0, 0, (int) (viewHeight * this.initUkuleleHeight(index % 2)));
                btnList.add((Button) mRlTunerUk.getChildAt(1 - index));
            } else {
                layoutParams.setMargins(xlWidth * 3 / 2 + rightoffset, 0, 0, (int) (viewHeight * this.initUkuleleHeight(index % 2)));
                btnList.add(child);
            }
            child.setLayoutParams(layoutParams);
        }

        setBtnOnClick();
    }

    /**
     * 初始化吉他转换图片对应位置
     */
    private float initGuitarHeight(int i) {
        // Bottom-margin fraction of the picture height for a guitar row: 0.6468 for row 0, 0.4632
        // for row 1, and 0.2868 for any other value.
        return i == 0 ? 0.6468f : i == 1 ? 0.4632f : 0.2868f;
    }

    /**
     * 初始化尤克里里转换图片对应位置
     */
    private float initUkuleleHeight(int i) {
        boolean isPhone = ScreenTools.isPhone;
        // Two ukulele rows. Phones place both rows 0.1 of the picture height higher than other
        // devices; for example, row 0 is 0.5868 on a phone and 0.4868 otherwise.
        return i == 0 ? isPhone ? 0.5868f : 0.4868f : isPhone ? 0.3832f : 0.2832f;
    }

    /**
     * btn on click
     */
    private void setBtnOnClick() {
        // Button i gets mTurnType.names[i], so names needs at least btnList.size() entries. A
        // click becomes a manual selection of that string with sound.
        for (int i = 0; i < btnList.size(); i++) {
            Button btn = btnList.get(i);
            btn.setText(this.mTurnType.names[i]);
            final int id = i;
            btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setLblClick(v, true, id, true);
                }
            });
        }
        // Teaching mode hides the automatic/manual label and the reminder link.
        if (mb_type == 2) {
            mtvAutoReMind.setVisibility(View.GONE);
            mb_lblAuto.setVisibility(View.GONE);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Capture is stopped here as well as in onPause.
        stopRecord();
        this.finish();
    }

    /**
     * 播放声音
     *
     * @param index 索引 0 ：识别播放
     */
    @SuppressWarnings("deprecation")
    private void playSound(int index) {
        try {
            // Index 0 plays the success sound, scaled by the current music volume. For example,
            // volume 5 of a maximum of 15 gives about 0.33. Any other index plays synthesizer note
            // notes[index - 1].
            if (index == 0) {
                AudioManager mgr = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
                float streamVolumeCurrent = mgr.getStreamVolume(AudioManager.STREAM_MUSIC);
                float streamVolumeMax = mgr.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
                float volume = streamVolumeCurrent / streamVolumeMax;
                soundPool.play(successSound, volume, volume, 1, 0, 1f);
            } else {
                int note = mTurnType.notes[index - 1];
                // Sending note-off before note-on restarts the note even if it is still sounding.
                mMidiListener.onNoteOff(0, note, 100);
                mMidiListener.onNoteOn(0, note, 100);
            }
        } catch (Exception exception) {
        }
    }

    /**
     * stop recording
     */
    private void stopRecord() {
        tuneListener.stop();
    }

    /**
     * start recording
     */
    private void startRecord() {
        tuneListener.start();
    }

    /**
     * stop tuner
     */
    @Override
    protected void onPause() {
        super.onPause();
        // Read by TUNER_LOOP6 and TUNER_LOOP7, so delayed messages do not restart recording while
        // paused.
        isPaused = true;
        stopRecord();
        // The timer is null before the first resume that had record permission.
        if (this.mb_viewTimer != null) {
            this.mb_viewTimer.cancel();
        }
    }

    /**
     * start tuner
     */
    @Override
    protected void onResume() {
        super.onResume();
        isPaused = false;
        // Registers this activity as the listener's delegate on every resume.
        this.tuneListener.setListener(this);

        // Without record permission, a message is shown and the activity closes before any timer
        // starts.
        if (DeviceUtils.hasRecordAudioPermission()) {
            if (isFiststIn) {
                isFiststIn = false;
                if (mb_type == 2) {
                    // Teaching mode's first resume waits one second. TUNER_TEACH then shows string
                    // 0, plays its note, and recording starts later through TUNER_LOOP7.
                    mb_handlerLoop.sendMessageDelayed(Message.obtain(mb_handlerLoop, TUNER_TEACH), 1000);
                } else {
                    startRecord();
                }
            } else {
                startRecord();
            }
            // A new timer is created on each resume and cancelled in onPause. Its thread only
            // posts a message, so the view is invalidated on the main thread.
            mb_viewTimer = new Timer();
            mb_viewTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    Message msg = Message.obtain();
                    msg.what = MSG_REFRESH_LOOPVIW;
                    mb_handlerLoop.sendMessage(msg);
                }
            }, 0, 10);
        } else {
            Toast.makeText(this, this.getResources().getString(R.string.a), Toast.LENGTH_LONG).show();
            this.finish();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        windowsHW.refresh();
        // 绑定SynthesizerService
        Intent intent = new Intent(this, SynthesizerService.class);
        // Binding here is paired with unbindService in onStop; mMidiListener is set once the
        // connection callback runs.
        bindService(intent, synthesizerConnection_, Context.BIND_AUTO_CREATE);
    }

    @Override
    protected void onDestroy() {
        try {
            // Pending delayed messages are dropped and the field is nulled, which TUNER_LOOP7
            // checks before restarting.
            mb_handlerLoop.removeCallbacksAndMessages(null);
            mb_handlerLoop = null;
            stopRecord();
            BluetoothControlPlus.getInstance().release();
            if (soundPool != null) {
                soundPool.release();
            }
            super.onDestroy();
        } catch (Exception localException) {
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        unbindService(synthesizerConnection_);
    }

    private void onSynthConnected() {
        // Selects a synthesizer program on channel 0 so that later reference notes use it.
        mMidiListener = synthesizerService_.getMidiListener();
        // 切换音色
        synthesizerService_.getMidiListener().onProgramChange(0, 11);
    }

    private void onSynthDisconnected() {
        synthesizerService_.setMidiListener(null);
    }

    @Override
    public void tuneListenerPitchChange() {
        Message msg = new Message();
        msg.what = MSG_TABVIEWREFRESH;
        handler.sendMessage(msg);
    }

    /**
     * 点击返回
     */
    @Override
    public void onClick(View v) {
        final int id = v.getId();
        if (id == R.id.au) {
            this.finish();
        } else if (id == R.id.cO) {
            // The reminder opens the teaching screen with type 1 and closes this one.
            Intent intent = new Intent(this, TunerTeachActivity.class);
            intent.putExtra("type", 1);
            this.startActivity(intent);
            this.finish();
        } else if (id == R.id.cN) {
            /**
             * 手动和自动切换
             */
            if (!mb_MTLoopTop.isHandTunering()) {
                DialogUtil.showToast(this, this.getResources().getString(R.string.q));
                mIvAuto.setSelected(false);
            } else {
                DialogUtil.showToast(this, this.getResources().getString(R.string.o));
                mIvAuto.setSelected(true);
            }
            setLblClick(v, mb_MTLoopTop.isHandTunering() ? false : true, 0, false);
        }
    }

    /**
     * 设置自动和手动切换
     *
     * @param withSound 是否播放声音 true：播放
     */
    private void setLblClick(View v, boolean manual, int id, boolean withSound) {
        // In automatic mode a click changes the manual selection. In teaching mode it only pulses
        // the view and, for a string button, plays its note.
        if (mb_type == 1) {
            setLblAuto(manual, id, withSound);
        } else {
            /** 显示动画 */
            showBtnScaleAnimation(v, 1.0f, 1.2f, 1.2f, 1.0f);
            // withSound is true only for string-button clicks. Recording stops while the reference note
            // plays and restarts through TUNER_LOOP7 after 1800 ms.
            if (withSound == true) {
                // Recording stops while the reference note plays, so the tuner does not measure
                // the synthesized note.
                stopRecord();
                isClickSoundPlay = System.currentTimeMillis();
                // playSound(id + 1) plays notes[id], the pitch of the clicked string.
                playSound(id + 1);
                Message msg = Message.obtain();
                msg.what = TUNER_LOOP7;
                msg.obj = id;
                mb_handlerLoop.sendMessageDelayed(msg, 1800);
            }
        }
    }

    /**
     * Scales from x to y over 300 ms, then from w to h over 300 ms, both about the view's center.
     * The call 1.0, 1.2, 1.2, 1.0 gives a grow-and-shrink pulse.
     */
    private void showBtnScaleAnimation(final View v, float x, float y, final float w, final float h) {
        ScaleAnimation scale = new ScaleAnimation(x, y, x, y, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        scale.setDuration(300);
        final ScaleAnimation scaleBack = new ScaleAnimation(w, h, w, h, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        scaleBack.setDuration(300);

        v.startAnimation(scale);
        scale.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                v.startAnimation(scaleBack);
            }
        });
    }

    /**
     * 教学下一步
     */
    private void showNextBottonOnTeach(int id) {
        // Once the index reaches btnList.size(), every string has been taught, and the end screen
        // replaces this one.
        if (id >= btnList.size()) {
            startActivity(new Intent(this, TunerTeachEndActivity.class));
            finish();
        } else {
            setHand(id);
            Button btn = btnList.get(id);
            // The current button shrinks from double size to normal over 300 ms to draw attention
            // to it.
            ScaleAnimation scale = new ScaleAnimation(2.0f, 1.0f, 2.0f, 1.0f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f,
                    ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
            scale.setDuration(300);
            btn.startAnimation(scale);

            // Puts the loop view into manual mode on this string before its note plays.
            mb_MTLoopTop.setHandTunering(true);
            mb_MTLoopTop.setMb_handTunerIndex(id);
            stopRecord();
            isClickSoundPlay = System.currentTimeMillis();
            // playSound(id + 7) plays notes[id + 6], so mTurnType.notes must reach six entries
            // past the button index.
            playSound(id + 7);
            Message msg = Message.obtain();
            // TUNER_LOOP7 restarts recording after 1800 ms. After a success, TUNER_LOOP6
            // increments mb_teachIndex and returns here for the next string.
            msg.what = TUNER_LOOP7;
            msg.obj = id;
            mb_handlerLoop.sendMessageDelayed(msg, 1800);
        }
    }

    /**
     * 手动切换
     *
     * @param withSound 是否播放声音
     */
    private void setLblAuto(boolean manual, int id, boolean withSound) {
        // manual true means manual mode on string id. false returns to automatic and clears every
        // per-string highlight.
        mb_MTLoopTop.setHandTunering(manual);
        mb_MTLoopTop.setMb_handTunerIndex(id);
        if (manual) {
            // Manual mode: the label switches text and colour, the icon is deselected, and only
            // string id is highlighted.
            mb_lblAuto.setText(R.string.p);
            mb_lblAuto.setTextColor(getResources().getColor(R.color.p));
            mIvAuto.setSelected(false);
            setHand(id);
            if (withSound == true) {
                stopRecord();
                isClickSoundPlay = System.currentTimeMillis();
                playSound(id + 1);
                Message msg = Message.obtain();
                msg.what = TUNER_LOOP7;
                msg.obj = id;
                mb_handlerLoop.sendMessageDelayed(msg, 1800);
            }
        } else {
            mb_lblAuto.setText(R.string.n);
            mb_lblAuto.setTextColor(getResources().getColor(R.color.n));
            mIvAuto.setSelected(true);
            // Back to automatic mode: each button shows its done or normal look, all peg images
            // are hidden, and the base picture returns with the target-frequency labels hidden.
            for (int i = 0; i < btnList.size(); i++) {
                Button child = btnList.get(i);
                if (okXianList.contains(i)) {
                    child.setBackgroundResource(R.drawable.at);
                } else {
                    child.setBackgroundResource(R.drawable.ar);
                }
                child.setTextColor(getResources().getColor(R.color.p));
                ImageView imageView = imgList.get(i);
                imageView.setVisibility(View.INVISIBLE);
            }
            mImvTunerGuitar.setImageResource(tunerGuitarImageList[0]);
            mTvStandardStringHz.setVisibility(View.GONE);
            mtvStandardStringHzDesc.setVisibility(View.GONE);

        }

    }

    /**
     * 设置手动位置
     */
    private void setHand(int id) {
        // Highlights only button id, using the done variant if that string is already tuned; all
        // other buttons get their unselected look.
        for (int i = 0; i < btnList.size(); i++) {
            Button child = btnList.get(i);
            if (okXianList.contains(i)) {
                if (i == id) {
                    child.setBackgroundResource(R.drawable.as);
                    child.setTextColor(getResources().getColor(R.color.n));
                } else {
                    child.setBackgroundResource(R.drawable.at);
                    child.setTextColor(getResources().getColor(R.color.p));
                }

            } else {
                if (i == id) {
                    child.setBackgroundResource(R.drawable.aq);
                    child.setTextColor(getResources().getColor(R.color.n));
                } else {
                    child.setBackgroundResource(R.drawable.ar);
                    child.setTextColor(getResources().getColor(R.color.p));
                }
            }
            ImageView imageView = imgList.get(i);
            imageView.setVisibility(View.INVISIBLE);
            // Shows the picture for string id, at id + 1 in the array.
            mImvTunerGuitar.setImageResource(tunerGuitarImageList[id + 1]);
        }
        mTvStandardStringHz.setVisibility(View.VISIBLE);
        mtvStandardStringHzDesc.setVisibility(View.VISIBLE);

        // The target pitch of the string's MIDI note, with A4 (69) at 440 Hz. Example: 40, the low E,
        // gives "82.4hz".
        mTvStandardStringHz.setText(String.format(Locale.US, "%.1fhz", 440 * Math.pow(2, (mTurnType.notes[id] - 69) / 12.0)));
        // The description numbers strings from the other end. With six buttons, id 0 is shown as 6
        // and id 5 as 1.
        mtvStandardStringHzDesc.setText(String.format(this.getResources().getString(R.string.v), btnList.size() - id));
    }

    private void initTunerData() {
        // Each detector setting comes from config with a string default. They go into static GDF1
        // fields, so they apply wherever GDF1 is read.
        GDF1.tolerance = ConfigUtil.getInstance().getFloatConfig("guitar_tuner_cent_range", "0.06");
        GDF1.noiseFloor = ConfigUtil.getInstance().getFloatConfig("guitar_tuner_cha_max", "0.4");
        GDF1.peakRatio = ConfigUtil.getInstance().getFloatConfig("guitar_tuner_cha_min", "0.2");
        GDF1.maxPeaks = ConfigUtil.getInstance().getIntConfig("guitar_tuner_cha_listcount", "14");
        GDF1.minPeaks = ConfigUtil.getInstance().getIntConfig("guitar_tuner_success_total", "9");
    }

    /**
     * 切换吉他和尤克里里
     */
    @Override
    public void onToggleSwitchChangeListener(int index, boolean isToggleOn) {
        try {
            if (mTurnType != null) {
                // Records the outgoing type's position before it is replaced, for onChooseTune's
                // cancel path.
                mPreviousIndex = Arrays.asList(TurnType.values()).indexOf(mTurnType);
            }
            TurnType turnType = TurnType.values()[index];
            GuitarTunerControlData.defaultIndex = -1;
            // Only a real change clears and rebuilds the lists; selecting the same type again
            // keeps okXianList and its done marks.
            if (!turnType.equals(mTurnType)) {
                restore();
                mTurnType = turnType;
                TuneListener.setTurnType(mTurnType);
                // Only UKULELE and STANDARD rebuild views here. CUSTOM leaves the lists empty
                // until onChooseTune builds the guitar layout.
                if (mTurnType.equals(TurnType.UKULELE)) {
                    initUkulele();
                } else if (mTurnType.equals(TurnType.STANDARD)) {
                    initGuitar();
                }
            }
            // CUSTOM opens the chooser each time it is selected. onPause is called directly so
            // recording and the redraw timer stop while the dialog is open, and onChooseTune calls
            // onResume.
            if (mTurnType.equals(TurnType.CUSTOM)) {
                TuneModeChooseDialog dialog = new TuneModeChooseDialog(this);
                dialog.setTuneModeChooseListener(this);
                dialog.build().show();
                onPause();
            }
        } catch (Exception e) {
            // Failures are logged instead of propagated to the toggle widget.
            Logger.error(getClass().getSimpleName(), e.getMessage());
        }
    }

    private void restore() {
        mb_MTLoopTop.setHandTunering(false);
        imgList.clear();
        btnList.clear();
        okXianList.clear();
        mb_teachIndex = 0;
    }

    private Handler mb_handlerLoop = new Handler() {
        // Index of the string last reported off pitch; TUNER_LOOP5 passes it to setTuner for the
        // reset.
        int indexTunning;

        @Override
        public void handleMessage(Message msg) {
            int what = msg.what;
            if (what == MSG_REFRESH_LOOPVIW) {
                mb_MTLoopTop.invalidate();
            } else if (what == TUNER_LOOP2) {
                // Success: plays the sound, adds the string to okXianList once, and updates the
                // texts. The button gets the done highlight, and TUNER_LOOP6 is sent 2300 ms
                // later.
                playSound(TUNER_SUCCESS);
                MyTunerLoopView.LoopRemind loopRemind = (MyTunerLoopView.LoopRemind) msg.obj;
                int index = loopRemind.getIndex();
                if (!okXianList.contains(index)) {
                    okXianList.add(index);
                }
                if (mb_MTLoopTop.isSuccessTurn()) {
                    mTvHzInfo.setVisibility(View.VISIBLE);
                    mTvHzInfo.setText(loopRemind.getRemind1());
                }
                mTvHzState2.setText(loopRemind.getRemind2());

                Button btn = btnList.get(index);
                btn.setBackgroundResource(R.drawable.as);
                Message message = Message.obtain();
                message.what = TUNER_LOOP6;
                message.obj = index;
                sendMessageDelayed(message, 2300);
            } else if (what == TUNER_LOOP3) {
                // Off pitch: shows both texts and sets the peg direction from the LoopRemind
                // offset. isTuneringState is then set so the pending 600 ms reset is skipped.
                MyTunerLoopView.LoopRemind loopRemind = (MyTunerLoopView.LoopRemind) msg.obj;
                mTvHzInfo.setVisibility(View.VISIBLE);
                mTvHzInfo.setText(loopRemind.getRemind1());
                mTvHzState2.setText(loopRemind.getRemind2());
                indexTunning = loopRemind.getIndex();
                setTuner(loopRemind.getIndex(), loopRemind.getPainyiWidth());
                isTuneringState = true;
            } else if (what == TUNER_LOOP5) {
                mTvHzInfo.setVisibility(View.INVISIBLE);
                if (!mb_MTLoopTop.isHandTunering()) {
                    mTvHzState2.setText(R.string.t);
                } else {
                    // Guards against a manual index past the listener's names array; in that case
                    // the generic idle text is shown.
                    if (TuneListener.names.length > mb_MTLoopTop.getMb_handTunerIndex()) {
                        mTvHzState2.setText(String.format(getResources().getString(R.string.w),
                                TuneListener.names[mb_MTLoopTop.getMb_handTunerIndex()]));
                    } else {
                        mTvHzState2.setText(R.string.t);
                    }
                }
                setTuner(indexTunning);
            } else if (what == TUNER_LOOP6) {
                mTvHzInfo.setVisibility(View.INVISIBLE);
                mb_MTLoopTop.initSuccessBtm();
                // Automatic mode resumes listening unless the activity is paused; teaching mode
                // advances to the next string.
                if (mb_type == 1) {
                    if (!isPaused) {
                        startRecord();
                    }
                } else {
                    mb_teachIndex++;
                    showNextBottonOnTeach(mb_teachIndex);
                }
            } else if (what == TUNER_LOOP7) {
                // Only a message delivered at least 1800 ms after the latest sound click restarts
                // recording. Each click posts its own TUNER_LOOP7 and moves isClickSoundPlay, so
                // older messages do nothing. Example: clicks at 0 and 1000 ms; the first message
                // arrives near 1800, sees about 800 ms and is skipped, and the second restarts
                // recording.
                if ((System.currentTimeMillis() - isClickSoundPlay) >= 1800) {
                    // The null check covers messages that arrive after onDestroy nulled the
                    // handler field.
                    if (mb_handlerLoop != null && !isPaused) {
                        startRecord();
                    }
                }
            } else if (what == TUNER_TEACH) {
                showNextBottonOnTeach(mb_teachIndex);
            }
        }
    };

    @Override
    public void onChooseTune(GuitarTunerControlData.TunerUnitEntity tunerUnitEntity) {
        // Restarts what onToggleSwitchChangeListener stopped with its direct onPause call.
        onResume();
        if (tunerUnitEntity != null) {
            // The chosen notes pass through TurnType.reverse before init, and the guitar layout is
            // then rebuilt for the new names.
            mTurnType.init(TurnType.reverse(tunerUnitEntity.notes), tunerUnitEntity.noteNames);
            // init gives the constant new arrays; the listener still held the old ones
            TuneListener.setTurnType(mTurnType);
            restore();
            initGuitar();
        } else {
            // A cancel (null) returns to the previous type only for positions 0 and 1; otherwise
            // the switch stays on CUSTOM.
            if (mPreviousIndex < 2) {
                mToggleSwitch.g(mPreviousIndex);
                onToggleSwitchChangeListener(mPreviousIndex, true);
            }
        }
    }

    private Dialog mDialog;

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // 800 ms after creation, if config key isShowIntro is "1", a dialog is built from config
        // texts. Otherwise nothing is shown.
        mb_handlerLoop.postDelayed(new Runnable() {
            @Override
            public void run() {
                String isShowIntro = ConfigUtil.getString("introConfig", "isShowIntro", "0");
                if (TextUtils.equals(isShowIntro, "1")) {
                    String tx_desc = ConfigUtil.getString("introConfig", "tx_desc", "");
                    String tx_author = ConfigUtil.getString("introConfig", "tx_author", "");
                    String tx_content = ConfigUtil.getString("introConfig", "tx_content", "");
                    String tx_left = ConfigUtil.getString("introConfig", "tx_left", "");
                    String tx_right = ConfigUtil.getString("introConfig", "tx_right", "");
                    int leftColor = 0;
                    // right_color is split on commas. Three parts give an opaque RGB colour, and
                    // four give ARGB with alpha first. Any other count leaves leftColor at 0, and
                    // the dialog keeps its own right colour.
                    int[] color_s = DataUtil.parseIntArray(ConfigUtil.getString("introConfig", "right_color", "185,67,65").split(","));
                    if (color_s.length == 3) {
                        leftColor = Color.rgb(color_s[0], color_s[1], color_s[2]);
                    } else if (color_s.length == 4) {
                        leftColor = Color.argb(color_s[0], color_s[1], color_s[2], color_s[3]);
                    }
                    final String tan8_url = ConfigUtil.getString("introConfig", "tan8_url",
                            "http://downloads.example/resource%2Fandroid%2Fupdate%2Fapks%2FApp.apk");
                    // Dialog width is 70% of the shorter screen side. For example, 1080 by 1920
                    // gives 756.
                    int width = (int) (Math.min(ScreenTools.getScreenHeight(), ScreenTools.getScreenWidth()) * 0.7);
                    GoodMarkBegDialog d = new GoodMarkBegDialog().setTx_author(tx_author).setTx_content(tx_content).setTx_desc(tx_desc)
                            .setTx_left(tx_left).setTx_right(tx_right).setGravity(Gravity.CENTER_VERTICAL | Gravity.CENTER_HORIZONTAL)
                            .setWidth(width).setLeftClick(new View.OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    mDialog.dismiss();
                                }
                            }).setRightClick(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // The right button closes the dialog, then opens the
                                    // configured address with a VIEW intent.
                                    mDialog.dismiss();
                                    Intent intent = new Intent();
                                    intent.setAction("android.intent.action.VIEW");
                                    Uri content_url = Uri.parse(tan8_url);
                                    intent.setData(content_url);
                                    startActivity(intent);

                                }
                            });
                    // mDialog is assigned here, before either button can be pressed, so the click
                    // handlers can dismiss it.
                    mDialog = d.setAnim(R.style.a).showDialog(Tuner_MainActivity.this);
                    // A value of 0 is treated as not configured, so an all-zero ARGB entry is not
                    // applied either.
                    if (leftColor != 0) {
                        d.setRightColor(leftColor);
                    }
                }
            }
        }, 800);

    }
}
