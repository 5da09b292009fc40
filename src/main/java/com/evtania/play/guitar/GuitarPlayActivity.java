/*
 * Plays a guitar score as MIDI audio while scrolling its scaled page images and highlighting the
 * beat being played. At start it picks a track and lays out the pages. It rewrites the song's MIDI
 * into a temporary file, applying transposition, muted tracks, the tempo scale and an optional
 * track from GuitarPlayControl.addMetronomeTrack, and plays that file with a MediaPlayer. A 20 ms
 * timer turns the player position into a tick and beat index through the tempo map, moves the
 * highlight rectangles and the TabView, and performs A-B repeat jumps, handing redraws to the main
 * thread through a Handler. Tempo, transposition, track and listen toggles all go through
 * changeMidi, which pauses, rewrites the file and reloads the player. Touches, buttons, Bluetooth
 * command events and lifecycle callbacks drive seeking, pausing and the optional count-in.
 */
package com.evtania.play.guitar;

import android.animation.Animator;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.leff.midiplus.MidiFile;
import com.leff.midiplus.MidiTrack;
import com.leff.midiplus.event.MidiEvent;
import com.leff.midiplus.event.NoteOff;
import com.leff.midiplus.event.NoteOn;
import com.evtania.entity.BeatEntity;
import com.evtania.entity.DBMusicData;
import com.evtania.entity.GpadEntity;
import com.evtania.entity.OnConnectPipBroken;
import com.evtania.entity.OnFailConnect;
import com.evtania.entity.OnSuccessEvent;
import com.evtania.entity.Tempo;
import com.evtania.entity.TrackPageEntity;
import com.evtania.guitar.R;
import com.evtania.guitar.search.component.BTState;
import com.evtania.guitar.solbevik.bluetooth.EQUtil;
import com.evtania.guitar.solbevik.lguitar.audioAnalyser.utils.TunerInfo;
import com.evtania.play.guitar.listener.GuitarControl;
import com.evtania.play.guitar.listener.I_ToggleChangeListener;
import com.evtania.play.guitar.view.GuitarSettingPanel;
import com.evtania.play.guitar.view.GuitarTrackSettingPanel;
import com.evtania.play.guitar.view.GuitarTrackSettingPanelBuilder;
import com.evtania.ui.base.BaseGuiActivity;
import com.evtania.util.CountDownAnimation;
import com.evtania.util.DataUtil;
import com.evtania.util.FileUtil;
import com.evtania.util.GuitarConnector;
import com.evtania.util.LayoutParser;
import com.evtania.util.Logger;
import com.evtania.util.WindowSize;
import com.evtania.view.CustomGuiPlayButtonView;
import com.evtania.view.GuitarPlayRect;
import com.evtania.view.GuitarPlayRepeatRect;
import com.solbevik.lguitar.music.activity.tuner.Tuner_MainActivity;

import java.io.File;
import java.io.IOException;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import lib.tan8.util.CommonConstant;
import lib.tan8.util.ConfigUtil;
import lib.tan8.util.LibCrossedLogic;
import lib.tan8.util.ScreenTools;
import lib.tan8.util.TanDebug;
import lib.tan8.util.ToastUtil;
import lib.tan8.util.UILUtil;

import me.drakeet.materialdialog.MaterialDialog;

import org.cocos2dx.event.CommandEvent;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 吉他播放页面
 */
