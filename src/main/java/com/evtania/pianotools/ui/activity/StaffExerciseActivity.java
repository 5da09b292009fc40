/*
 * Runs the sight-reading exercise, in which the user sees notes on a staff and must press the
 * matching keys. Every RE_START event makes KeyRandom build a question from the keyboard's middle
 * keys. The StaffHolder that arrives under NOTE_POST is drawn, enables the keyboard and starts the
 * timer. Answers come two ways, as a key list under ON_KEY_CLICK or as EB3data on the greenrobot
 * bus, and both run the same comparison. A right answer pauses the timer, scores, and leads to
 * either the score dialog or a new question one second later.
 */
package com.evtania.pianotools.ui.activity;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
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

public class StaffExerciseActivity extends BaseActivity implements MidiManager.OnConnectChangeListener {
    private ViewGroup staffContainer;
    private TimerView timerView;
    private CounterView counterView;
    private Staff staff;
    private CascadeKeyboard keyboard;
    private KeyRandom keyRandom;
    private TextView midiStatusText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // greenrobot EventBus throws when a subscriber registers twice, so registration is
        // guarded.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_staff_exercise);
        keyboard = (CascadeKeyboard) getFragmentManager().findFragmentById(R.id.cascade_keyboard);
        // SoundManager and SoundPlayer both take this activity as context. SoundPlayer's static
        // copy is cleared in onDestroy through stop.
        SoundManager.getInstance().setContext(this);
        SoundPlayer.setContext(this);
        // The checked note config's ordinal is passed plus one, so the first config value gives 1.
        keyRandom = new KeyRandom(ConfigSelector.getCheckedYinfuConfig().ordinal() + 1);
    }

    @Override
    protected void findViews() {
        midiStatusText = (TextView) findViewById(R.id.midi_status);
        staffContainer = (ViewGroup) findViewById(R.id.staff_container);
        timerView = (TimerView) findViewById(R.id.timer_view);
        counterView = (CounterView) findViewById(R.id.counter_view);
    }

    @Override
    protected void initViews() {
        super.initViews();
        // Only pause and skip exist on this screen, so onClick handles just those two ids.
        mViewHelper.setOnClickListener(R.id.pause_button, R.id.skip_button);
        updateMidiStatus();
        MidiManager.getInstance().addOnConnectChangeListener(this);
        staff = StaffFactory.createStaff(this, ConfigSelector.getCheckedStaffConfig());
        // On pads the staff is one third of the window height. Elsewhere it fills its container.
        staffContainer.addView((View) staff, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ConfigUtil.isPad() ? WindowSize.getHeight() / 3 : ViewGroup.LayoutParams.MATCH_PARENT));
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
        }
    }

    // 判断弹奏的是否是正确答案
    @Subscriber(tag = "ON_KEY_CLICK")
    protected void onKeyBoardChange(List<DataEntity> userResult) {
        ListUtil.logList("userData", userResult);
        List<DataEntity> systemResult = keyRandom.getHolder().getEntities();
        ListUtil.logList("systemData", systemResult);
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

    // 判断弹奏的是否是正确答案
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void keychange(EB3data event) {
        // Does nothing while no question exists.
        if (keyRandom.getHolder() == null)
            return;
        List<DataEntity> userResult = event.getEntities();
        ListUtil.logList("userData", userResult);
        List<DataEntity> systemResult = keyRandom.getHolder().getEntities();
        ListUtil.logList("systemData", systemResult);
        // Follows the same steps as onKeyBoardChange for notes that arrive as EB3data instead of a
        // key list.
        staff.updateNotes(userResult);
        if (ListUtil.isEqual(systemResult, userResult)) {
            if (timerView.isRunning()) {
                timerView.pause();
                counterView.onRightNum(TAG);
                GreatDialog.display(this);
            }
            checkAnswer();
            SoundManager.getInstance().releaseAll();
            SoundPlayer.getInstance().playGamePass();
        } else {
            timerView.onTap();
        }
    }

    // 新的一题
    @Subscriber(tag = "RE_START")
    protected void restart(String tag) {
        // Unlike the listening screen, every tag is accepted here. The selection and counter are
        // cleared, and the question comes from the keyboard's middle keys.
        keyboard.clearKeyboardSelection();
        counterView.reset();
        int[] keyIds = keyboard.getMiddleKeyIds();
        keyRandom.generate(keyIds);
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
        if (EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().unregister(this);
        // Removing the listener stops MIDI status callbacks from reaching a destroyed activity's
        // views.
        MidiManager.getInstance().removeOnConnectChangeListener(this);
        GreatDialog.reset();
        SoundPlayer.getInstance().stop();
    }

    // 等待1秒重新生成
    protected void checkAnswer() {
        // Disabling the keyboard stops further input until onDataBack re-enables it for the next
        // question.
        keyboard.setKeyboardEnabled(false);
        if (counterView.isFinished()) {
            showScoreDialog();
        } else {
            counterView.updateCountText(TAG);
            timerView.showStopState();
            // Unless the session is finished, a new question is generated 1000 ms later from the
            // middle keys, as in restart.
            timerView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    int[] keyIds = keyboard.getMiddleKeyIds();
                    keyRandom.generate(keyIds);
                }
            }, 1000);
        }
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
        // While disconnected, the text here uses midi_disconnected.
        midiStatusText.setTextColor(getResources().getColor(connected ? R.color.midi_connected : R.color.midi_disconnected));
        Drawable drawable = getResources().getDrawable(connected ? R.drawable.ic_midi_connected : R.drawable.ic_midi_disconnected);
        // setCompoundDrawables uses the drawable's own bounds, so a 25 dp square is set first, or
        // the icon would not be sized.
        drawable.setBounds(0, 0, WindowSize.dipToPx(25.0F), WindowSize.dipToPx(25.0F));
        midiStatusText.setCompoundDrawables(null, null, drawable, null);
    }

    protected void showScoreDialog() {
        new ScoreDialog(this).show2();
    }
}
