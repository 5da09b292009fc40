/*
 * Runs one round of the chord game. The first global layout waits 300 ms and then opens
 * ReadyGoDialog; its startGame callback hands the first chord to ChordListenManager and resets the
 * timer. Pass, pause, continue, restart, next level and add time arrive as callbacks from
 * PassIndicator and the dialogs. Each callback stops or restarts listening and the timer together.
 * When time runs out, showTimeUpView stops listening, uploads the pass count for logged-in users
 * and then shows ScoreDialog. Guitar connection events refresh the connect icon and resend the
 * current chord.
 */
package com.evtania.chordgame.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.listener.HttpBackListener;
import com.tan.R;
import com.evtania.chordgame.data.ChordHolder;
import com.evtania.chordgame.data.ChordsDataCreater;
import com.evtania.chordgame.utils.ChordListenManager;
import com.evtania.chordgame.utils.ChordListener;
import com.evtania.chordgame.utils.GameSoundPlayer;
import com.evtania.chordgame.utils.SimpleAnimationListener;
import com.evtania.chordgame.view.ChordProgressView;
import com.evtania.chordgame.view.ChordStaffView;
import com.evtania.chordgame.view.PassIndicator;
import com.evtania.chordgame.view.PauseDialog;
import com.evtania.chordgame.view.ReadyGoDialog;
import com.evtania.chordgame.view.ScoreDialog;
import com.evtania.chordgame.view.TimerView;
import com.evtania.entity.GuitarConnectEvent;
import com.evtania.guitar.search.component.BTState;
import com.evtania.util.Constants;
import com.evtania.util.GuitarConnector;
import com.solbevik.lguitar.music.activity.tuner.Tuner_MainActivity;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import lib.tan8.entity.UserDetailInfo;
import lib.tan8.util.IndexGetter;
import lib.tan8.util.LibCrossedLogic;
import lib.tan8.util.VolleyUtil;

