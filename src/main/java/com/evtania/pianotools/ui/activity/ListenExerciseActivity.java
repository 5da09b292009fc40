package com.evtania.pianotools.ui.activity;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorlenor.control.sound.SoundManager;
import com.lorlenor.entity.DataEntity;
import com.lorlenor.midi.MidiManager;
import com.evtania.pianotools.EventBusData.EB3data;
import com.evtania.pianotools.R;
import com.evtania.pianotools.base.BaseActivity;
import com.evtania.pianotools.data.ConfigSelector;
import com.evtania.pianotools.data.KeyRandom;
import com.evtania.pianotools.data.StaffHolder;
import com.evtania.pianotools.tool.SoundPlayer;
import com.evtania.pianotools.ui.dialog.GreatDialog;
import com.evtania.pianotools.ui.dialog.PauseDialog;
import com.evtania.pianotools.ui.dialog.ScoreDialog;
import com.evtania.pianotools.ui.dialog.SwipeDialogCenter;
import com.evtania.pianotools.ui.view.CascadeKeyboard;
import com.evtania.pianotools.ui.view.CounterView;
import com.evtania.pianotools.ui.view.TimerView;
import com.evtania.pianotools.ui.view.staff.Staff;
import com.evtania.pianotools.ui.view.staff.StaffFactory;
import com.evtania.util.ListUtil;
import com.evtania.util.WindowSize;

import java.util.List;

import lib.tan8.util.ConfigUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.simple.eventbus.Subscriber;

import uk.co.deanwild.materialshowcaseview.MaterialShowcaseSequence;
import uk.co.deanwild.materialshowcaseview.MaterialShowcaseView;
import uk.co.deanwild.materialshowcaseview.ShowcaseConfig;

/**
 * Runs the listening exercise, in which the user hears generated notes and must play them back.
 * Half a second after setup it starts a two-step showcase on the standard pitch button and a
 * keyboard key, and plays a seven-note reference run. The second showcase dismissal calls restart,
 * which has KeyRandom build a question from 12 keys starting at keyIndex. The StaffHolder that
 * arrives under NOTE_POST is drawn, enables the keyboard and starts the timer. Answers arrive as
 * EB3data on the greenrobot bus, while restart, time-up and continue arrive as tagged events on
 * the simple event bus.
 */
