/*
 * A metronome screen: the tempo is set between 30 and 240 BPM with the plus and minus buttons, a
 * two-column picker popup, or by tapping the BPM label, and a time signature is chosen whose
 * numerator sets how many beat icons are drawn. Start schedules a BeatTimerTask on a daemon Timer
 * at one run per beat interval, and a BeatHandler built with this activity is kept alongside it.
 * The sound ids and the beat counters are held in this activity. setBodyView must pick the
 * tempo-name array before init reads it. finish cancels the timer and onDestroy releases the
 * sounds.
 */
package com.evtania.ui.moment;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.evtania.R;
import com.evtania.ui.base.BaseGuiToolActivity;
import com.evtania.util.DensityUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;

public class GuiToolJiePaiActivity extends BaseGuiToolActivity implements
        OnClickListener {

    /**
     * Each entry is "min-max name"; bpmLabel splits on the space and then on the dash, so the
     * format must stay exactly that.
     */
    private String[] tempoNamesCn = { "30-40 庄板", "41-46 广板", "47-52 慢板",
            "53-56 柔板", "57-60 小广板", "61-66 行板", "67-69 小行板", "70-88 中板",
            "89-108 小快板", "109-132 快板", "133-184 急板", "185-240 最急板", };

    private String[] tempoNamesEn = { "30-40 Grave", "41-46 Largo",
            "47-52 Lento", "53-56 Adagio", "57-60 Larghetto", "61-66 Andante",
            "67-69 Andantino", "70-88 Moderato", "89-108 Allegretto",
            "109-132 Allegro", "133-184 Presto", "185-240 Prestissimo", };

    // data

    Timer timer;

    /**
     * Only the part before the slash is used, as the number of beat icons; "4/4" gives four.
     */
    String timeSignature = "4/4";
    int beatIndex = 0;
    LinearLayout beatContainer;
    private LinearLayout timeSignatureButton;
    ImageView timeSignatureIcon;
    ImageView pulseView;
    TextView beatLabel;
    TextView tempoMarkView;
    TextView bpmView;
    private ImageView bpmUpButton;
    private ImageView bpmDownButton;
    private ImageButton startButton;
    private String[] tempoNames;
    TempoListAdapter tempoMarkAdapter;
    TempoListAdapter bpmAdapter;

    long lastBeatTime;

    /**
     * Index into the tempo names; 9 selects the tenth entry, 109-132, until bpmLabel recomputes
     * it.
     */
    int tempoIndex = 9;
    /**
     * Kept within 30..240 by the buttons and by tapTempo; the picker's BPM list position is bpm -
     * 30.
     */
    int bpm = 100;
    /**
     * True while a tap session is open; it keeps a second TapTimeoutThread from starting on every
     * tap, and finish clears it.
     */
    boolean tapping = false;
    private List<Long> tapTimes = new ArrayList<Long>();
    private final int stateIdle = 0;
    private final int stateActive = 1;
    long beatInterval;


    @Override
    public View setBodyView() {
        // 设置为常量，不需要关闭屏幕
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, 
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // The music_language preference picks the tempo-name language: a missing key defaults to
        // "cn" and gives Chinese, and any other value gives English; the clone gives this activity
        // its own copy of the array.
        SharedPreferences sharedPreferences = PreferenceManager
                .getDefaultSharedPreferences(this);
        String language = sharedPreferences.getString("music_language", "cn");
        if ("cn".equals(language)) {
            tempoNames = tempoNamesCn.clone();
        } else {
            tempoNames = tempoNamesEn.clone();
        }
        return inflater.inflate(R.layout.activity_jiepai, null);
    }

    @Override
    public void init() {
        setBaseToolTitle(R.string.toolbox_beat);
        beatContainer = (LinearLayout) findViewById(R.id.beatContainer);
        timeSignatureButton = (LinearLayout) findViewById(R.id.timeSignatureButton);
        beatLabel = (TextView) findViewById(R.id.beatLabel);
        tempoMarkView = (TextView) findViewById(R.id.tempoMarkView);
        timeSignatureIcon = (ImageView) findViewById(R.id.timeSignatureIcon);
        pulseView = (ImageView) findViewById(R.id.pulseView);
        bpmView = (TextView) findViewById(R.id.bpmView);
        bpmUpButton = (ImageView) findViewById(R.id.bpmUpButton);
        bpmDownButton = (ImageView) findViewById(R.id.bpmDownButton);
        startButton = (ImageButton) findViewById(R.id.startButton);
        timeSignatureButton.setOnClickListener(this);
        tempoMarkView.setOnClickListener(this);
        bpmView.setOnClickListener(this);
        bpmUpButton.setOnClickListener(this);
        bpmDownButton.setOnClickListener(this);
        startButton.setOnClickListener(this);

        // Builds the icons for the default signature before the adapters; with "4/4" the numerator
        // is 4.
        rebuildBeatIcons(Integer.parseInt(timeSignature.split("/")[0]));
        List<String> tempoNames = new ArrayList<String>();
        List<String> bpms = new ArrayList<String>();
        for (int i = 0; i < this.tempoNames.length; i++) {
            tempoNames.add(this.tempoNames[i]);
        }
        // 211 entries, 30 through 240, so list position p stands for p + 30 BPM.
        for (int i = 30; i <= 240; i++) {
            bpms.add(i + "");
        }

        // The adapters are built once here and reused by every showTempoPicker call, which only
        // moves their selection.
        tempoMarkAdapter = new TempoListAdapter(this, tempoNames, this,
                tempoIndex);
        bpmAdapter = new TempoListAdapter(this, bpms, this, bpm);
        loadSounds();
    }

    private SoundPool soundPool;
    private Map<Integer, Integer> soundIds;

    private void loadSounds() {
        // Up to five streams can play at once on the music stream; load returns an id at once
        // while the sound finishes loading asynchronously, so an early play may be silent.
        soundPool = new SoundPool(5, AudioManager.STREAM_MUSIC, 0);
        soundIds = new HashMap<Integer, Integer>();
        // Keys 1 and 2 are the values playBeat accepts as soundId.
        soundIds.put(1, soundPool.load(this, R.raw.junbeat, 1));
        soundIds.put(2, soundPool.load(this, R.raw.junbeat4, 1));
    }

    private void playBeat(int soundId) {
        AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        float audioMaxVolumn = audioManager
                .getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        float volumnCurrent = audioManager
                .getStreamVolume(AudioManager.STREAM_MUSIC);
        // Plays at the media stream's current fraction of its maximum; volume 7 of 15 gives about
        // 0.47 on both channels.
        float volumnRatio = volumnCurrent / audioMaxVolumn;
        // Priority 1, no loop (0) and normal rate 1f; a key that is not in the map makes get
        // return null, and unboxing it throws.
        soundPool.play(soundIds.get(soundId), volumnRatio, volumnRatio, 1, 0,
                1f);
    }
    
    private void showTimeSignaturePicker() {
        View view = LayoutInflater.from(this).inflate(
                R.layout.view_popup_jiepai_signature, null);
        final PopupWindow window = new PopupWindow(view,
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        LinearLayout signatureLayout = (LinearLayout) view
                .findViewById(R.id.signatureLayout);
        // The popup layout is a column of rows of TextViews; the cell whose text equals the
        // current signature is coloured with the theme colour.
        int childCount = signatureLayout.getChildCount();
        for (int row = 0; row < childCount; row++) {
            LinearLayout rowLayout = (LinearLayout) signatureLayout
                    .getChildAt(row);
            int rowCount = rowLayout.getChildCount();
            for (int col = 0; col < rowCount; col++) {
                final TextView textView = (TextView) rowLayout.getChildAt(col);
                if (timeSignature.equals(textView.getText())) {
                    textView.setTextColor(getResources().getColor(
                            R.color.themeColor));
                }
                // Assumes three cells per row: row 1, column 2 gives index 5.
                final int index = row * 3 + col;
                textView.setOnClickListener(new TimeSignatureClickListener(
                        this, index, textView, window));
            }
        }
        // Focusable plus a background drawable is the usual PopupWindow setup for dismissing it on
        // an outside touch.
        window.setFocusable(true);
        window.setBackgroundDrawable(new BitmapDrawable());
        window.showAsDropDown(timeSignatureButton);
        window.update();
    }

    private void showTempoPicker() {
        View view = LayoutInflater.from(this).inflate(
                R.layout.view_popup_jiepai_tempo, null);
        final PopupWindow window = new PopupWindow(view,
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        final ListView tempoList = (ListView) view
                .findViewById(R.id.tempoList);
        final ListView bpmList = (ListView) view
                .findViewById(R.id.bpmList);
        // Both lists are scrolled to the current values; bpm 100 selects BPM row 70.
        tempoMarkAdapter.setSelectedPosition(tempoIndex);
        bpmAdapter.setSelectedPosition(bpm - 30);
        tempoList.setAdapter(tempoMarkAdapter);
        bpmList.setAdapter(bpmAdapter);
        tempoList.setSelection(tempoIndex);
        bpmList.setSelection(bpm - 30);
        // Measured unconstrained once, so both item listeners receive the popup's natural height.
        view.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        final int height = view.getMeasuredHeight();
        tempoList.setOnItemClickListener(new TempoItemClickListener(this,
                bpmList, height));
        bpmList.setOnItemClickListener(new BpmItemClickListener(this,
                tempoList, height));
        window.setFocusable(true);
        window.setBackgroundDrawable(new BitmapDrawable());
        window.showAsDropDown(tempoMarkView);
        window.update();
    }

    /** 设置BPM控件 */
    private void bpmLabel(String bpm) {
        // Walks every tempo range and keeps the last one whose lower bound is at most this.bpm,
        // setting tempoIndex and the tempo mark text; 100 BPM ends on 89-108 (index 8), 240 ends
        // on 185-240.
        for (int i = 0; i < tempoNames.length; i++) {
            String[] split = tempoNames[i].split(" ");
            String[] bpms = split[0].split("-");
            int min = Integer.parseInt(bpms[0]);
            int max = Integer.parseInt(bpms[1]);
            if (this.bpm >= min && min <= max) {
                tempoIndex = i;
                tempoMarkView.setText(split[1]);
            }
        }
        // The argument is only displayed; callers pass bpm + "", and Start later parses this text
        // as the tempo.
        bpmView.setText(bpm);
    }

    /** 重建节拍器控件 */
    final void rebuildBeatIcons(int beatCount) {
        // Removing the old icons first keeps a signature change from leaving extra ones; the first
        // icon is 30dp, the others 20dp, each with 5dp side margins.
        beatContainer.removeAllViews();
        for (int i = 0; i < beatCount; i++) {
            ImageView ivBeat = new ImageView(this);
            LinearLayout.LayoutParams layoutParams = null;
            if (i == 0) {
                ivBeat.setImageResource(R.drawable.beat_a);
                layoutParams = new LinearLayout.LayoutParams(
                        DensityUtil.dpToPx(30), DensityUtil.dpToPx(30));
            } else {
                ivBeat.setImageResource(R.drawable.beat_b);
                layoutParams = new LinearLayout.LayoutParams(
                        DensityUtil.dpToPx(20), DensityUtil.dpToPx(20));
            }
            layoutParams.gravity = Gravity.CENTER_VERTICAL;
            layoutParams.setMargins(DensityUtil.dpToPx(5), 0,
                    DensityUtil.dpToPx(5), 0);
            beatContainer.addView(ivBeat, layoutParams);
        }
    }

    /** 敲击设置节拍 */
    private void tapTempo() {
        // Times are wall-clock milliseconds; at most five are kept, so the average uses at most
        // four intervals.
        long now = System.currentTimeMillis();
        tapTimes.add(new Long(now));
        // 保留最近5次记录
        if (tapTimes.size() > 5) {
            tapTimes.remove(0);
        }
        // 至少两次敲击才计算bpm
        int size = tapTimes.size();
        // Span of the kept taps divided by the intervals between them. With taps every 500 ms and
        // five kept, 2000 / 4 = 500, giving 120 BPM. A single tap gives 0 and changes nothing.
        long diff = size > 1 ? (tapTimes.get(size - 1) - tapTimes.get(0)) / (size - 1) : 0;
        if (diff != 0) {
            // 60000 ms per minute divided by the average gap: 200 ms taps give 300, cut to 240;
            // 3000 ms taps give 20, raised to 30.
            bpm = (int) (60000 / diff);
            if (bpm > 240) {
                bpm = 240;
            }
            if (bpm < 30) {
                bpm = 30;
            }
            bpmLabel(bpm + "");
        }
    }

    /** 模拟搏动 */
    private void pulseBeat() {
        // Makes the view visible if needed, then scales it from 70% to full size around its centre
        // over 100 ms.
        if (pulseView.getVisibility() != View.VISIBLE) {
            pulseView.setVisibility(View.VISIBLE);
        }
        ScaleAnimation animation = new ScaleAnimation(0.7f, 1.0f, 0.7f, 1.0f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
                0.5f);
        animation.setDuration(100);
        pulseView.setAnimation(animation);
        animation.startNow();
    }

    @Override
    public void finish() {
        // Clears the flags and cancels the timer before leaving so no further ticks are scheduled;
        // timer is null if Start was never pressed.
        tapping = false;
        running = false;
        if (timer != null) {
            timer.cancel();
        }
        super.finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the pool's native resources; it is null only if init never ran.
        if (soundPool != null) {
            soundPool.release();
        }
    }


    Handler handler = new BeatHandler(this);

    private boolean running = false;
    /**
     * Reset to 0 on every Start.
     */
    int beatCounter = 0;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.timeSignatureButton:
            showTimeSignaturePicker();
            break;
        case R.id.tempoMarkView:
            showTempoPicker();
            break;
        case R.id.bpmView:
            tapTempo();
            pulseBeat();
            // Every tap records the time, but only the first tap of a session sets tapping and
            // starts a TapTimeoutThread.
            lastBeatTime = System.currentTimeMillis();
            if (!tapping) {
                lastBeatTime = System.currentTimeMillis();
                tapping = true;
                new TapTimeoutThread(this).start();
            }
            break;
        case R.id.bpmUpButton:
            // The buttons step by one and stop at 30 and 240; the label is redrawn even at a
            // bound.
            if (bpm < 240) {
                bpm++;
            }
            bpmLabel(bpm + "");
            break;
        case R.id.bpmDownButton:
            if (bpm > 30) {
                bpm--;
            }
            bpmLabel(bpm + "");
            break;
        case R.id.startButton:
            if (running) {
                running = false;
                // A cancelled Timer cannot schedule again, so Start builds a new one each time.
                timer.cancel();
                startButton.setImageResource(R.drawable.ic_start);
            } else {
                running = true;
                startButton.setImageResource(R.drawable.ic_stop);
                beatCounter = 0;
                // The interval comes from the displayed BPM text, so 100 gives 60000 / 100 = 600
                // ms; the task runs at once and then with that fixed delay, on a daemon Timer that
                // does not keep the process alive.
                beatInterval = 60000 / (Integer.parseInt((String) bpmView
                        .getText()));
                timer = 
                        new Timer(true);
                timer.schedule(new BeatTimerTask(this),0, 
                        60000 / Integer.parseInt((String) bpmView.getText()));
            }
            break;
        default:
            break;
        }
    }


}
