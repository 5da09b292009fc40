/*
 * Screen that shows a GuitarEQView, keeps the display on and turns on the shared EQUtil listener
 * while it is visible. onResume records whether EQUtil was enabled, then enables and starts it.
 * onPause restores that flag and stops it, so the two calls must stay paired. Incoming EqMessage
 * events feed light data to the view, and EqSettingChange events posted by EqSettingPop switch
 * light mode or the view's setting. A lock button hides the title and back controls and shows a
 * tap overlay; isLock, shared with onKeyDown, swallows the back key until the overlay is tapped.
 */
package com.evtania.guitar.ui.activity;

import android.animation.Animator;
import android.content.Intent;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.evtania.confusion.entity.EqMessage;
import com.evtania.confusion.entity.EqSettingChange;
import com.evtania.guitar.R;
import com.evtania.guitar.search.component.BTState;
import com.evtania.guitar.solbevik.bluetooth.BluetoothControlPlus;
import com.evtania.guitar.solbevik.bluetooth.EQUtil;
import com.evtania.ui.base.BSActivity;
import com.evtania.util.EqGuitarSetting;
import com.evtania.util.GuitarConnector;
import com.evtania.util.ImmersiveTitle;
import com.evtania.view.GuitarEQView;
import com.solbevik.lguitar.music.activity.tuner.Tuner_MainActivity;

public class EQUtilActivity2 extends BSActivity {
    private FrameLayout mFr_root;
    private FrameLayout fr_swipe;

    private GuitarEQView mEqView;

    private RelativeLayout mRlTitle, mRl_top_guitar_connect, mRl_top_left_tune, mRl_back, mRlLockState;
    private ImageView mImvBack, mImvGuiPlaytune, mIvGuiPlayLink, mIvSetting, mIvToLock, mIvLockState;
    private TextView mTvHowToUse, mTvLockState;

    private AlphaAnimation mb_alphaAnimation;

    private final int HAND_EQ_INVALI = 1;
    private final int HAND_EQ_VIEW = 2;

    private int progress = 0;
    private boolean isActionUp = true;

    private boolean isStopLock = false;

    /**
     * True while the lock overlay is shown. The lock button in widgetClick sets it, a tap on
     * fr_swipe clears it, and onKeyDown reads it to consume the back key.
     */
    private boolean isLock = false;

    private ImageView mb_imvLockRemind;

    private TextView mb_lblLockRemind;

    /**
     * EQUtil's enabled flag as it stood on entering onResume, so onPause can put it back instead
     * of forcing it on or off.
     */
    private boolean wasEnabled = false;

    /**
     * Runs the delayed fade-out of the lock-state badge; the back button clears its queue and sets
     * it to null before finishing.
     */
    private Handler mHandler = new Handler();

    @Override
    public void setRootView() {
        View view = View.inflate(this, R.layout.b, null);
        setContentView(view);
        ImmersiveTitle.from(view).setBackgroundRes(R.color.a);
    }

    @Override
    public void initData() {

    }

    @Override
    public void initWidget() {
        // 设置不锁屏
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        bindViews();
        // Light mode picks the default setting and any other mode picks the selected one;
        // onMessageEvent makes the same two-way choice for a TYPE_SECOND change, keyed on its
        // needsRefresh flag.
        EqGuitarSetting setting = EQUtil.isLightMode() ? EqGuitarSetting.createDefault() : EqGuitarSetting.createSelected(true);
        mEqView.setGuitarSetting(setting);
    }