public class ListenExerciseActivity extends BaseActivity implements MidiManager.OnConnectChangeListener, MaterialShowcaseSequence.OnSequenceItemDismissedListener {
    private TimerView timerView;
    private CounterView counterView;
    private Staff staff;
    private CascadeKeyboard keyboard;
    private KeyRandom keyRandom;
    private TextView midiStatusText;
    private int keyIndex;
    /**
     * MIDI note numbers in whole-tone steps from middle C (60) up to 72, seven notes, which
     * playStandard plays in order.
     */
    private static final int[] scaleNotes = new int[]{60, 62, 64, 66, 68, 70, 72};
    /**
     * Runs the delayed showcase setup and the scale steps; onDestroy removes all of its pending
     * callbacks.
     */
    private Handler handler = new Handler();
    MaterialShowcaseSequence showcaseSequence;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // greenrobot EventBus throws when a subscriber registers twice, so registration is
        // guarded.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
        setContentView(R.layout.activity_listen_exercise);
        keyboard = (CascadeKeyboard) getFragmentManager().findFragmentById(R.id.cascade_keyboard);
        keyboard.setPreviewerScroll(12);
        // Stops any notes still sounding and turns sustain on for the notes this screen plays.
        SoundManager.getInstance().releaseAll();
        SoundManager.setSustain(true);
        SoundPlayer.setContext(this);
        // The checked note config's ordinal is passed plus one, so the first config value gives 1.
        keyRandom = new KeyRandom(ConfigSelector.getCheckedYinfuConfig().ordinal() + 1);
        // Without the extra, the 12-key answer range starts at key index 23.
        keyIndex = getIntent().getIntExtra("keyIndex", 23);
    }

    @Override
    protected void findViews() {
        midiStatusText = (TextView) findViewById(R.id.midi_status);
        timerView = (TimerView) findViewById(R.id.timer_view);
        counterView = (CounterView) findViewById(R.id.counter_view);
    }

    @Override
    protected void initViews() {
        super.initViews();
        mViewHelper.setOnClickListener(R.id.pause_button, R.id.skip_button, R.id.replay_button, R.id.standard_pitch_button);
        updateMidiStatus();
        MidiManager.getInstance().addOnConnectChangeListener(this);
        // The 听音 type selects the listening staff variant from the factory.
        staff = StaffFactory.createStaff(this, ConfigSelector.getCheckedStaffConfig(), Staff.Type.听音);
        ((ViewGroup) findViewById(R.id.staff_container)).addView((View) staff, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ConfigUtil.isPad() ? WindowSize.getHeight() / 3 : ViewGroup.LayoutParams.MATCH_PARENT));
        showcaseSequence = new MaterialShowcaseSequence(this);
        // The showcase targets must already exist, because keyboard.getTenthKey() and the pitch
        // button are passed in as views.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                ShowcaseConfig config = new ShowcaseConfig();
                config.a(200L);
                config.c(getResources().getColor(R.color.showcase_text));
                config.b(getResources().getColor(R.color.showcase_text));
                config.a(getResources().getColor(R.color.showcase_mask));
                showcaseSequence.setConfig(config);
                showcaseSequence.addSequenceItem(findViewById(R.id.standard_pitch_button), getString(R.string.showcase_standard_pitch_content), getString(R.string.showcase_standard_pitch_dismiss));
                showcaseSequence.addSequenceItem(keyboard.getTenthKey(), getString(R.string.showcase_keyboard_content), getString(R.string.showcase_keyboard_dismiss));
                showcaseSequence.b();
                showcaseSequence.setOnItemDismissedListener(ListenExerciseActivity.this);
                // The reference run starts while the showcase is showing, and the first dismissal
                // silences it.
                playStandard(0);
            }
        }, 500);
    }

    @Subscriber(tag = "NOTE_POST")
    protected void onDataBack(StaffHolder result) {
        staff.setKeySignature(result.getDiaohao());
        staff.showNotes(result.getEntities());
        keyboard.setKeyboardEnabled(true);
        keyboard.setStaffData(result);
        timerView.start();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.pause_button) {
            timerView.pause();
            SwipeDialogCenter.newInstance(SwipeDialogCenter.Type.Pause).show(getFragmentManager(), PauseDialog.tag);
        } else if (v.getId() == R.id.skip_button) {
            timerView.reduceTime();
        } else if (v.getId() == R.id.replay_button) {
            // Plays every note of the current question together at full volume, and does nothing
            // before the first question exists.
            if (keyRandom.getHolder() != null) {
                List<DataEntity> result = keyRandom.getHolder().getEntities();
                if (ListUtil.isNotEmpty(result)) {
                    for (DataEntity entity : result) {
                        SoundManager.getInstance().playKey(entity.getNote(), 1f);
                    }
                }
            }
        } else if (v.getId() == R.id.standard_pitch_button) {
            // The standard pitch is MIDI note 60, the first note of scaleNotes.
            SoundManager.getInstance().playKey(60, 1f);
        }
    }

    // 判断弹奏的是否是正确答案
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onMessage(EB3data event) {
        // Like replay, this does nothing before the first question exists.
        if (keyRandom.getHolder() == null)
            return;
        List<DataEntity> userResult = event.getEntities();
        List<DataEntity> systemResult = keyRandom.getHolder().getEntities();
        // The user's notes are drawn on the staff whether or not they match.
        staff.updateNotes(userResult);
        if (ListUtil.isEqual(systemResult, userResult)) {
            // Only a match made while the timer runs counts as right and shows the dialog. A later
            // match after the pause still reaches checkAnswer, but adds no second point.
            if (timerView.isRunning()) {
                timerView.pause();
                counterView.onRightNum(TAG);
                GreatDialog.display(this);
            }
            checkAnswer();
            SoundManager.getInstance().releaseAll();
            SoundPlayer.getInstance().playGamePass();
        } else {
            // A mismatch is reported to the timer rather than counted as an error; errors are
            // counted in timeUp.
            timerView.onTap();
        }
    }

    // 新的一题
    @Subscriber(tag = "RE_START")
    protected void restart(String tag) {
        // Restarts sent from the keyboard with its TAG are ignored. Other tags clear the
        // selection and counter, then generate a question in the 12 keys from keyIndex.
        if (tag != CascadeKeyboard.TAG) {
            keyboard.clearKeyboardSelection();
            counterView.reset();
            // The question range is the same 12 keys from keyIndex each time, so restart and
            // checkAnswer must agree on both numbers.
            int[] keyIds = keyboard.getKeyRangeIds(keyIndex, 12);
            keyRandom.generate(keyIds);
        }
    }

    // 时间到，将键盘选择取消
    @Subscriber(tag = "TIME_UP")
    protected void timeUp(String action) {
        // Counts one error under the received action, then clears any notes the user had selected.
        counterView.onErrorNum(action);
        keyboard.resetIfNotEmpty();
    }

    // 继续弹奏
    @Subscriber(tag = "CONTINUE_EXERCIS")
    protected void continueExercise(String action) {
        timerView.resume();
    }

    @Override
    public boolean openEventBus() {
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Without this, pending scale steps or the showcase setup could run after the activity is
        // destroyed.
        handler.removeCallbacksAndMessages(null);
        if (EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().unregister(this);
        SoundManager.getInstance().releaseAll();
        MidiManager.getInstance().removeOnConnectChangeListener(this);
        GreatDialog.reset();
        // Clears SoundPlayer's static context, which holds this activity.
        SoundPlayer.getInstance().stop();
    }

    // 等待1.5秒重新生成
    protected void checkAnswer() {
        // Disabling the keyboard stops further input until onDataBack re-enables it for the next
        // question.
        keyboard.setKeyboardEnabled(false);
        if (counterView.isFinished()) {
            showScoreDialog();
        } else {
            counterView.updateCountText(TAG);
            timerView.showStopState();
            // Unless the session is finished, a new question is generated 1.5 s later from the
            // same 12-key range.
            timerView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    int[] keyIds = keyboard.getKeyRangeIds(keyIndex, 12);
                    keyRandom.generate(keyIds);
                }
            }, 1500);
        }
    }

    /**
     * Each call schedules one note 400 ms later and then chains to the next index. From index 0,
     * note 60 sounds at 400 ms and note 72 at 2800 ms; at index 6 the test 7 < 7 fails and the
     * chain ends. It also stops early once the activity is finishing.
     */
    public void playStandard(final int index) {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                SoundManager.getInstance().playKey(scaleNotes[index], 1f);
                if (index + 1 < scaleNotes.length && !isFinishing())
                    playStandard(index + 1);
            }
        }, 400);
    }

    @Override
    public void onMidiNoteRecive() {
        updateMidiStatus();
    }

    @Override
    public void onMidiDisconnect() {
        updateMidiStatus();
    }

    private void updateMidiStatus() {
        boolean connected = MidiManager.getInstance().connected;
        midiStatusText.setText(connected ? R.string.midi_connected : R.string.midi_disconnected);
        // While disconnected, the text here uses theme_color.
        midiStatusText.setTextColor(getResources().getColor(connected ? R.color.midi_connected : R.color.theme_color));
        Drawable drawable = getResources().getDrawable(connected ? R.drawable.ic_midi_connected : R.drawable.ic_midi_disconnected);
        // setCompoundDrawables uses the drawable's own bounds, so a 25 dp square is set first, or
        // the icon would not be sized.
        drawable.setBounds(0, 0, WindowSize.dipToPx(25.0F), WindowSize.dipToPx(25.0F));
        midiStatusText.setCompoundDrawables(null, null, drawable, null);
    }

    protected void showScoreDialog() {
        new ScoreDialog(this).show2();
    }

    /**
     * Set on the first showcase dismissal, so later dismissals start the exercise.
     */
    boolean showcaseDismissed = false;

    @Override
    public void onDismiss(MaterialShowcaseView materialShowcaseView, int i) {
        // The first dismissal only silences the reference run. A later one calls restart with the
        // tag "true", which takes the new-question path unless it matches the keyboard's TAG.
        if (showcaseDismissed)
            restart(String.valueOf(showcaseDismissed));
        else {
            SoundManager.getInstance().releaseAll();
            showcaseDismissed = true;
        }
    }
}