public class GameMainActivity extends BaseActivity implements
        ViewTreeObserver.OnGlobalLayoutListener, ChordListener.OnChordPassListener,
        PassIndicator.PassIndicatorListener, PauseDialog.PauseDialogListener,
        ReadyGoDialog.ReadyGoDialogListener {
    /**
     * Replaced in initData by the holders of the selected level once ChordsDataCreater.items is
     * loaded.
     */
    private List<ChordHolder> chordHolders = new ArrayList<ChordHolder>();
    /**
     * Index into ChordsDataCreater.items. It starts at the row picked on the list screen, and
     * nextLevel advances it.
     */
    private int level;
    private ChordStaffView staffView;
    private PassIndicator passIndicator;
    private TimerView timerView;
    private ChordListenManager listenManager;
    private PauseDialog pauseDialog;
    private ScoreDialog scoreDialog;
    private IndexGetter indexGetter;
    /**
     * Set on back press so that the onPause triggered by leaving does not open the pause dialog.
     */
    private boolean exiting = false;
    /**
     * Overlay shown on time up; onPass ignores passes while it is visible.
     */
    private View timeUpView;

    @Override
    protected void initLayout() {
        setContentView(R.layout.activity_game_main);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // The first layout pass starts the countdown through onGlobalLayout.
        getWindow().getDecorView().getViewTreeObserver()
                .addOnGlobalLayoutListener(this);
        viewHelper.setOnClickListener(R.id.btn_pause, R.id.btn_pass, R.id.btn_connect, R.id.btn_tuner);
    }

    @Override
    protected void initViews() {
        timeUpView = findViewById(R.id.time_up_view);
        staffView = (ChordStaffView) findViewById(R.id.chord_staff_view);
        timerView = (TimerView) findViewById(R.id.timer_view);
        ChordProgressView progressView = (ChordProgressView) findViewById(R.id.chord_progress_view);
        passIndicator = (PassIndicator) findViewById(R.id.pass_indicator);
        TextView passNumView = (TextView) findViewById(R.id.tv_pass_count);
        passIndicator.setCountText(passNumView);
        passIndicator.setListener(this);

        listenManager = new ChordListenManager(this, staffView, passIndicator,
                progressView);

        updateConnectIcon();
    }

    @Override
    protected void initData() {
        // Must be set before GameSoundPlayer.getInstance is used, as it is in onDestroy.
        GameSoundPlayer.setAppContext(this);
        level = ChordsDataCreater.currentIndex;
        if (ChordsDataCreater.items != null) {
            chordHolders = ChordsDataCreater.items.get(level).holders;
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_pause)
            doPause();
        else if (v.getId() == R.id.btn_pass)
            onPass();
        else if (v.getId() == R.id.btn_connect)
            GuitarConnector.connectGuitar(this);
        else if (v.getId() == R.id.btn_tuner)
            startActivity(new Intent(this, Tuner_MainActivity.class));
    }

    @Override
    public void onPass() {
        // After time up, or while finishing, a pass does nothing.
        if (isFinishing() || timeUpView.getVisibility() == View.VISIBLE)
            return;
        // Posted to the UI thread because the work below touches views and popups.
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                try {
                    listenManager.resetProgress();
                    listenManager.stopListening();
                    // For example, a count of 5 gives 5 % 3 == 2, which is true, while 4 gives
                    // false.
                    boolean isFullTwoGroup = (passIndicator.getCount() % 3 == 2); //是否填满两组
                    // Listening stays stopped while the popup is open. Only on dismiss is the next
                    // chord handed over as a wrong chord and listening restarted.
                    staffView.showAlterPopup(new PopupWindow.OnDismissListener() {
                        @Override
                        public void onDismiss() {
                            listenManager.onWrongChord(pickNextChord());
                            listenManager.startListening();
                        }
                    }, isFullTwoGroup);
                } catch (Exception e) {
                }
            }
        });
    }

    @Override
    public void onMessageEvent(Object messageEvent) {
        if (messageEvent instanceof GuitarConnectEvent) {
            int event = ((GuitarConnectEvent) messageEvent).type;
            updateConnectIcon();
            // Once connected, the chord on the staff is sent to the guitar again.
            if (BTState.isConnected) {
                staffView.sendChordToGuitar();
            }
        }
        super.onMessageEvent(messageEvent);
    }

    @Override
    public void onGlobalLayout() {
        // Removed at once so that the countdown starts only after the first layout and not after
        // later relayouts.
        getWindow().getDecorView().getViewTreeObserver()
                .removeGlobalOnLayoutListener(this);

        // 布局完成后延迟300ms再开始倒计时
        staffView.postDelayed(new Runnable() {

            @Override
            public void run() {
                readyGo();
            }
        }, 300);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Leaving the screen pauses the game, except when the back key set exiting.
        if (!exiting) {
            doPause();
        }
    }

    @Override
    public void onBackPressed() {
        try {
            // Set before super.onBackPressed, which finishes the activity and so leads to onPause.
            exiting = true;
            super.onBackPressed();
            finish();
        } catch (Exception e) {
        }
    }

    /**
     * PauseDialog callback that resumes the listening and the timer stopped by doPause.
     */
    @Override
    public void doContinue() {
        listenManager.startListening();
        timerView.resumeTimer();
    }

    @Override
    public void startGame() {
        // ReadyGoDialog callback. The first chord is passed as a correct one and the timer starts
        // from its reset value.
        listenManager.onCorrectChord(pickNextChord());
        timerView.resetTimer();
    }

    @Override
    public void restart() {
        // Reopens the countdown; the new round begins when it calls startGame.
        readyGo();
    }

    @Override
    public void quit() {
        onBackPressed();
    }

    @Override
    public void nextLevel() {
        // Advances only when another level exists. With 5 items and level 4, nothing happens.
        if (level < ChordsDataCreater.items.size() - 1) {
            level++;
            chordHolders = ChordsDataCreater.items.get(level).holders;
            // Cleared so that pickNextChord builds a new getter limited to the new level's holder
            // count.
            indexGetter = null;
            restart();
        }
    }

    @Override
    public void onAddTime() {
        // PassIndicator callback that freezes the timer.
        timerView.freezeTimer();
    }

    @Override
    protected void onDestroy() {
        // Stops sound, popups, the timer and listening before the activity goes away.
        GameSoundPlayer.getInstance().stop();
        staffView.dismissPopups();
        timerView.pauseTimer();
        listenManager.pauseListening();
        super.onDestroy();
    }

    public void doPause() {
        listenManager.stopListening();
        timerView.pauseTimer();
        // Listening and the timer always stop. The pause dialog is skipped while the score dialog
        // is showing, and a second one is not opened while one is already up.
        if (scoreDialog != null && scoreDialog.isShowing())
            return;
        if ((pauseDialog == null || !pauseDialog.isShowing())) {
            pauseDialog = new PauseDialog(this, this);
            pauseDialog.show2();
        }
    }

    private void updateConnectIcon() {
        ((ImageView) findViewById(R.id.btn_connect)).setImageResource(BTState.isConnected ? R.drawable.ic_guitar_connected : R.drawable.ic_guitar_disconnected);
    }

    private ChordHolder pickNextChord() {
        // Created lazily, with its limit set to the current list size.
        if (indexGetter == null) {
            indexGetter = new IndexGetter(IndexGetter.Impl.R).setLimits(chordHolders
                    .size());
        }
        int index = indexGetter.next();

        ChordHolder holder;
        // If the index is out of range for the list, the first holder is used.
        try {
            holder = chordHolders.get(index);
        } catch (Exception e) {
            holder = chordHolders.get(0);
        }
        return holder;
    }

    public void readyGo() {
        new ReadyGoDialog(this, this).show2();
    }

    public void showTimeUpView(boolean isShow) {
        // Listening stops first so that no chord counts after time up.
        if (isShow) {
            listenManager.stopListening();
            timeUpView.setVisibility(View.VISIBLE);
            staffView.dismissPopups();
            // The score uploaded is the current pass count.
            uploadScore(passIndicator.getCount());
            // The overlay fades in over 800 ms; the score dialog opens only when that animation
            // ends.
            Animation alphaAnimation = new SimpleAnimationListener() {
                @Override
                public void onAnimationEnd(Animation animation) {
                    staffView.dismissPopups();
                    scoreDialog = new ScoreDialog(activity,
                            GameMainActivity.this, level,
                            passIndicator.getCount());
                    scoreDialog.show2();
                }
            }.buildAnimation();
            alphaAnimation.setDuration(800);
            timeUpView.startAnimation(alphaAnimation);
        } else if (timeUpView != null) {
            // TimerView hides the overlay while activity_game_main is still being inflated, before
            // initViews has found it; the overlay starts hidden then.
            timeUpView.setVisibility(View.GONE);
        }
    }

    private void uploadScore(int score) {
        // Scores are sent only for a logged-in user.
        if (LibCrossedLogic.isLogin()) {
            HttpBackListener listener = new HttpBackListener() {
                @Override
                public void onSuccess(Object returnObj) {
                    String json = (String) returnObj;
                }

                @Override
                public void onFail(int code, String errorMsg) {
                    // Shows the server's message, or a network hint when that message is empty.
                    Toast.makeText(
                            GameMainActivity.this,
                            TextUtils.isEmpty(errorMsg) ? "请检查你的网络连接"
                                    : errorMsg, Toast.LENGTH_SHORT).show();
                }
            };

            HashMap<String, String> map = new HashMap<String, String>();
            UserDetailInfo info = LibCrossedLogic.getUserInfo().getData()
                    .getResult();
            // Uses the item of the level just played, which is the one nextLevel may have advanced
            // to.
            ChordsDataCreater.ChordListItem item = ChordsDataCreater.items.get(level);
            map.put("uid", info.getUid());
            map.put("pid", String.valueOf(item.levelId));
            map.put("pname", item.levelTitle);
            map.put("score", String.valueOf(score));
            // The time is sent in the text form produced by Date.toString.
            map.put("addtime", new Date().toString());

            VolleyUtil.sendStringRequestByPost(this, Constants.chordGamesAddTopUrl, map,
                    listener, false);
        }
    }
}