    @Override
    public void onMessageEvent(Object msg) {
        super.onMessageEvent(msg);
        // EqMessage carries the current lights, which go straight to the view.
        if (msg instanceof EqMessage) {
            mEqView.setLight(((EqMessage) msg).lights);
        } else if (msg instanceof EqSettingChange) {
            EqSettingChange settingChange = (EqSettingChange) msg;
            // For TYPE_FIRST, needsRefresh is the new light mode. For TYPE_SECOND, true selects
            // the default setting and false the selected one. Other values are ignored.
            if (settingChange.value == EqSettingChange.TYPE_FIRST) {
                EQUtil.setLightMode(settingChange.needsRefresh);
            } else if (settingChange.value == EqSettingChange.TYPE_SECOND) {
                EqGuitarSetting setting = settingChange.needsRefresh ? EqGuitarSetting.createDefault() : EqGuitarSetting.createSelected(true);
                mEqView.setGuitarSetting(setting);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The link icon is refreshed from BTState.isConnected on every resume, so a connection
        // made from the search screen shows on return.
        if (BTState.isConnected) {
            mIvGuiPlayLink.setImageResource(R.drawable.O);
        } else {
            mIvGuiPlayLink.setImageResource(R.drawable.P);
        }
        // Captured before enabling so that onPause can restore it.
        wasEnabled = EQUtil.getInstance().isEnabled();
        EQUtil.getInstance().setEnabled(true);
        EQUtil.getInstance().start();
        // The prompt appears only when a guitar is connected but EQUtil is not sending to the
        // device; confirming opens the guitar search and cancelling just closes it. Since this
        // runs in onResume, it can reappear each time the screen returns while the condition
        // holds.
        if (BTState.isConnected && !EQUtil.getInstance().isSendToDevice()) {
            new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE)
                    .setTitleText("温馨提示")
                    .setContentText("亲 您当前的吉他连接方式不是炫亮模式")
                    .setCancelText("一会再说")
                    .setConfirmText("立即打开")
                    .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sDialog) {
                            GuitarConnector.startGuitarSearch(EQUtilActivity2.this);
                            sDialog.cancel();
                        }
                    })
                    .showCancelButton(true)
                    .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sDialog) {
                            sDialog.cancel();
                        }
                    })
                    .show();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // This undoes the enable from onResume by restoring the state captured there, then
        // stops the listener.
        EQUtil.getInstance().setEnabled(wasEnabled);
        EQUtil.getInstance().stop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Destroying the screen drops the Bluetooth connection held by BluetoothControlPlus.
        BluetoothControlPlus.getInstance().disconnect();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 拦截 HOME 键；锁定时也拦截返回键
        if (KeyEvent.KEYCODE_HOME == keyCode || (keyCode == KeyEvent.KEYCODE_BACK && isLock)) {
            // Returning true consumes the key so it goes no further.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void bindViews() {
        mFr_root = (FrameLayout) findViewById(R.id.am);
        fr_swipe = (FrameLayout) findViewById(R.id.an);
        mEqView = (GuitarEQView) findViewById(R.id.ad);
        mRlTitle = (RelativeLayout) findViewById(R.id.bY);
        mIvToLock = (ImageView) findViewById(R.id.aL);
        mRl_top_guitar_connect = (RelativeLayout) findViewById(R.id.cm);
        mIvGuiPlayLink = (ImageView) findViewById(R.id.aI);
        mRl_top_left_tune = (RelativeLayout) findViewById(R.id.cn);
        mImvGuiPlaytune = (ImageView) findViewById(R.id.ay);

        mRl_back = (RelativeLayout) findViewById(R.id.cb);
        mImvBack = (ImageView) findViewById(R.id.au);
        mTvHowToUse = (TextView) findViewById(R.id.cP);
        mIvSetting = (ImageView) findViewById(R.id.aK);
        mRlLockState = (RelativeLayout) findViewById(R.id.bX);
        mIvLockState = (ImageView) findViewById(R.id.aJ);
        mTvLockState = (TextView) findViewById(R.id.cS);
        // These clicks reach widgetClick through the activity as listener; the swipe overlay gets
        // its own listener below.
        mIvToLock.setOnClickListener(this);
        mImvBack.setOnClickListener(this);
        mRl_top_left_tune.setOnClickListener(this);
        mRl_top_guitar_connect.setOnClickListener(this);
        mIvSetting.setOnClickListener(this);
        mRl_top_left_tune.setOnClickListener(this);
        // Tapping the overlay unlocks the screen: title and back reappear, isLock clears and the
        // badge shows the unlocked text. The badge fades in over 200 ms, and 1500 ms later it
        // fades out and is hidden once that fade ends.
        fr_swipe.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mRl_back.setVisibility(View.VISIBLE);
                mRlTitle.setVisibility(View.VISIBLE);
                fr_swipe.setVisibility(View.GONE);
                isLock = false;
                mIvLockState.setImageResource(R.drawable.i);
                mTvLockState.setText(getResources().getText(R.string.i));
                YoYo.a(Techniques.FadeIn)
                        .a(200L)
                        .a(new YoYo.AnimatorCallback() {
                            @Override
                            public void call(Animator animator) {
                                mRlLockState.setVisibility(View.VISIBLE);
                            }
                        })
                        .a(mRlLockState);
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        YoYo.a(Techniques.FadeOut).a(200L).b(new YoYo.AnimatorCallback() {
                            @Override
                            public void call(Animator animator) {
                                mRlLockState.setVisibility(View.GONE);
                            }
                        }).a(mRlLockState);
                    }
                }, 1500L);

            }
        });
    }

    @Override
    public void widgetClick(View v) {
        int i = v.getId();
        // Back: pending badge fade-outs are removed from the handler before finishing, so none of
        // them runs after the activity ends.
        if (i == R.id.au) {
            if (mHandler != null) {
                mHandler.removeCallbacksAndMessages(null);
                mHandler = null;
            }
            finish();
        } else if (i == R.id.aL) {
            // Lock mirrors the overlay tap. It sets isLock so onKeyDown swallows back, shows the
            // overlay that takes the unlock tap, shows the badge for about 1.5 s, and hides the
            // title and back controls.
            isLock = true;
            fr_swipe.setVisibility(View.VISIBLE);
            mIvLockState.setImageResource(R.drawable.h);
            mTvLockState.setText(getResources().getText(R.string.h));
            YoYo.a(Techniques.FadeIn).a(200L).a(new YoYo.AnimatorCallback() {
                @Override
                public void call(Animator animator) {
                    mRlLockState.setVisibility(View.VISIBLE);
                }
            }).a(mRlLockState);
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    YoYo.a(Techniques.FadeOut).a(200L).b(new YoYo.AnimatorCallback() {
                        @Override
                        public void call(Animator animator) {
                            mRlLockState.setVisibility(View.GONE);
                        }
                    }).a(mRlLockState);
                }
            }, 1500L);
            mRlTitle.setVisibility(View.GONE);
            mRl_back.setVisibility(View.GONE);
        } else if (i == R.id.cn) {
            startActivity(new Intent(this, Tuner_MainActivity.class));
        } else if (i == R.id.cm) {
            GuitarConnector.startGuitarSearch(this);
        } else if (i == R.id.aK) {
            // Each tap builds a new EqSettingPop; its changes return through onMessageEvent as
            // EqSettingChange events.
            new EqSettingPop().show(this);
        }
    }


}