public class GuitarPlayActivity extends BaseGuiActivity implements View.OnClickListener, GuitarControl,
        CountDownAnimation.CountDownListener {

    /**
     * Set in initTrackData from the GuitarPlayControl singleton and used for the gpad data, track
     * index, page geometry and position for the life of the screen.
     */
    private GuitarPlayControl playControl;
    private DBMusicData musicData;
    private String tempFilePath;
    private String logTag;

    /**
     * Read only by startPlaybackWithCountDown, which runs the count-in animation when this field
     * and the count-down setting are both true; restartPlayback has a parameter of the same name
     * that shadows it.
     */
    private boolean useCountDown = true;
    private FrameLayout settingContainer;
    private FrameLayout trackContainer;
    private GuitarTrackSettingPanel trackSettingPanel;
    /**
     * Beat index captured by changeMidi just before the MIDI is rebuilt; restartPlayback seeks the
     * reloaded player to the start of this beat, clamping -1 to 0.
     */
    private int savedBeatIndex;
    /**
     * Beat index of the current track written by the timer task about every 20 ms; it is -1 when
     * no beat matches the position, and the A/B buttons and previous/next seeks start from it.
     */
    private int currentBeatIndex;
    private TextView countDownText;
    private CountDownAnimation countDownAnimation;
    private TextView connectStateText;
    //速度按钮
    private Button[] tempoButtons;
    /**
     * Tempo multipliers parsed from the tempo_value setting; index i here matches tempoButtons[i]
     * and tempoItems[i].
     */
    private float[] tempoValues;
    private View[] tempoItems;
    private View backView;
    private View multiTrackButton;
    private View firstTrackButton;
    private SeekBar progressBar;
    private ImageView playButtonImage;
    private Button speedResetButton;
    private GuitarPlayRect playRect;
    private GuitarPlayRepeatRect repeatRect;
    private LinearLayout tempoPanel;
    private LinearLayout repeatPanel;
    private LinearLayout pauseLayout;
    private LinearLayout scrollContainer;
    private MaterialDialog errorDialog;
    private CustomGuiPlayButtonView tempoModeButton;
    private CustomGuiPlayButtonView repeatModeButton;
    private CustomGuiPlayButtonView trackPanelButton;
    private CustomGuiPlayButtonView viewsButton;
    private CustomGuiPlayButtonView infoButton;
    private View rightPanelView;

    /**
     * Built on the first onResume as {tempoPanel, repeatPanel}, so index MODE_TEMPO (0) and
     * MODE_REPEAT (1) select the panel in switchPanelMode.
     */
    private View[] modeViews;

    /**
     * Holds the setting panel, the track panel and the right panel view so that the back key can
     * hide whichever is showing before the screen is closed.
     */
    private RightPanelManager rightPanelManager;

    private View contentView;

    private TabView tabView;
    private CustomGuiPlayButtonView toggleButton;

    private MediaPlayer mediaPlayer;
    /**
     * Fires MyTimerTask every 20 ms; set to null whenever it is cancelled so that onResume and
     * startPlaybackWithCountDown can tell that a new one must be scheduled.
     */
    private Timer playTimer;
    /**
     * Fixed in onCreate by isSingAlongSong and used by initViews to choose which title view and
     * extra view to show.
     */
    private boolean singAlong;
    private View trackLabelView;
    private CustomGuiPlayButtonView listenOrigButton;
    /**高度放大值*/
    private float pageScale;
    private MyScrollView1 scrollView;
    /**
     * Static, so the value is shared by every instance. pausePlayer, onCountDownEnd, the
     * completion listener and startPlaybackWithCountDown set it, and changeMidi reads it to
     * restore the playing state after a rebuild.
     */
    public static boolean isPlaying;//播放标志位
    /**
     * Static and reset to false by every switchPanelMode call; set to true only while the repeat
     * panel is being shown.
     */
    public static boolean isRepeat = false;//反复练习标志位

    public static final int MODE_TEMPO = 0;
    public static final int MODE_REPEAT = 1;

    /**
     * Message codes handled by uiHandler: the first two redraw views from the timer thread, and
     * the third carries a touch point as float[]{x, y} in msg.obj.
     */
    public static final int REFRESH_RECT = 1;
    public static final int REFRESH_TAB = 2;
    public static final int TOUNCH_POINT = 3;

    // 指弹
    public static final int GUITAR_PATCH_CLASSIC = 24;
    /**
     * Patch numbers that initTrackData looks for when it picks the default track; the first track
     * with either patch wins.
     */
    public static final int GUITAR_PATCH_STEEL_RING = 25;

    /**当前微调值*/
    private float tempoScale = 1.0f;
    private final int defaultGap = 20;

    /**
     * Lower bound in BPM applied after tempo scaling, both to the tempo events written into the
     * MIDI and in getCountDownDuration.
     */
    private final float minBpm = 15;

    private MidiFile midiFile;
    /**
     * Zero-based index into the gpad track list; getImagePaths takes it plus one, while MIDI track
     * index + 1 maps to it in changeMidi.
     */
    public int mb_tractIndex = 0;//当前轨道
    /**
     * Local image files for the current track's pages in display order; rebuildPageView and
     * onConfigurationChanged make one ImageView per entry.
     */
    private List<String> pagePaths = new ArrayList<String>();
    /**
     * Tick-to-time map built by GuiPlayUtil.buildTempoMap from the gpad tempo list with tempoScale
     * applied; it must be rebuilt whenever tempoScale changes so that ticks convert to the times
     * of the rewritten MIDI file.
     */
    private List<Tempo> tempoList = new ArrayList<Tempo>();
    /**
     * Microsecond time pinned by a seek from a touch or seekToBeat; -1 means the timer follows the
     * player position instead. Resume, start over, seek bar release and completion set it back to
     * -1.
     */
    private long playTick = -1;

    /**
     * Zero-based gpad tracks whose notes keep their velocity when changeMidi rewrites the MIDI;
     * initTrackData enables every track, and the listen toggle adds or removes the current one.
     */
    private List<Integer> enabledTrackIndexes = new ArrayList<Integer>();
    private int lastIndex2 = -1;
    private View[] pivotViews = null;
    private View[] pivotAnchors = null;
    /**
     * Ticks per quarter note from the gpad data, passed to every tick/time conversion.
     */
    private int ticksPerQuarter;
    private boolean pointSearched = false;//是否点击搜索过
    /**
     * True between onPause and onResume; a start that arrives while it is set is turned into
     * startOnResume instead.
     */
    private boolean paused = false;
    /**
     * Set when a delayed start or a count-in ends while paused; onResume clears it and resumes the
     * player once.
     */
    private boolean startOnResume = false;

    /**
     * Created on the main thread while the activity is constructed, so handleMessage runs there;
     * the timer thread and the touch handler reach the views only through this handler.
     */
    private Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case REFRESH_RECT:
                    playRect.invalidate();
                    break;
                case REFRESH_TAB:
                    tabView.invalidate();
                    break;
                // The touch point comes from the content view, which receives this handler in
                // rebuildPageView; pointSearched is later cleared by the timer task.
                case TOUNCH_POINT:
                    Logger.info(GuitarPlayActivity.class.getCanonicalName(), "searchPoint");
                    seekToTouchedBeat((float[]) msg.obj);
                    pointSearched = true;
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Order matters: musicData must be set before the play control and sing-along check use it,
     * and initTrackData must fill pagePaths, pageScale and tempoList before initViews lays out the
     * pages and builds the MIDI. restartPlayback(true) then starts the loaded player after a 2
     * second delay.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.d);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getWindow().setBackgroundDrawable(null);
        TunerInfo.getInstance();
        logTag = GuitarPlayActivity.class.getSimpleName();
        // The song passed by the caller as a Serializable extra under "music"; later code reads
        // its title without a null check.
        musicData = (DBMusicData) getIntent().getSerializableExtra("music");

        getPlayControl().setMusicData(musicData);
        singAlong = isSingAlongSong(musicData);
        tempFilePath = FileUtil.getExternalFilesPath() + "/" + CommonConstant.GUITAR_FILENAME_TEMP;
        countDownText = (TextView) this.findViewById(R.id.z);
        countDownText.setTextColor(GuitarPlayActivity.this.getResources().getColor(R.color.g));
        // Uses the GuitarPlayControl singleton, so its gpad data must be loaded before this screen
        // starts.
        initTrackData();


        initViews();
        // Runs only if initViews left a prepared MediaPlayer; otherwise nothing starts.
        restartPlayback(true);
    }

    /**
     * Returns true when the title contains the sing-along marker, or when there are at least two
     * tracks and the first track's patch divided by 8 is 3. Integer division makes patches 24 to
     * 31 match, so 26 gives 26 / 8 = 3 and a match, while 32 gives 4 and no match.
     */
    private boolean isSingAlongSong(DBMusicData musicData) {
        // With no current track page or no music data the song is treated as not sing-along.
        if (GuitarPlayControl.getInstance().getCurrentTrackPage() == null || musicData == null) {
            return false;
        }
        // 当前轨道是弹唱
        boolean singAlong;
        // 通过标题判断
        if (musicData.getTitle().contains("弹唱")) {
            singAlong = true;
        } else {
            // 通过首轨音色判断
            GpadEntity gpadEntity = GuitarPlayControl.getInstance().getGpadEntity();
            if (gpadEntity.getTrack_count() >= 2) {
                TrackPageEntity firstTrack = gpadEntity.getTrack_data().get(0);
                // The patch test only looks at the first track, even when the current track is
                // another one.
                singAlong = firstTrack.getPatch() / 8 == 3;
            } else {
                singAlong = false;
            }
        }
        return singAlong;
    }

    /**
     * 初始化轨道数据
     */
    private void initTrackData() {
        // Picks the first track whose patch is GUITAR_PATCH_CLASSIC or GUITAR_PATCH_STEEL_RING. If
        // none matches, the last pass applies the unchanged index (0 on first use). With an empty
        // track list, setTrackIndex is never called.
        this.playControl = GuitarPlayControl.getInstance();
        List<TrackPageEntity> trackDatas = playControl.getGpadEntity().getTrack_data();
        //默认选中指弹轨道
        for (int i = 0; i < trackDatas.size(); i++) {
            TrackPageEntity tpe = trackDatas.get(i);
            int patch = tpe.getPatch();
            if (patch == GUITAR_PATCH_CLASSIC || patch == GUITAR_PATCH_STEEL_RING) {
                mb_tractIndex = i;
                playControl.setTrackIndex(mb_tractIndex);
                break;
            }
            // Reached only when no earlier track matched, so the play control still gets a track
            // index.
            if (i == trackDatas.size() - 1){
                playControl.setTrackIndex(mb_tractIndex);
            }
        }
        // Page images are looked up with a one-based track number, so track 0 uses
        // getImagePaths(1).
        pagePaths = GuitarPlayControl.getImagePaths(mb_tractIndex + 1);
        ticksPerQuarter = playControl.getGpadEntity().getTicks_per_quarter();

        //默认全选
        int trackCount = playControl.getGpadEntity().getTrack_data().size();
        enabledTrackIndexes.clear();
        for (int i = 0; i < trackCount; i++) {
            enabledTrackIndexes.add(i);
        }
        tempoList.clear();
        // Built with the current tempoScale (1.0 on the first call) so that tick/time conversions
        // match the MIDI file changeMidi will write.
        tempoList = GuiPlayUtil.buildTempoMap(playControl.getGpadEntity().getTempo_list(), playControl.getGpadEntity().getTicks_per_quarter(), tempoScale);
        // Screen width over score page width; for example, a 2160-wide page on a 1080-wide screen
        // gives 0.5, which scales both page images and beat rectangles.
        pageScale = (float) WindowSize.getWidth() / (float) playControl.getGpadEntity().getPage_width();
    }

    /**
     * Stores the listen-original flag and swaps the button's drawable and toggled state to match;
     * it does not change the MIDI by itself.
     */
    public void setListenOrig(boolean listenOrig) {
        this.listenOriginal = listenOrig;
        listenOrigButton.setContentChange(listenOrig ? R.drawable.J : R.drawable.aC, listenOrig);
    }

    /**
     * Wires every button to onClick and builds the tempo panel and title. It builds the page views
     * and the first MIDI player, then creates the setting and track panels and registers them with
     * the right panel manager. It replaces mb_tractIndex with the stored firstInTrackIndex
     * (default 0), and onResume's trackChange applies that index.
     */
    private void initViews() {
        findViewById(R.id.cc).setVisibility(singAlong ? View.VISIBLE : View.GONE);
        trackLabelView = findViewById(R.id.cd);
        backView = findViewById(R.id.cb);
        backView.setOnClickListener(this);
        listenOrigButton = (CustomGuiPlayButtonView) this.findViewById(R.id.A);
        setListenOrig(true);
        listenOrigButton.setOnClickListener(this);
        multiTrackButton = findViewById(R.id.L);
        multiTrackButton.setOnClickListener(this);
        firstTrackButton = findViewById(R.id.w);
        firstTrackButton.setOnClickListener(this);
        // Overwrites the track picked by initTrackData; the play control keeps the earlier index
        // until trackChange runs in onResume.
        mb_tractIndex = ConfigUtil.getInteger("guitar", "firstInTrackIndex", 0);
        infoButton = (CustomGuiPlayButtonView) this.findViewById(R.id.C);
        toggleButton = (CustomGuiPlayButtonView) this.findViewById(R.id.v);
        infoButton.setContentChange(R.drawable.I, false);
        infoButton.setOnClickListener(this);

        playButtonImage = (ImageView) findViewById(R.id.q);
        tempoPanel = (LinearLayout) findViewById(R.id.be);
        buildTempoButtons(tempoPanel);
        TextView musicTitle = (TextView) findViewById(R.id.bx);
        TextView englishtitle = (TextView) findViewById(R.id.by);
        // Full-width brackets are turned into ASCII brackets so that the split below finds them;
        // for example, "Song（Live）" becomes "Song(Live)".
        String title = musicData.getTitle().replace("（", "(").replace("）", ")");
        String musicTitleText = null;
        String englishTitleText = null;
        // Splits at the first '(' into a name line and a bracket line, joined by a blank line for
        // one view and a single line break for the other, and removes the word 吉他 from both.
        // "Song(Live)" gives "Song\n\n(Live)" and "Song\n(Live)". Without a bracket both texts
        // stay null.
        if(title.contains("(")){
            int i = title.indexOf('(');
            String nameLine =  title.substring(0, i).trim();
            String bracketLine = title.substring(i).trim();
            musicTitleText = nameLine+"\n\n"+bracketLine;
            musicTitleText = musicTitleText.replace("吉他","");

            englishTitleText = nameLine+"\n"+bracketLine;
            englishTitleText = englishTitleText.replace("吉他","");
        }
        // Overseas builds show the title as is; the others show the split text.
        musicTitle.setText(TanDebug.isOverSeas ? title : musicTitleText);
        englishtitle.setText(TanDebug.isOverSeas ? title : englishTitleText);

        if (!singAlong) {
            musicTitle.setVisibility(View.GONE);
            englishtitle.setVisibility(View.VISIBLE);
        } else {
            englishtitle.setVisibility(View.GONE);
        }
        viewsButton = (CustomGuiPlayButtonView) this.findViewById(R.id.K);
        repeatModeButton = (CustomGuiPlayButtonView) this.findViewById(R.id.D);
        repeatModeButton.setOnClickListener(this);
        tempoModeButton = (CustomGuiPlayButtonView) this.findViewById(R.id.I);
        trackPanelButton = (CustomGuiPlayButtonView) this.findViewById(R.id.J);
        repeatPanel = (LinearLayout) this.findViewById(R.id.bd);
        pauseLayout = (LinearLayout) this.findViewById(R.id.bD);
        Button clickAButton = (Button) this.findViewById(R.id.aq);
        Button clickBButton = (Button) this.findViewById(R.id.ar);
        Button slowerButton = (Button) this.findViewById(R.id.at);
        speedResetButton = (Button) this.findViewById(R.id.r);
        Button fasterButton = (Button) this.findViewById(R.id.as);
        connectStateText = (TextView) this.findViewById(R.id.bk);
        scrollContainer = (LinearLayout) this.findViewById(R.id.bC);
        progressBar = (SeekBar) this.findViewById(R.id.cv);
        tabView = (TabView) this.findViewById(R.id.cy);

        playButtonImage.setOnClickListener(this);
        viewsButton.setOnClickListener(this);
        tempoModeButton.setOnClickListener(this);
        trackPanelButton.setOnClickListener(this);
        clickAButton.setOnClickListener(this);
        clickBButton.setOnClickListener(this);
        slowerButton.setOnClickListener(this);
        speedResetButton.setOnClickListener(this);
        fasterButton.setOnClickListener(this);
        findViewById(R.id.aB).setOnClickListener(this);
        findViewById(R.id.aD).setOnClickListener(this);
        findViewById(R.id.aC).setOnClickListener(this);
        if (TanDebug.isOverSeas) {
            findViewById(R.id.cn).setVisibility(View.GONE);
        } else {
            findViewById(R.id.cn).setOnClickListener(this);
        }
        if (TanDebug.isOverSeas) {
            findViewById(R.id.cm).setVisibility(View.GONE);
        } else {
            findViewById(R.id.cm).setOnClickListener(this);
        }

        // Only releasing the thumb seeks the player, so dragging does not seek repeatedly. The
        // progress is in milliseconds because the timer task fills it with getCurrentPosition and
        // onPrepared sets the maximum to getDuration.
        progressBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (mediaPlayer != null) {
                    mediaPlayer.seekTo(seekBar.getProgress());
                }
                // Clears any pinned seek time so the timer follows the new player position.
                playTick = -1;
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }
        });
        // Must come before loadOrReloadForPlayer, because the rebuild pauses the player and the
        // timer task uses playRect and repeatRect.
        rebuildPageView();
        // With reReason false this calls changeMidi, which writes the temporary MIDI file and then
        // reloads the player from it.
        loadOrReloadForPlayer(false, true);
        settingContainer = (FrameLayout) this.findViewById(R.id.ak);
        trackContainer = (FrameLayout) this.findViewById(R.id.al);
        // The track panel starts on the current track with every enabled track selected; its
        // toggle listener only swaps trackPanelButton's drawable and state.
        trackSettingPanel = new GuitarTrackSettingPanelBuilder()
                .setContext(this)
                .build();
        trackSettingPanel.setCurrentTrack(mb_tractIndex)
                .bindGuitarControl(this)
                .setToggleChangeListener(new I_ToggleChangeListener() {
                    @Override
                    public void onToggleOn(int index) {
                        trackPanelButton.setContentChange(R.drawable.X, true);
                    }

                    @Override
                    public void onToggleOff(int index) {
                        trackPanelButton.setContentChange(R.drawable.W, false);
                    }
                })
                .setSelectedTracks(enabledTrackIndexes)
                .createTrackAdapter()
                .setPanelState(2);
        // 设置面板
        GuitarSettingPanel guitarSettingPanel = new GuitarSettingPanel(this);
        settingContainer.addView(guitarSettingPanel, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.MATCH_PARENT
        ));
        // 轨道面板
        trackContainer.addView(trackSettingPanel, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.MATCH_PARENT
        ));
        // All three panels are registered so that onKeyUp can hide whichever is open.
        rightPanelManager = new RightPanelManager();
        rightPanelManager.addPanel(settingContainer);
        rightPanelManager.addPanel(trackContainer);
        rightPanelView = findViewById(R.id.de);
        rightPanelManager.addPanel(rightPanelView);
        trackSettingPanel.setTempoValue(1.0f);
    }

    /**
     * Builds one clickable item per tempo multiplier from the guitar settings, all sizes in dp.
     * The multiplier equal to biggest_tempo gets a full-size square button and the others shrink
     * by tempo_size_gap2. With the defaults (height 60, gap 7, margin 4), a button is 53 dp square
     * in a 61 dp wide item, the biggest one is 60 dp in a 68 dp item, and every item is 60 + 20 +
     * 6 + 6 = 92 dp high.
     */
    private void buildTempoButtons(LinearLayout group) {

        LinearLayout parent = new LinearLayout(this);
        String params = ConfigUtil.getString("guitar", "tempo_value", "0.6,0.8,1.0,1.2,1.4");
        String tempoDesc = ConfigUtil.getString("guitar", "tempo_desc", getString(R.string.E));
        String biggestTempoStr = ConfigUtil.getString("guitar", "biggest_tempo", "1.0");
        int tempoSizeGap = ConfigUtil.getInteger("guitar", "tempo_size_gap2", 7);
        int itemMargin = ConfigUtil.getInteger("guitar", "tempo_itemMargin", 4);
        int item_text_height = ConfigUtil.getInteger("guitar", "tempo_item_text_height", 20);
        int btn_height = ConfigUtil.getInteger("guitar", "tempo_item_btn_height", 60);
        int _textSize = ConfigUtil.getInteger("guitar", "tempo_text_size", 16);
        int _desctextSize = ConfigUtil.getInteger("guitar", "tempo_desctext_size", 14);
        int topMragin = ConfigUtil.getInteger("guitar", "tempo_topMargin", 6);
        int bottomMargin = ConfigUtil.getInteger("guitar", "tempo_bottomMargin", 6);
        // descs is indexed by the same i as the values, so tempo_desc needs at least as many
        // comma-separated entries as tempo_value.
        String[] paramArr = params.split(",");
        String[] descs = tempoDesc.split(",");
        tempoButtons = new Button[paramArr.length];
        tempoValues = DataUtil.parseFloatArray(paramArr);
        tempoItems = new View[tempoValues.length];
        // Matched against each parsed value with ==, so "1.0" and the parsed 1.0 mark the same
        // item.
        float biggest_tempo = Float.parseFloat(biggestTempoStr);
        for (int i = 0; i < tempoValues.length; i++) {
            int gap = biggest_tempo == tempoValues[i] ? 0 : tempoSizeGap;//标注最大值
            int btn_width = btn_height - gap;
            int item_width = btn_width + itemMargin * 2;
            int button_textHeight = item_text_height;

            //设置背景框框，背景居中
            int item_height = btn_height + button_textHeight + topMragin + bottomMargin;
            LinearLayout item_view = new LinearLayout(this);
            LinearLayout.LayoutParams itemParams = LayoutParser.createLinearParamsDp(item_width, item_height);
            item_view.setPadding(0, ScreenTools.dip2px(topMragin), 0, 0);
            item_view.setOrientation(LinearLayout.VERTICAL);
            parent.addView(item_view, itemParams);

            RelativeLayout inner_layout = new RelativeLayout(this);
            LinearLayout.LayoutParams btn_params = LayoutParser.createLinearParamsDp(item_width, btn_height);
            item_view.addView(inner_layout, btn_params);

            final Button button = new Button(this);
            button.setText("x" + paramArr[i]);
            // The initial selection compares the raw text, so only an entry written exactly "1.0"
            // starts selected.
            if (TextUtils.equals(paramArr[i], "1.0")) {
                button.setSelected(true);
            }
            button.setLines(1);
            // The button is not clickable, so touches reach item_view, which holds the listener.
            button.setClickable(false);
            button.setPadding(0, 0, 0, 0);
            button.setTextSize(TypedValue.COMPLEX_UNIT_SP, _textSize);
            button.setTextColor(getResources().getColorStateList(R.color.o));
            button.setBackgroundResource(R.drawable.aE);
            tempoButtons[i] = button;
            RelativeLayout.LayoutParams relP = LayoutParser.createRelativeParams(btn_width, btn_width);
            relP.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
            inner_layout.addView(button, relP);

            TextView desc_textView = new TextView(this);
            desc_textView.setText(descs[i]);
            desc_textView.setLines(1);
            desc_textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, _desctextSize);
            desc_textView.setGravity(Gravity.CENTER);
            desc_textView.setTextColor(getResources().getColor(R.color.o));
            // Overseas builds give the description zero height and hide it, leaving only the
            // button in the item.
            item_view.addView(desc_textView, LayoutParser.createLinearParamsDp(item_width, TanDebug.isOverSeas ? 0 : item_text_height));
            if (TanDebug.isOverSeas) {
                desc_textView.setVisibility(View.GONE);
            }

            // Stored so that onChangeTempo can mark the chosen item selected together with all of
            // its children.
            tempoItems[i] = item_view;
            final int finalI = i;
            item_view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    //记录当前播放位置
                    int currentPosition = mediaPlayer == null ? 0 : mediaPlayer.getCurrentPosition();
                    // Kept as a tick, because the rebuilt file runs on a different time scale.
                    int currentTick = GuiPlayUtil.microsecondToTick(tempoList, ticksPerQuarter, (long) currentPosition * 1000);
                    // Shadows the field; onChangeTempo compares this value with the field and
                    // updates it.
                    float tempoScale = tempoValues[finalI];

                    if(showTimingLog) {
                        if(TanDebug.mIsDebug){
                            String msg = "tickToTime:" + playTick + "   currentPosition:" + (mediaPlayer == null ? 0 : mediaPlayer.getCurrentPosition());
                            Logger.error("tempel pause befor", msg);
                            showMsg(msg);
                        }
                    }

                    // Rebuilds the MIDI and tempoList when the multiplier differs from the current
                    // one; the tick converted back below then uses the new map. At one constant
                    // tempo, 10000 ms at x1.0 becomes about 20000 ms at x0.5.
                    onChangeTempo(tempoScale);//重新装载midi
                    if (mediaPlayer != null) {
                        mediaPlayer.seekTo((int) (GuiPlayUtil.tickToMicrosecond(tempoList, ticksPerQuarter, currentTick) / 1000));
                    }

                    if(showTimingLog){
                        if (TanDebug.mIsDebug) {
                            String msg = "tickToTime:" + playTick + "   currentPosition:" + (mediaPlayer == null ? 0 : mediaPlayer.getCurrentPosition());
                            Logger.error("tempel pause after", msg);
                            showMsg(msg);
                        }
                    }
                }
            });
        }
        // The row of items is centred in the tempo panel.
        LinearLayout.LayoutParams layoutParams = LayoutParser.createLinearParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER;
        group.addView(parent, layoutParams);
        group.setBackgroundColor(getResources().getColor(R.color.m));
    }

    /**
     * 微调
     */
    @Override
    public void onChangeTempo(float newTempo) {
        // Every item's selected state is refreshed, but the MIDI is rebuilt only when the
        // multiplier actually changes, so clicking the current tempo again costs nothing.
        for (int i = 0; i < tempoValues.length; i++) {
            setSelect(tempoItems[i], tempoValues[i] == newTempo);
        }
        if (tempoScale != newTempo) {
            tempoScale = newTempo;
            changeMidi();
            trackSettingPanel.setTempoValue(newTempo);
        }
    }

    /**
     * 递归设置选中状态
     */
    public void setSelect(View view, boolean selected) {
        // Depth-first: children get the state before their parent, so an item's layout, button and
        // description all show the same selection.
        if (view instanceof ViewGroup) {
            ViewGroup parent = (ViewGroup) view;
            int count = parent.getChildCount();
            for (int i = 0; i < count; i++) {
                setSelect(parent.getChildAt(i), selected);
            }
        }
        view.setSelected(selected);
    }

    @Override
    public void trackChange(int trackIndex) {
        // Applies a track choice: the play control index, page images, the capo taken as
        // modulation, the TabView, the panel label and a fresh page view. The capo is read only
        // when the track exists; otherwise modulation becomes 0. Unlike onModulationChange, no -12
        // to 12 clamp is applied here.
        this.mb_tractIndex = trackIndex;
        playControl.setTrackIndex(mb_tractIndex);
        pagePaths = GuitarPlayControl.getImagePaths(mb_tractIndex + 1);
        List<TrackPageEntity> trackPageEntities = playControl.getGpadEntity().getTrack_data();
        int capo = 0;
        if (trackPageEntities != null && trackPageEntities.size() > mb_tractIndex && trackPageEntities.get(mb_tractIndex) != null) {
            capo = playControl.getGpadEntity().getTrack_data().get(mb_tractIndex).getCapo();
        }
        int oldModu = modulation;
        modulation = capo;
        tabView.setCapo(capo);
        trackSettingPanel.setModulationLabel(capo);
        rebuildPageView();
        // The MIDI carries the modulation, so it is rebuilt when the reset changes it.
        if (oldModu != modulation) {
            changeMidi();
        }
    }

    @Override
    public GuitarPlayControl getPlayControl() {
        return GuitarPlayControl.getInstance();
    }

    /**
     * Recreates the scroll view, content view and one ImageView per page from scratch, so the
     * previous playRect and repeatRect are replaced. Each image is screen wide and page_height *
     * pageScale high; for example, a 3000 high page at scale 0.5 gives 1500.
     */
    private void rebuildPageView() {
        scrollContainer.removeAllViews();
        int imgWidth = WindowSize.getWidth();
        int imgHeight = (int) ((float) playControl.getGpadEntity().getPage_height() * pageScale);
        MyScrollViewContentView1 myScrollViewContentView = new MyScrollViewContentView1(this);
        // The content view sends touch points back through uiHandler as TOUNCH_POINT messages.
        myScrollViewContentView.setHandler(uiHandler);

        LayoutInflater layoutInflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        contentView = layoutInflater.inflate(R.layout.v, null);

        LinearLayout contentLayout = (LinearLayout) contentView.findViewById(R.id.aX);
        for (int i = 0; i < pagePaths.size(); i++) {
            ImageView imageView = new ImageView(this);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.FILL_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.width = imgWidth;
            layoutParams.height = imgHeight;
            imageView.setLayoutParams(layoutParams);
            UILUtil.setImage(imageView, "file://" + pagePaths.get(i));
            // Only pages before the last get a bottom gap, which is what the total height below
            // expects.
            if (i != pagePaths.size() - 1) {
                layoutParams.setMargins(0, 0, 0, playControl.getPageGap());
            }

            contentLayout.addView(imageView, layoutParams);
        }
        myScrollViewContentView.addView(contentView, new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT)
        );
        // Pages are separated by getPageGap() pixels, with no gap after the last; 3 pages of
        // 1600 with gap 20 give 4840.
        int totalHeight = pagePaths.size() * imgHeight + playControl.getPageGap() * (pagePaths.size() - 1);
        ViewGroup.LayoutParams layoutParams = contentView.getLayoutParams();
        layoutParams.height = totalHeight;
        contentView.setLayoutParams(layoutParams);

        // Created after contentView's height is set, so it receives the full content.
        scrollView = new MyScrollView1(this, myScrollViewContentView);
        scrollContainer.removeAllViews();
        scrollContainer.addView(scrollView);
        playRect = (GuitarPlayRect) contentView.findViewById(R.id.ao);
        repeatRect = (GuitarPlayRepeatRect) contentView.findViewById(R.id.ap);
        // The rectangles draw in page units scaled by pageScale, and playRect also needs the
        // scroll view.
        playRect.setViewGroup(scrollView);
        playRect.setScalInit(pageScale);
        repeatRect.setScalInit(pageScale);
        // These setters store the page image height, the image width and the total content height.
        // seekToTouchedBeat reads the image height back through getPageHeight.
        playControl.setPageHeight(imgHeight);//表格高度
        playControl.setPageWidth(imgWidth);//表格宽度
        playControl.setContentHeight(totalHeight);//总高度
    }

    /**
     * Finds the beat under a touch and moves playback there. The touch is turned into content
     * coordinates with the scroll offsets, and each beat rectangle on the touched page is scaled
     * by zoom * pageScale and shifted down by that page's top. The first rectangle containing the
     * point wins, the player is paused and seeked to that beat's start, and playTick pins the time
     * until the next resume.
     */
    private void seekToTouchedBeat(float[] touchPoint) {
        float touchX = touchPoint[0];
        // The page under the touch is the absolute Y divided by one scaled page slot: the page
        // image height (stored through setPageHeight) plus the gap between pages. For example,
        // height 1600, gap 20, zoom 1 and y 3300 give 3300 / 1620, which is page 2.
        int pageIndex = (int) ((touchPoint[1] + scrollView.getOffsetY()) /
                ((playControl.getPageHeight() + playControl.getPageGap()) * scrollView.getScale()));


        float offsetY = scrollView.getOffsetY();
        float relativeX = touchPoint[0] + scrollView.getOffsetX();
        float relativeY = touchPoint[1] + offsetY;
        // Beat rectangles are in score page units, so they need both the page fit scale and the
        // user zoom; for example, zoom 2 and pageScale 0.5 leave them at size 1.
        float rectScale = scrollView.getScale() * pageScale;

        // Only beats of the current track are hit-tested.
        List<BeatEntity> touchRects = playControl.getGpadEntity().getTrack_data().get(mb_tractIndex).getDecodedBeats();

        for (int i = 0; i < touchRects.size(); i++) {
            BeatEntity beat = touchRects.get(i);
            if (pageIndex == beat.pageIndex) {
                //所在页的纵向偏移
                float parentY = scrollView.getScale() * (playControl.getPageHeight() * pageIndex + playControl.getPageGap() * pageIndex);

                float tempX = beat.touchRect.left * rectScale;
                float tempY = parentY + beat.touchRect.top * rectScale;
                float tempW = beat.touchRect.width * rectScale;
                float tempH = beat.touchRect.height * rectScale;
                // Left and top edges are inclusive and right and bottom exclusive, so a point on a
                // shared edge belongs to only one rectangle.
                if (relativeX >= tempX && relativeX < tempX + tempW && relativeY >= tempY && relativeY < tempY + tempH) {

                    // set the position
                    pausePlayer();
                    Logger.debug(GuitarPlayActivity.class.getCanonicalName(), "pausePlayer");

                    // The beat start is converted with the current tempo map, so it matches the
                    // rewritten MIDI file; the player seeks in milliseconds, hence the division by
                    // 1000.
                    playTick = GuiPlayUtil.tickToMicrosecond(tempoList,
                            ticksPerQuarter, beat.beginTick);
                    Logger.debug("tickTime", "" + playTick);
                    if (mediaPlayer != null) {
                        mediaPlayer.seekTo((int) (playTick / 1000));
                    }
                    break;
                } else {
                    Logger.debug(logTag, "" + (relativeX >= tempX) + "  " + (relativeX < tempX + tempW) + "  " + (relativeY >= tempY) + "  " + (relativeY < tempY + tempH));
                }
            }
        }
    }

    /**
     * Takes a button id: the repeat button shows the repeat panel, the tempo button the tempo
     * panel, and -1 only hides both. Any other id returns without changes. Every call first fades
     * out visible panels and clears repeat state, then fades in the target only when it is not
     * visible at that point.
     */
    private void switchPanelMode(int mode) {
        int targetIndex;
        if (mode == R.id.D) {
            targetIndex = MODE_REPEAT;
        } else if (mode == R.id.I) {
            targetIndex = MODE_TEMPO;
        } else if (mode != -1) {
            return;
        } else {
            targetIndex = -1;
        }
        // Hides whatever is showing before the target is considered, so at most one mode panel
        // stays open.
        for (int i = 0; i < modeViews.length; i++) {
            View view = modeViews[i];
            if (view.getVisibility() == View.VISIBLE) {
                fadeOutView(view);
            }
        }
        // Leaving repeat mode also clears the A point and redraws the rectangle, so an old range
        // is not shown.
        isRepeat = false;
        repeatRect.setPreIndex(-1);
        repeatRect.invalidate();
        repeatModeButton.setContentChange(R.drawable.Q, false);
        tempoModeButton.setContentChange(R.drawable.U, false);
        for (int i = 0; i < modeViews.length; i++) {
            View view = modeViews[i];
            if (view.getVisibility() != View.VISIBLE && i == targetIndex) {
                fadeInView(view);
                if (i == MODE_TEMPO) {
                    // Exactly 1 shows the reset text; any other multiplier is shown as "X"
                    // followed by its value, for example "X0.8".
                    if (tempoScale == 1) {
                        speedResetButton.setText(R.string.J);
                    } else {
                        String scaleStr = "X" + tempoScale;
                        speedResetButton.setText(scaleStr);
                    }
                    tempoModeButton.setContentChange(R.drawable.V, true);
                } else if (i == MODE_REPEAT) {
                    isRepeat = true;
                    repeatRect.invalidate();
                    repeatModeButton.setContentChange(R.drawable.R, true);
                }
            } else {
                fadeOutView(view);
                if (i == MODE_REPEAT) {
                    isRepeat = false;
                    repeatRect.setPreIndex(-1);
                    repeatRect.invalidate();
                    repeatModeButton.setContentChange(R.drawable.Q, false);
                } else if (i == MODE_TEMPO) {
                    tempoModeButton.setContentChange(R.drawable.U, false);
                }
            }
        }
    }
    public void showMsg(String msg) {
        Toast.makeText(GuitarPlayActivity.this, msg, Toast.LENGTH_SHORT).show();
    }

    public void showLongMsg(String msg) {
        Toast.makeText(GuitarPlayActivity.this, msg, Toast.LENGTH_LONG).show();
    }

    /**
     * When false, none of the timing messages below are logged or shown, whatever the debug flag.
     */
    private boolean showTimingLog = false;
    /**
     * Set by the play/pause click and cleared by the timer's next run; the timer only looks at
     * them while showTimingLog is true.
     */
    boolean pausePending = false;
    boolean playPending = false;

    /**
     * Aligns the repeat panel's pivot to its button before each click is handled, then dispatches
     * on the view id.
     */
    @Override
    public void onClick(View view) {
        updatePivots();
        int viewId = view.getId();
        // Toggles on the player's own state; with no player loaded the click does nothing.
        if (viewId == R.id.q) {                  /**暂停/播放*/
            if (mediaPlayer != null) {
                if (mediaPlayer.isPlaying()) {

                    if(TanDebug.mIsDebug && showTimingLog){
                        String msg = "tickToTime:" + playTick + "   currentPosition:" + (mediaPlayer == null ? 0 : mediaPlayer.getCurrentPosition());
                        Logger.error("1tem pause befor", msg);
                        showMsg(msg);
                    }

                    pausePlayer();
                    pausePending = true;

                    if(TanDebug.mIsDebug && showTimingLog){
                        String msg = "tickToTime:" + playTick + "   currentPosition:" + (mediaPlayer == null ? 0 : mediaPlayer.getCurrentPosition());
                        Logger.error("1tem pause after", msg);
                        showMsg(msg);
                    }

                } else {

                    if(TanDebug.mIsDebug && showTimingLog){
                        String msg = "tickToTime:" + playTick + "   currentPosition:" + (mediaPlayer == null ? 0 : mediaPlayer.getCurrentPosition());
                        Logger.error("1tem play before", msg);
                        showMsg(msg);
                    }

                    resumePlayer();
                    playPending = true;

                    if(TanDebug.mIsDebug && showTimingLog){
                        String msg = "tickToTime:" + playTick + "   currentPosition:" + (mediaPlayer == null ? 0 : mediaPlayer.getCurrentPosition());
                        Logger.error("1tem play after", msg);
                        showMsg(msg);
                    }

                }
            }
        } else if (viewId == R.id.K) {           /**乐谱视图*/
            Intent intent = new Intent(GuitarPlayActivity.this, GuiPlayViewsActivity.class);
            startActivity(intent);
        } else if (viewId == R.id.D || viewId == R.id.I) {   /**速度，跟读*/
            switchPanelMode(viewId);
        } else if (viewId == R.id.J) {           /**参数面板*/
            // Closes both mode panels before the track panel is shown.
            switchPanelMode(-1);
            rightPanelManager.showPanel(trackContainer);
        } else if (viewId == R.id.aq) {          /**跟读A点*/
            // The A and B points are taken from the beat the timer last found; if that is -1 the
            // value is passed on unchanged.
            repeatRect.clickA(currentBeatIndex);
        } else if (viewId == R.id.ar) {          /**跟读B点*/
            repeatRect.clickB(currentBeatIndex);
        } else if (viewId == R.id.at) {          /**慢*/
            // Steps down by 0.1, then normalizeTempo rounds to one decimal and clamps to 0.3 to
            // 2.0. At 0.3 the step gives 0.2, which clamps back to 0.3, so the value is unchanged
            // and no rebuild happens.
            float oldScale = tempoScale;
            tempoScale -= 0.1f;
            if (oldScale != normalizeTempo()) {
                changeMidi();
            }
        } else if (viewId == R.id.r) {           /**归速*/
            // Resets to normal speed only when another speed is set, so a repeated reset does not
            // rebuild the MIDI.
            if (tempoScale != 1.0f) {
                tempoScale = 1.0f;
                speedResetButton.setText(R.string.J);
                changeMidi();
            }
        } else if (viewId == R.id.as) {          /**快*/
            float oldScale = tempoScale;
            tempoScale += 0.1f;
            if (oldScale != normalizeTempo()) {
                changeMidi();
            }
        } else if (viewId == R.id.aB) {          /**重头开始*/
            // Moves both the audio and the page view back to the start and drops any pinned seek
            // time.
            if (mediaPlayer != null) {
                mediaPlayer.seekTo(0);
            }
            scrollView.scrollToPosition(0, 0);
            playTick = -1;
        } else if (viewId == R.id.aD) {          /**上一个音符*/
            // seekToBeat clamps the index, so stepping back from beat 0 stays on beat 0.
            seekToBeat(currentBeatIndex - 1);
        } else if (viewId == R.id.aC) {          /**下一个音符*/
            seekToBeat(currentBeatIndex + 1);
        } else if (viewId == R.id.cn) {
            Intent intent = new Intent(GuitarPlayActivity.this, Tuner_MainActivity.class);
            GuitarPlayActivity.this.startActivity(intent);
        } else if (viewId == R.id.cm) {
            // Hidden and not wired on overseas builds, so these two branches only run on the
            // others.
            GuitarConnector.connectGuitar(this);
        } else if (viewId == R.id.C) {
            Toast.makeText(this, getString(R.string.D), Toast.LENGTH_SHORT).show();
        } else if (viewId == R.id.L || viewId == R.id.w) {   /**多轨，第一轨*/
            // A song with a single track cannot use the multi-track button and only gets a
            // message.
            if (viewId == R.id.L && GuitarPlayControl.getInstance().getGpadEntity().getTrack_data().size() == 1) {
                Toast.makeText(this, getString(R.string.N), Toast.LENGTH_LONG).show();
            } else {
                firstTrackButton.setSelected(viewId == R.id.w);
                multiTrackButton.setSelected(viewId == R.id.L);
                // Passes 0 for the first-track button and 1 for the multi-track button to the
                // panel, whatever the current track index is.
                int index = viewId == R.id.w ? 0 : 1;
                trackSettingPanel.selectTrack(index);
            }
        } else if (viewId == R.id.A) {           /**听原声开关*/
            // Toggles whether the current track plays in the rewritten MIDI and rebuilds the file
            // at once.
            int index = mb_tractIndex;
            if (enabledTrackIndexes.contains(index)) {
                // The boxed Integer makes this call List.remove(Object), so the value is removed
                // rather than the element at that position; with [0, 1, 2] and index 2 the result
                // is [0, 1].
                enabledTrackIndexes.remove(new Integer(index));
                setListenOrig(false);
            } else {
                enabledTrackIndexes.add(new Integer(index));
                setListenOrig(true);
            }
            trackSettingPanel.refreshTrackList();
            changeMidi();
        } else if (viewId == R.id.cb) {          /**返回*/
            finish();
        }
    }

    /**
     * Clamps the index into the current track's beats, so -1 becomes 0 and size becomes size - 1.
     * It pins playTick to that beat's start in microseconds and seeks the player in milliseconds;
     * playback state is left as it is.
     */
    private void seekToBeat(int beatIndex) {
        List<BeatEntity> beats = playControl.getGpadEntity().getTrack_data().get(mb_tractIndex).getDecodedBeats();
        if (beatIndex < 0) {
            beatIndex = 0;
        }
        if (beatIndex > beats.size() - 1) {
            beatIndex = beats.size() - 1;
        }
        playTick = GuiPlayUtil.tickToMicrosecond(tempoList,
                ticksPerQuarter,
                beats.get(beatIndex).beginTick);
        if (mediaPlayer != null) {
            mediaPlayer.seekTo((int) (playTick / 1000));
        }
    }

    /**
     * Semitone offset added to every note value in changeMidi; trackChange sets it from the
     * track's capo and onModulationChange moves it within -12 to 12.
     */
    private int modulation = 0;

    /**修改midi，轨道播放*/
    @Override
    public void changeMidi() {
        // While this is true the timer task skips its work and onModulationChange refuses changes;
        // every exit path below sets it back to false.
        changingMidi = true;
        // restartPlayback later seeks the new player to this beat.
        savedBeatIndex = currentBeatIndex;
        // Read before pausePlayer clears the static flag, so the reload can be told whether
        // playback was running.
        boolean isPlaying = GuitarPlayActivity.isPlaying;
        // Pause and timer cancel come first because the player is released and replaced by
        // loadOrReloadForPlayer.
        pausePlayer();
        cancelTimer();
        try {
            String midiPath = GuitarPlayControl.getMidiPath();
            // Without a source MIDI path nothing can be built: overseas builds show a toast,
            // others show a dialog whose two actions both close it and one of which also closes
            // this screen.
            if (TextUtils.isEmpty(midiPath)) {
                if (TanDebug.isOverSeas) {
                    ToastUtil.show("There is a exception,please exit and retry again");
                    changingMidi = false;
                    return;
                }
                errorDialog = new MaterialDialog(this).a((CharSequence) "温馨提示").b("亲 吉他播放器出了一点小问题 需要退出播放器重新打开。如果您最近播放同一首乐谱反复这样，也可以加入我们的反馈群向工程师:吉他小助手 反馈这个问题。").a("速速加群", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        errorDialog.b();
                        LibCrossedLogic.joinToBugreport(GuitarPlayActivity.this);
                        errorDialog = null;
                    }
                }).b("退出重试", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        errorDialog.b();
                        errorDialog = null;

                        GuitarPlayActivity.this.finish();
                    }
                });
                errorDialog.a();

                changingMidi = false;
                return;
            }
            // The source file is parsed again on every call, so the transposition and velocity
            // changes below are never applied twice.
            midiFile = new MidiFile(new File(midiPath));
        } catch (IOException e) {
            e.printStackTrace();
            ToastUtil.show("There is a exception,please exit and retry again");
            changingMidi = false;
            return;
        }

        // MIDI track 0 always keeps its velocities; MIDI track i is muted when gpad track i - 1 is
        // not enabled. With enabled tracks {0, 2}, MIDI tracks 1 and 3 play and track 2 is muted.
        ArrayList<MidiTrack> tracks = midiFile.getTracks();
        for (int i = 0; i < tracks.size(); i++) {

            boolean muteTrack;
            if (i == 0) {
                muteTrack = false;
            } else if (enabledTrackIndexes.contains(i - 1)) {//第0轨始终保留
                muteTrack = false;
            } else {
                muteTrack = true;
            }
            List<MidiEvent> events = tracks.get(i).getEvents();
            for (MidiEvent event : events) {
                if (event instanceof NoteOn) {
                    // Transposes by modulation only while the result stays in the MIDI note range
                    // 0 to 127; otherwise the note keeps its value. With modulation 3, note 60
                    // becomes 63, while note 126 would give 129 and stays 126.
                    int val = ((NoteOn) event).getNoteValue();
                    val += this.modulation;
                    if (val <= 127 && val >= 0) {
                        ((NoteOn) event).setNoteValue(val);
                    }

                    // Muting sets the velocity to 0 and leaves the event in place, so the timing
                    // of the track is not changed.
                    if (muteTrack) {
                        ((NoteOn) event).setVelocity(0);
                    }
                }
                if (event instanceof NoteOff) {
                    int val = ((NoteOff) event).getNoteValue();
                    val += this.modulation;
                    if (val <= 127 && val >= 0) {
                        ((NoteOff) event).setNoteValue(val);
                    }

                    if (muteTrack) {
                        ((NoteOff) event).setVelocity(0);
                    }
                }
                // Every tempo event is scaled by tempoScale and floored at minBpm; for example,
                // 120 BPM at x0.6 becomes 72, while 20 BPM at x0.6 gives 12 and is raised to 15.
                if (event instanceof com.leff.midiplus.event.meta.Tempo) {
                    com.leff.midiplus.event.meta.Tempo tempoEvent = (com.leff.midiplus.event.meta.Tempo) event;
                    float bpm = tempoEvent.getBpm();
                    bpm *= tempoScale;
                    if (bpm < minBpm) {
                        bpm = minBpm;
                    }
                    tempoEvent.setBpm(bpm);
                }
            }
        }


        // The extra track is added after the changes above, so it is neither transposed nor muted.
        if (GuitarPlayControl.GuitarSetting.jpEnabled) {
            GuitarPlayControl.addMetronomeTrack(midiFile);
        }
        // The same temporary path is overwritten each time and is what loadOrReloadForPlayer
        // loads.
        File file = new File(tempFilePath);
        try {
            midiFile.writeToFile(file);
            // Rebuilt only after a successful write, so tempoList matches the file the player will
            // load.
            tempoList.clear();
            tempoList = GuiPlayUtil.buildTempoMap(
                    playControl.getGpadEntity().getTempo_list(),
                    playControl.getGpadEntity().getTicks_per_quarter(),
                    tempoScale
            );

        } catch (IOException e) {
            e.printStackTrace();
            ToastUtil.show("There is a exception,please exit and retry again");
            changingMidi = false;
            return;
        }
        // reReason true loads the new file into a fresh player; the remembered playing state is
        // passed on as the start flag.
        loadOrReloadForPlayer(true, isPlaying);
        changingMidi = false;
    }

    /**
     * Purging and cancelling stops future runs, and the null lets onResume and
     * startPlaybackWithCountDown schedule a new timer later.
     */
    private void cancelTimer() {
        if (playTimer != null) {
            playTimer.purge();
            playTimer.cancel();
            playTimer = null;
        }
    }

    /**
     * 强制改一位小数
     */
    private float normalizeTempo() {
        // Rounds tempoScale half-up to one decimal to remove float drift, for example 0.90000004
        // becomes 0.9. It then clamps to 0.3 to 2.0, updates the reset button text and returns the
        // new value, which callers compare with the old one.
        BigDecimal bigDecimal = new BigDecimal(tempoScale);
        int newScale = 1;//一位小数
        tempoScale = bigDecimal.setScale(newScale, BigDecimal.ROUND_HALF_UP).floatValue();

        if (tempoScale < 0.3f) {
            tempoScale = 0.3f;
        }
        if (tempoScale > 2.0f) {
            tempoScale = 2.0f;
        }
        if (tempoScale == 1.0f) {
            speedResetButton.setText(R.string.J);
        } else {
            String name = "×" + tempoScale;
            speedResetButton.setText(name);
        }

        return tempoScale;
    }

    /**
     * The pivot arrays are created on first use; each panel in pivotViews is aligned to the anchor
     * with the same index.
     */
    private void updatePivots() {
        if (pivotViews == null) {
            pivotAnchors = new View[]{
                    repeatModeButton
            };
            pivotViews = new View[]{
                    repeatPanel
            };
        }
        for (int i = 0; i < pivotViews.length; i++) {
            View pivotView = pivotAnchors[i];

            ScreenTools.setViewsPivotAlignInRelativeLayout(pivotViews[i], pivotView);
        }
    }

    /**
     * The callback registered with the animation makes the view visible.
     */
    private void fadeInView(final View view) {
        YoYo.with(Techniques.FadeIn).a(new YoYo.AnimatorCallback() {
            @Override
            public void call(Animator animator) {
                view.setVisibility(View.VISIBLE);
            }
        }).a(100L).playOn(view);
    }

    /**
     * The callback registered with the animation sets the view to GONE.
     */
    private void fadeOutView(final View view) {
        YoYo.with(Techniques.FadeOut).b(new YoYo.AnimatorCallback() {
            @Override
            public void call(Animator animator) {
                view.setVisibility(View.GONE);
            }
        }).a(100L).playOn(view);
    }

    /**
     * Handles rotation without recreating the screen. It recomputes pageScale from the new width,
     * resizes and reloads the page images in the existing content view, and stores the new page
     * geometry in the play control so that touch hit-testing keeps working. Both orientations end
     * with the same redraws.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        tabView.refreshBoard();
        // A new width changes the fit scale, so the rectangles must be rescaled before the pages
        // are laid out again.
        pageScale = (float) WindowSize.getWidth() / (float) playControl.getGpadEntity().getPage_width();
        playRect.setScalInit(pageScale);
        repeatRect.setScalInit(pageScale);

        LinearLayout contentLayout = (LinearLayout) contentView.findViewById(R.id.aX);
        int imgHeight = (int) ((float) playControl.getGpadEntity().getPage_height() * pageScale);
        int imgWidth = WindowSize.getWidth();
        // Only the images are replaced; the scroll view and the rectangle views built by
        // rebuildPageView are kept.
        contentLayout.removeAllViews();

        for (int i = 0; i < pagePaths.size(); i++) {
            ImageView imageView = new ImageView(this);
            imageView.setBackgroundColor(Color.BLACK);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.FILL_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
            );
            layoutParams.width = imgWidth;
            layoutParams.height = imgHeight;
            imageView.setLayoutParams(layoutParams);
            UILUtil.setImage(imageView, "file://" + pagePaths.get(i));
            if (i != pagePaths.size() - 1) {
                layoutParams.setMargins(0, 0, 0, playControl.getPageGap());
            }

            contentLayout.addView(imageView, layoutParams);
        }

        int totalHeight = pagePaths.size() * imgHeight + playControl.getPageGap() * (pagePaths.size() - 1);
        ViewGroup.LayoutParams layoutParams = contentView.getLayoutParams();
        layoutParams.height = totalHeight;
        contentView.setLayoutParams(layoutParams);
        playControl.setPageHeight(imgHeight);
        playControl.setPageWidth(imgWidth);
        playControl.setContentHeight(totalHeight);

        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            tabView.invalidate();
            scrollView.getInnerView().invalidate();
        } else {
            tabView.invalidate();
            scrollView.getInnerView().invalidate();
        }

        // Only creates the pivot arrays if no click or resume has created them yet; no alignment
        // is done here.
        if (pivotViews == null) {
            pivotAnchors = new View[]{
                    repeatModeButton
            };
            pivotViews = new View[]{
                    repeatPanel,
            };
        }
    }

    /**
     * Reapplies the current track, builds modeViews and hides both mode panels on first resume,
     * and refreshes the connection label. It restarts the 20 ms timer if onPause cancelled it and
     * performs a start that was deferred while paused.
     */
    @Override
    protected void onResume() {
        super.onResume();
        Logger.debug("PLAY", "onResume");
        // Also creates the pivot arrays on the first resume, before any click needs them.
        updatePivots();
        // Reapplies the current track, which also resets modulation to that track's capo and
        // rebuilds the MIDI when that changes it.
        trackChange(mb_tractIndex);

        // modeViews is null only on the first resume, so the panels start hidden once and keep
        // their state on later resumes.
        if (modeViews == null) {
            modeViews = new View[]{
                    tempoPanel,
                    repeatPanel,
            };

            switchPanelMode(-1);
        }
        paused = false;
        showOnConnectState();
        // onPause nulls the timer, so this brings back position tracking for an existing player.
        if (mediaPlayer != null && playTimer == null) {
            playTimer = new Timer();
            playTimer.schedule(new MyTimerTask(), 0, 20);
        }
        if (startOnResume) {
            startOnResume = false;
            resumePlayer();
        }
    }

    /**
     * Sets paused before pausing so that a delayed start or a count-in ending now is deferred to
     * onResume instead of playing in the background.
     */
    @Override
    protected void onPause() {
        paused = true;
        pausePlayer();
        cancelTimer();
        EQUtil.getInstance().stop();
        super.onPause();
    }

    /**
     * Stops the timer before the player is released, then drops any pending handler messages and
     * posted runnables, and asks the play control to delete its temporary files.
     */
    @Override
    protected void onDestroy() {
        if (playTimer != null) {
            playTimer.purge();
            playTimer.cancel();
            playTimer = null;
        }

        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }

        // Removing all callbacks also drops a pending delayed start from restartPlayback.
        if (uiHandler != null) {
            uiHandler.removeCallbacksAndMessages(null);
        }
        playControl.deleteTempFiles();
        super.onDestroy();
    }

    /**
     * Acts only while audio is playing, so calling it when paused or unloaded changes nothing,
     * including the static isPlaying flag.
     */
    private void pausePlayer() {
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            if (pauseLayout.getVisibility() != View.VISIBLE) {
                pauseLayout.setVisibility(View.VISIBLE);
            }
            mediaPlayer.pause();
            isPlaying = false;
            playButtonImage.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.T));
        }
    }

    /**
     * Starts through startPlaybackWithCountDown, so a count-in may come first. Clearing playTick
     * lets the timer follow the player again, and the manual scroll flag is cleared on the scroll
     * view.
     */
    private void resumePlayer() {
        if (mediaPlayer != null) {
            if (pauseLayout.getVisibility() == View.VISIBLE) {
                pauseLayout.setVisibility(View.INVISIBLE);
            }
            startPlaybackWithCountDown();
            playTick = -1;
            playButtonImage.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.S));
            scrollView.setManualScroll(false);
        }
    }

    /**
     * With the count-down setting on, a new CountDownAnimation is started and onCountDownEnd
     * starts the player; a previous count-down is stopped first. With it off the player starts at
     * once, and a timer is scheduled first if none is running.
     */
    private void startPlaybackWithCountDown() {
        if (GuitarPlayControl.GuitarSetting.downCountEnabled) {
            if (useCountDown) {
                if (countDownAnimation != null) {
                    countDownAnimation.stopCountDown();
                }
                // One count step lasts one beat at the current tempo, so the count-in follows the
                // song's speed.
                int duration = getCountDownDuration();
                // Takes the text view, the 4 passed here and the per-beat duration; onCountDownEnd
                // receives the callback.
                countDownAnimation = new CountDownAnimation(countDownText, 4, duration);
                countDownAnimation.setCountDownListener(this);
                countDownText.setScaleX(0.5f);
                countDownText.setScaleY(0.5f);
                // Each step grows the text from 0.1 to 3.5 times its size and fades it from 0.7 to
                // full over duration - 1 ms. After duration ms a 1 ms fade hides it, and
                // fill-after keeps it hidden until the next step. With a 500 ms beat, growth runs
                // 499 ms and the text vanishes at 500 ms.
                AnimationSet animationSet = new AnimationSet(false);
                Animation scaleAnimation = new ScaleAnimation(
                        0.1f, 3.5f, 0.1f, 3.5f,
                        Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f
                );
                Animation alphaAnimation = new AlphaAnimation(0.7f, 1.0f);
                scaleAnimation.setDuration(duration - 1);
                alphaAnimation.setDuration(duration - 1);
                animationSet.addAnimation(scaleAnimation);
                animationSet.addAnimation(alphaAnimation);

                Animation alphaAnimation1 = new AlphaAnimation(1.0f, 0.0f);
                alphaAnimation1.setDuration(1);
                alphaAnimation1.setStartOffset(duration);
                animationSet.addAnimation(alphaAnimation1);
                animationSet.setFillAfter(true);
                countDownAnimation.setAnimation(animationSet);
                countDownAnimation.startCountDown(duration);
            } else {
                // Reached only when useCountDown is false; no new timer is scheduled on this path.
                mediaPlayer.start();
                isPlaying = true;
            }
        } else {
            if (mediaPlayer != null) {
                if (mediaPlayer != null && playTimer == null){
                    playTimer = new Timer();
                    playTimer.schedule(new MyTimerTask(), 0, 20);
                }
                mediaPlayer.start();
                isPlaying = true;
            }
        }
    }

    /**
     * Seeks a loaded player to the start of savedBeatIndex (clamped to at least 0) and syncs the
     * two track buttons with the current track. It schedules a daemon 20 ms timer and then starts
     * playback after 2000 ms when useCountDown is true, or with no delay otherwise. If the screen
     * is paused when the delay ends, the start waits for onResume.
     */
    private void restartPlayback(boolean useCountDown) {
        if (mediaPlayer != null) {
            if (pauseLayout.getVisibility() == View.VISIBLE) {
                pauseLayout.setVisibility(View.INVISIBLE);
            }
            playTick = -1;
            // The first-track button is selected for track 0 and the multi-track button for any
            // other track.
            multiTrackButton.setSelected(mb_tractIndex != 0);
            firstTrackButton.setSelected(mb_tractIndex == 0);
            // Uses the current track's beats, so savedBeatIndex must be a valid index for this
            // track.
            List<BeatEntity> beats = playControl.getGpadEntity().getTrack_data().get(mb_tractIndex).getDecodedBeats();
            long startTime = GuiPlayUtil.tickToMicrosecond(tempoList,
                    ticksPerQuarter,
                    beats.get(Math.max(savedBeatIndex, 0)).beginTick);
            // The conversion uses the current tempo map, so after a tempo change the same beat
            // lands at its new time.
            mediaPlayer.seekTo((int) (startTime / 1000));
            GuiPlayUtil.findBeatIndex(GuiPlayUtil.microsecondToTick(tempoList, ticksPerQuarter, (long) 27667200));

            // A daemon timer does not keep the process alive once other threads end.
            playTimer = new Timer(true);
            playTimer.schedule(new MyTimerTask(), 0, 20);
            playButtonImage.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.S));
            // The delay runs on the main thread through uiHandler, and onDestroy removes it if it
            // is still pending.
            uiHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // A start that falls while the screen is paused waits for onResume.
                    if (paused) {
                        startOnResume = true;
                        return;
                    }
                    startPlaybackWithCountDown();
                }
            }, useCountDown ? 2000 : 0);
        }
    }

    /**
     * 获取倒计时长度
     */
    private int getCountDownDuration() {
        // This is the microsecond time the timer task last stored through setPosition; the scaled
        // tempo map turns it into a tick. For example, a 120 BPM entry at x0.5 gives 60 BPM and a
        // 1000 ms count step.
        long position = GuitarPlayControl.getInstance().getPosition();
        GpadEntity gpadEntity = playControl.getGpadEntity();
        gpadEntity.getTime_signature_list();
        int tick = GuiPlayUtil.microsecondToTick(tempoList, ticksPerQuarter, position);
        // The tempo list is read unscaled from the gpad data, and tempoScale is applied in the
        // return value.
        List<Tempo> tempos = gpadEntity.getTempo_list();
        Tempo last = null;
        for (int i = 0; i < tempos.size(); i++) {
            Tempo tempo = tempos.get(i);
            if (tempo.getTick() > tick) {
                break;
            }
            last = tempo;
        }

        // Milliseconds per beat at the tempo in force at the current tick, scaled and floored as
        // in changeMidi, e.g. 60000 / 120 = 500
        // ms. Returns 200 ms when no tempo entry starts at or before that tick. The last entry not
        // after the tick wins, so the list must be sorted by tick.
        return last == null ? 200 : (int) (60000 / Math.max(last.getTempo() * tempoScale, minBpm));
    }

    private int startPosition = 0;
    private boolean listenOriginal = true;

    /**
     * With reReason false this only calls changeMidi, which writes the temporary file and calls
     * back here with reReason true and its own start flag. With reReason true it replaces the
     * player with one loaded from that file. Any old player is stopped and released first in both
     * cases.
     */
    public void loadOrReloadForPlayer(boolean reReason, final boolean startPlaying) {
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
        if (!reReason) {
            changeMidi();
        } else {
            try {
                // prepare() is synchronous, so the player is ready for seekTo and start when this
                // method returns.
                mediaPlayer = new MediaPlayer();

                mediaPlayer.setDataSource(tempFilePath);
                mediaPlayer.prepare();
                mediaPlayer.seekTo(startPosition);
                mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mp) {
                        progressBar.setMax(mediaPlayer.getDuration());
                        if (startPlaying) {
                            restartPlayback(false);
                        }
                    }

                });
                // At the end of the song the player, page view and pinned time go back to the
                // start; playback resumes from the top only when sheet looping is enabled.
                mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        isPlaying = false;
                        playButtonImage.setImageBitmap(BitmapFactory.decodeResource(GuitarPlayActivity.this.getResources(), R.drawable.T));
                        mediaPlayer.seekTo(0);
                        scrollView.scrollToPosition(0, 0);
                        playTick = -1;
                        if (GuitarPlayControl.GuitarSetting.sheetLoopEnabled) {
                            resumePlayer();
                        }
                    }
                });
            } catch (Exception e) {
                // On any load error the half-built player is released and the field left null, so
                // later calls that check for null do nothing.
                e.printStackTrace();
                if (mediaPlayer != null) {
                    mediaPlayer.release();
                    mediaPlayer = null;
                }
            }
        }
    }

    /**
     * The back key first closes an open right panel; only when none is showing does it close the
     * screen.
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (rightPanelManager.isPanelShowing()) {
                rightPanelManager.hidePanels();
            } else {
                finish();
            }

        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Called when the count-in finishes; if the screen was paused meanwhile, the start waits for
     * onResume.
     */
    @Override
    public void onCountDownEnd(CountDownAnimation animation) {
        if (paused) {
            startOnResume = true;
            return;
        }
        if (mediaPlayer != null) {
            mediaPlayer.start();
        }
        isPlaying = true;
    }

    /**
     * EventBus delivers on the main thread. The three connection events refresh the label, and
     * CommandEvent codes seek one beat back, toggle play and pause, or seek one beat forward;
     * other codes are ignored.
     */
    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(Object object) {
        if (object instanceof OnSuccessEvent) {
            showOnConnectState();
        } else if (object instanceof OnConnectPipBroken) {
            showOnConnectState();
        } else if (object instanceof OnFailConnect) {
            showOnConnectState();
        } else if (object instanceof CommandEvent) {
            int bt_code = ((CommandEvent) object).bt_code;
            if (TanDebug.mIsDebug) {
                Logger.debug("hantu", "接受到蓝牙信息: " + bt_code);
            }
            if (bt_code == 8893) {//上一拍
                seekToBeat(currentBeatIndex - 1);
            } else if (bt_code == 8891) {//播放/暂停
                if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                    pausePlayer();
                } else {
                    resumePlayer();
                }
            } else if (bt_code == 8892) {//下一拍
                seekToBeat(currentBeatIndex + 1);
            }
        }
    }

    /**
     * Posts through uiHandler so the label is updated on the main thread wherever the call comes
     * from; the text and selected state follow BTState.isConnected.
     */
    public void showOnConnectState() {
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                if (BTState.isConnected) {
                    connectStateText.setText(GuitarPlayActivity.this.getResources().getString(R.string.I));
                    connectStateText.setSelected(true);
                } else {
                    connectStateText.setText(GuitarPlayActivity.this.getResources().getString(R.string.H));
                    connectStateText.setSelected(false);
                }
            }
        });
    }

    /**
     * Gives callers the semitone offset currently applied to the MIDI.
     */
    @Override
    public int getCurrentModu() {
        return modulation;
    }

    private boolean changingMidi = false;

    /**
     * Adds addVel to the offset and clamps the result to -12 to 12, so 11 + 3 gives 12 and -12 - 1
     * stays -12. The MIDI is rebuilt only when the clamped value differs from before. It returns
     * false without changes while a rebuild is in progress and true otherwise.
     */
    @Override
    public boolean onModulationChange(int addVel) {
        if (changingMidi) {
            return false;
        }
        int oldModu = this.modulation;
        this.modulation += addVel;
        if (this.modulation < -12) {
            this.modulation = -12;
        }
        if (this.modulation > 12) {
            this.modulation = 12;
        }
        // The TabView is updated even when the clamp leaves the value unchanged.
        tabView.setCapo(this.modulation);
        if (oldModu != this.modulation) {
            changeMidi();
        }
        return true;
    }

    /**
     * Runs every 20 ms on the Timer's own thread. It reads the player position, updates the seek
     * bar and the play control position, and finds the current beat. It applies the A-B repeat
     * jump, feeds the beat to both rectangles and the TabView, and asks uiHandler to redraw them
     * on the main thread.
     */
    public class MyTimerTask extends TimerTask {
        @Override
        public void run() {
            try {
            // 播放器存在且不在重建midi时才刷新
            if (mediaPlayer != null && !changingMidi) {
                // Stays 0 if reading the position throws.
                int position = 0;
                try{
                    position = mediaPlayer.getCurrentPosition();
                }catch(Exception e){
                    e.printStackTrace();
                }
                // Set only for the run right after a play/pause click while showTimingLog is true,
                // to show one extra timing message.
                boolean recordPoint = false;
                if(showTimingLog){
                    if (pausePending) {
                        pausePending = false;
                        if (TanDebug.mIsDebug) {
                            final String msg = "tickToTime:" + playTick + "   currentPosition:" + (mediaPlayer == null ? 0 : mediaPlayer.getCurrentPosition());
                            Logger.error("runAfterPaused", msg);
                            uiHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    showMsg(msg);
                                }
                            });
                        }
                        recordPoint = true;

                    }else if(playPending){
                        playPending = false;
                        if (TanDebug.mIsDebug) {
                            final String msg = "tickToTime:" + playTick + "   currentPosition:" + (mediaPlayer == null ? 0 : mediaPlayer.getCurrentPosition());
                            Logger.error("runAfterPaused", msg);
                            uiHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    showMsg(msg);
                                }
                            });
                        }
                        recordPoint = true;
                    }
                }

                progressBar.setProgress(position);
                // True when no seek time is pinned, so the time comes from the player's position.
                boolean useTick = playTick == -1 && mediaPlayer != null;
                // The player reports milliseconds and the tempo map works in microseconds; for
                // example, 1500 ms becomes 1,500,000.
                long playTime = useTick ? position * 1000 : playTick;
                if(recordPoint && showTimingLog){
                    final String msg = "useTick:" + String.valueOf(useTick) + "  position:" + position+ "  playtime:"+playTime;
                    uiHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            showMsg(msg);
                        }
                    });
                }
                // getCountDownDuration reads this stored time back to pick the tempo for the
                // count-in.
                playControl.setPosition(playTime);
                currentBeatIndex = GuiPlayUtil.findBeatIndex(
                        GuiPlayUtil.microsecondToTick(
                                tempoList,
                                ticksPerQuarter,
                                playTime));
                // Beats of the current track; currentBeatIndex indexes into this list.
                List<BeatEntity> beats = playControl.getGpadEntity().getTrack_data().get(mb_tractIndex).getDecodedBeats();
                // While repeat is on and audio is running, playback jumps back to the beat at
                // getPreIndex once the current beat's start tick reaches the start tick of the
                // beat at getNextIndex. Because ticks are compared, this still triggers if a timer
                // run skips past that exact beat.
                // B on the last beat keeps that beat in the range: there is no later beat to jump at.
                if (currentBeatIndex != -1 && repeatRect.isRepeat() && repeatRect.getNextIndex() < beats.size() && mediaPlayer != null && mediaPlayer.isPlaying()) {
                    // With A on beat 4 and B on beat 8, once the current beat starts at or after
                    // beat 8's start tick, the player seeks back to the start of beat 4.
                    int currentTick = beats.get(currentBeatIndex).beginTick;
                    int endTick = beats.get(repeatRect.getNextIndex()).beginTick;
                    // 到达B点后跳回A点
                    if (endTick <= currentTick) {
                        long tickStartPosition = GuiPlayUtil.tickToMicrosecond(
                                tempoList,
                                ticksPerQuarter,
                                beats.get(repeatRect.getPreIndex()).beginTick);
                        if (mediaPlayer != null) {
                            mediaPlayer.seekTo((int) (tickStartPosition / 1000));
                        }
                    }
                }
                // With no beat at this time, the rectangles and TabView keep their last state.
                if (currentBeatIndex == -1) {
                    return;
                }
                // The same beat drives both the play highlight and the repeat rectangle; they
                // redraw only when the message reaches the main thread.
                BeatEntity beat = beats.get(currentBeatIndex);
                playRect.setDataForTract(beat);
                repeatRect.setDataForTract(beat);
                uiHandler.sendEmptyMessage(REFRESH_RECT);


                if (pointSearched) {
                    pointSearched = false;
                }
                // The TabView receives the beat, the microsecond time and the current tempo map
                // before it redraws on the main thread.
                tabView.setBeatIndex(currentBeatIndex);
                tabView.setCurrentTick(playTime);
                tabView.syncWithTempo(tempoList);
                uiHandler.sendEmptyMessage(REFRESH_TAB);
            }
            } catch (RuntimeException e) {
                // The player may be released on the main thread while this run is in progress.
                e.printStackTrace();
            }
        }
    }
}
