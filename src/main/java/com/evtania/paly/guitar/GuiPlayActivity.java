/*
 * Shows a guitar score as a vertical stack of page images and plays its audio with a MediaPlayer.
 * The user can seek by tapping a beat, step between beats, mark repeat start and end, and change
 * speed or pitch. onCreate runs initData, then initViews, then initPlayer; that order matters
 * because reloadPages and initPlayer read the session, page paths, pageScale and music path that
 * initData fills. Beats are comma-separated strings whose tick field is turned into a playback
 * time through tempoList before seeking. Speed and pitch changes, and the track-selector confirm,
 * hand off to applySpeedAsync. Lifecycle callbacks pause playback, cancel the timer and release
 * the player.
 */
package com.evtania.paly.guitar;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.evtania.entity.DBMusicData;
import com.evtania.entity.GeekTrackPageMessage;
import com.evtania.entity.TempoForGpad;
import com.evtania.ui.moment.SearchDeviceActivity;
import com.evtania.util.DensityUtil;
import com.evtania.util.ShareUtil;
import com.evtania.view.CustomGuiPlayButtonView;
import com.evtania.view.GuitarPlayRect;
import com.evtania.view.GuitarPlayRepeatRect;
import com.tencent.bugly.crashreport.CrashReport;
import com.solbevik.bluetooth.BlueToothCrlt;
import com.solbevik.bluetooth.SocketApplication;
import com.solbevik.lguitar.music.activity.tuner.Tuner_MainActivity;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

import lib.tan8.util.CommonConstant;
import lib.tan8.util.UILUtil;

import net.simonvt.menudrawer.MenuDrawer;
import net.simonvt.menudrawer.Position;

public class GuiPlayActivity extends Activity implements View.OnClickListener {
	/**
	 * Image file paths of the shown track's pages. They are replaced whenever the track changes,
	 * and reloadPages builds one ImageView per entry.
	 */
	private List<String> pagePaths = new ArrayList<String>();
	private DBMusicData music;
	private View pageContainer;
	//播放器所需变量
	MediaPlayer mediaPlayer;
	ScoreSession session;
	Timer playbackTimer;
	SeekBar progressBar;
	/**
	 * Period of the PlaybackTimerTask that onResume and restartPlayback schedule.
	 */
	private final int timerInterval = 20;//毫秒
	/**
	 * Index into the score's track_data list of the track whose pages and beats are shown. It is
	 * kept in step with the session through setTrackIndex.
	 */
	public int trackIndex = 0;
	/**
	 * Handed to ScoreContainer and to the Bluetooth controller, so messages from both arrive on
	 * this activity's UiHandler.
	 */
	Handler uiHandler=new UiHandler(this);
	/**
	 * Tempo map built from the score's tempo list at the current speed. tickToTime uses it to turn
	 * a beat's tick into a seek position.
	 */
	List<TempoForGpad> tempoList = new ArrayList<TempoForGpad>();
	int ticksPerQuarter;
	ScoreView scoreView;
	GuitarPlayRect playRect;
	GuitarPlayRepeatRect repeatRect;
	MenuDrawer menuDrawer;
	String musicPath;
	
	private TrackListAdapter trackAdapter;
	/**
	 * Screen width divided by the score's page width; it scales page-unit coordinates to pixels.
	 * Example: a 1080 px screen and a page width of 2160 give 0.5, so a page height of 3000
	 * becomes a 1500 px image.
	 */
	private float pageScale;
	
	/**
	 * -1 means no pending seek. Tap and step seeks set it; resume and stop clear it.
	 */
	long seekPosition = -1;
	private Button speedButton;
	
	/**
	 * Static, so other classes can read the play state without a reference to the activity.
	 */
	public static boolean isPlaying = false;
	ImageView playButton;
	private TextView bluetoothStatus;
	private ImageView blinkImage;
	private AlphaAnimation blinkAnimation;
	
	private LinearLayout pitchPanel;
	int selectedBeat;
	private Button pitchText;
	TabView tabView;
	CustomGuiPlayButtonView menuButton;
	private CustomGuiPlayButtonView tempoTab;
	private CustomGuiPlayButtonView speedTab;
	private CustomGuiPlayButtonView pitchTab;
	private LinearLayout pageLayout;
	private LinearLayout tempoPanel;
	private LinearLayout speedPanel;
	/**
	 * Selects which panel setPanelState acts on: 1 tempo/repeat, 2 speed, 3 pitch.
	 */
	private int selectedTab = 1;
	/**
	 * Left margins of the tempo, speed and pitch panels, in that order. A non-empty list means
	 * measureTabButtons has already run.
	 */
	List<Integer> panelPositions = new ArrayList<Integer>();
	/**
	 * Playback speed factor. clampSpeed keeps it between 0.3 and 2.0 in steps of 0.1.
	 */
	float speed = 1.0F;
	/**
	 * Pitch offset in steps, kept between -11 and +11 by clampPitch.
	 */
	int pitchOffset = 0;
	private LinearLayout controlsLayout;
	/**
	 * Indices of the tracks to play. Every track starts selected.
	 */
	List<Integer> selectedTracks = new ArrayList<Integer>();
	private CustomGuiPlayButtonView viewsButton;
	/**
	 * Static flag that is true while the tempo panel is open.
	 */
	public static boolean isPanelShown = false;
	com.e.a.a fileCache;
	/**
	 * Current beat index; prev/next stepping and the repeat marks work from it.
	 */
	int beatIndex;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The drawer is attached on the right before anything is looked up with findViewById.
		menuDrawer = MenuDrawer.attach(this, 1, Position.RIGHT);
		menuDrawer.e(2130903084);
		menuDrawer.d(2130903085);
		 // Keeps the screen on while the score is open.
		 getWindow().addFlags(android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		// The launching intent must carry the music entry under "music"; initViews reads its
		// title, singer and id.
		music = (DBMusicData) getIntent().getSerializableExtra("music");
		initData();
		initViews();
	}

	private void initData() {
		session=ScoreSession.getInstance(this);
		List<GeekTrackPageMessage> tracks = session.getScore().getTrack_data();
		// The first track whose patch is 24 or 25 becomes the shown track. If none matches,
		// trackIndex keeps its initial 0.
		for(int i=0;i<tracks.size();i++){
			GeekTrackPageMessage track=tracks.get(i);
			if(track.getPatch() == 24 || track.getPatch() == 25) {
				trackIndex=i;
				session.setTrackIndex(trackIndex);
				break;
			}
		}
		// Page paths are requested by the one-based track number.
		pagePaths = ScoreSession.getPagePaths(trackIndex+1);
		musicPath = ScoreSession.getMusicPath();
		ticksPerQuarter = session.getScore().getTicks_per_quarter();

		//默认全部轨打开
		int tracksCount = session.getScore().getTrack_data().size();
		selectedTracks.clear();
		for(int i=0;i<tracksCount;i++) {
			selectedTracks.add(i);
		}
		
		tempoList.clear();
		// The tempo map depends on speed, so it must be rebuilt whenever speed changes.
		tempoList = TempoUtil.buildTempoList(session.getScore().getTempo_list(), session.getScore().getTicks_per_quarter(),speed,this);
		
		pageScale = (float)DensityUtil.getScreenWidth() / session.getScore().getPage_width();
		// Alpha pulses between 0.5 and 1.0 over 3 s each way, repeating forever. onResume starts
		// it on blinkImage.
		blinkAnimation = new AlphaAnimation(0.5f,1.0f);
		blinkAnimation.setDuration(3000);
		blinkAnimation.setRepeatCount(Animation.INFINITE);
		blinkAnimation.setRepeatMode(Animation.REVERSE);
	}

	/**
	 * 初始化所有控件
	 */
	private void initViews() {
		playButton = (ImageView) findViewById(R.id.gui_play_play_btn);
		TextView songName = (TextView) findViewById(R.id.detail_title);
		TextView singerName = (TextView) findViewById(R.id.detail_singer);
		TextView id  = (TextView) findViewById(R.id.detail_id);
		ImageView backButton = (ImageView) findViewById(R.id.activity_taskDetail_back);
		viewsButton = (CustomGuiPlayButtonView) findViewById(R.id.gui_play_views_btn);
		CustomGuiPlayButtonView moreButton = (CustomGuiPlayButtonView) findViewById(R.id.gui_play_more_btn);
		tempoTab = (CustomGuiPlayButtonView) findViewById(R.id.gui_play_tempo_tab_btn);
		speedTab = (CustomGuiPlayButtonView) findViewById(R.id.gui_play_speed_tab_btn);
		pitchTab = (CustomGuiPlayButtonView) findViewById(R.id.gui_play_pitch_tab_btn);
		menuButton = (CustomGuiPlayButtonView)findViewById(R.id.gui_play_list_btn);
		tempoPanel = (LinearLayout) findViewById(R.id.gui_play_tempo_panel);
		speedPanel = (LinearLayout) findViewById(R.id.gui_play_speed_panel);
		pitchPanel = (LinearLayout) findViewById(R.id.gui_play_pitch_panel);
		controlsLayout = (LinearLayout) findViewById(R.id.gui_play_controls_layout);
		TextView tempoMinus = (Button) findViewById(R.id.gui_play_tempo_minus_btn);
		TextView tempoAdd = (Button) findViewById(R.id.gui_play_tempo_add_btn);
		TextView speedMinus = (Button) findViewById(R.id.gui_play_speed_minus_btn);
		speedButton = (Button) findViewById(R.id.gui_play_speed_btn);
		TextView speedAdd = (Button) findViewById(R.id.gui_play_speed_add_btn);
		TextView pitchMinus = (Button) findViewById(R.id.gui_play_pitch_minus_btn);
		pitchText = (Button) findViewById(R.id.gui_play_pitch_btn);
		TextView pitchAdd = (Button) findViewById(R.id.gui_play_pitch_plus_btn);
		bluetoothStatus = (TextView) findViewById(R.id.gui_play_status);
		blinkImage = (ImageView) findViewById(R.id.guiplay_api_iv);
		pageLayout = (LinearLayout) findViewById(R.id.gui_play_page_layout);
		
		progressBar =(SeekBar) findViewById(R.id.gui_play_progress);
		tabView = (TabView) findViewById(R.id.gui_play_tab_view);
        backButton.setOnClickListener(this);
  
        playButton.setOnClickListener(this);
		viewsButton.setOnClickListener(this);
		moreButton.setOnClickListener(this);
		tempoTab.setOnClickListener(this);
		speedTab.setOnClickListener(this);
		pitchTab.setOnClickListener(this);
		menuButton.setOnClickListener(this);
		tempoMinus.setOnClickListener(this);
		tempoAdd.setOnClickListener(this);
		speedMinus.setOnClickListener(this);
		speedButton.setOnClickListener(this);
		speedAdd.setOnClickListener(this);
		pitchMinus.setOnClickListener(this);
		pitchText.setOnClickListener(this);
		pitchAdd.setOnClickListener(this);
		findViewById(R.id.gui_play_ctl_stop).setOnClickListener(this);
		findViewById(R.id.gui_play_ctl_prev).setOnClickListener(this);
		findViewById(R.id.gui_play_ctl_next).setOnClickListener(this);
		findViewById(R.id.guiplay_enable_iv).setOnClickListener(this);
		findViewById(R.id.guiplay_api_tv).setOnClickListener(this);
		progressBar.setOnSeekBarChangeListener(new SeekListener(this));
		// 显示歌曲名字
		songName.setText(music.getTitle());
		singerName.setText(music.getSinger());
		// The id label is a resource string followed by the music id, wrapped in parentheses.
		id.setText("(" + getResources().getString(2131296657)+ music.getId() + ")");
        // Pages are built before the drawer and the player. reloadPages needs tabView, which is
        // looked up above.
        reloadPages();
		initDrawer();

		initPlayer();
	}

	private void initDrawer() {
		menuDrawer.findViewById(R.id.track_selector_ok).setOnClickListener(this);
		ListView trackList =(ListView) menuDrawer.findViewById(R.id.track_selector_list);
		trackAdapter=new TrackListAdapter(this);
		trackList.setAdapter(trackAdapter);
		trackList.setOnItemClickListener(new TrackClickListener(this));
		menuDrawer.a(new MenuStateListener(this));
	}
	/**
	 * Switches the shown track. It updates the session, fetches that track's pages by one-based
	 * number, rebuilds the page stack, and redraws the track list with the new index.
	 */
	private void selectTrack(int pos){
		trackIndex=pos;
		session.setTrackIndex(trackIndex);
		pagePaths = ScoreSession.getPagePaths(trackIndex+1);
		reloadPages();
		trackAdapter.notifyDataSetChanged();
	}
	/**
	 * Returns the view's x position on screen. It also measures the view unconstrained, so its
	 * measured size is available to the caller afterwards.
	 */
	private int getViewX(View c){
		int[] coords = new int[2];
		c.getLocationOnScreen(coords);
		c.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
			      View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		return coords[0];
	}
	/**
	 * Rebuilds the whole page stack. Each page image is screen width wide and pageScale × page
	 * height tall, with page spacing below every page but the last. The stack is wrapped in a
	 * ScoreContainer and a ScoreView, which then replaces pageLayout's content.
	 */
	private void reloadPages() {
		pageLayout.removeAllViews();

		// If reading the capo throws (for example when trackIndex is outside track_data), the
		// score id is reported to crash reporting and pageLayout is left empty.
		try{
			tabView.setCapo(session.getScore().getTrack_data().get(trackIndex).getCapo());
		}catch(Exception e){
			CrashReport.postCatchedException(new Throwable("吉他谱播放Id:"+music.getId()));
			return;
		}
		int width=DensityUtil.getScreenWidth();
		int height = (int) (pageScale * session.getScore().getPage_height());
		ScoreContainer container=new ScoreContainer(this);
		container.setHandler(uiHandler);
			pageContainer = ((LayoutInflater)getSystemService
					(Context.LAYOUT_INFLATER_SERVICE)).inflate(2130903246,
					null);
			LinearLayout pagesLayout = (LinearLayout) pageContainer
					.findViewById(R.id.view_pages_pages_layout);
		for(int i=0;i< pagePaths.size();i++) {
				ImageView pageImage = new ImageView(this);
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.FILL_PARENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				params.width = width;
				params.height = height;
				pageImage.setLayoutParams(params);
				UILUtil.setImage(pageImage, "file://" + pagePaths.get(i));
				if (i != pagePaths.size()-1)
					params.setMargins(0, 0, 0,session.getPageSpacing());
			
			pagesLayout.addView(pageImage, params);
			}
			container.addView(pageContainer,new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT));
			// Total stack height. Example: 3 pages of 1500 px with 20 px spacing give 3×1500 +
			// 20×2 = 4540.
			int pageContainerHeight = pagePaths.size()*height  + session.getPageSpacing() * (pagePaths.size() - 1);


			ViewGroup.LayoutParams params_layout = pageContainer.getLayoutParams();
			params_layout.height  = pageContainerHeight;
			pageContainer.setLayoutParams(params_layout);
		
		scoreView=new ScoreView(this,container);
		pageLayout.removeAllViews();
		pageLayout.addView(scoreView);

		// Both rectangles come from the newly inflated container, so every reload replaces them
		// and they must be scaled again.
		playRect = (GuitarPlayRect) pageContainer.findViewById(R.id.cef_playrect_iv);
		repeatRect = (GuitarPlayRepeatRect) pageContainer.findViewById(R.id.cef_repeat_rect_iv);
			playRect.setScoreView(scoreView);
			playRect.setScale(pageScale);
			repeatRect.setScale(pageScale);

		// This geometry is stored in the session; onScoreTouched reads page height and spacing
		// back from it.
		session.setPageHeight(height);
		session.setPageWidth(width);
		session.setTotalHeight(pageContainerHeight);

	}

	/*
	 * 处理手指点峻页面事件
	 * 定位到该音符位置
	 */
	private void onScoreTouched(float[] locs) {
   
		float x = locs[0];
		float y = locs[1];
		// The scroll offset is added and the sum divided by one zoomed page plus spacing. Example:
		// height 1500, spacing 20, zoom 1, y 200, offset 1600 give 1800 / 1520 = 1, the second
		// page.
		int pageIndex =   (int) ((locs[1] + scoreView.getOffsetTop())  / ((session.getPageHeight()+session.getPageSpacing()) * scoreView.getZoom()));
		float mTop = scoreView.getOffsetTop();
		x = locs[0] + scoreView.getOffsetLeft();
		y = locs[1] + mTop;
		// Beat rectangles are in score page units. Multiplying by pageScale converts them to
		// pixels, and multiplying by zoom follows the view's zoom.
		float scale = scoreView.getZoom() * pageScale;
		List<String> beats = session.getScore().getTrack_data().get(trackIndex).getBeats();
		for (int i = 0; i < beats.size(); i++) {
			String str = beats.get(i);
			// Field 1 is the page index, field 2 the tick, and fields 8 to 11 the left, top, width
			// and height of the beat's box.
			String[] param = str.split(",");
			if (pageIndex != Integer.parseInt(param[1]))
				continue;
			// Top of this page within the zoomed, scrolled content; the beat's top is measured
			// from here.
			float offsetY = (session.getPageHeight() * pageIndex + session.getPageSpacing() * pageIndex)* scoreView.getZoom();
			float top = offsetY + (Integer.parseInt(param[9]) * scale);
			float left = (Integer.parseInt(param[8]) * scale);
			float width = (Integer.parseInt(param[10]) * scale);
			float height = (Integer.parseInt(param[11]) * scale);
			
			// The first beat on the page whose box contains the point wins. Playback is paused
			// before the seek and not resumed.
			if (x >= left && x < left + width && y >= top && y < top + height) {
				pausePlayback();
				seekPosition = TempoUtil.tickToTime(tempoList,
						ticksPerQuarter,
						Integer.parseInt(param[2]));
				// seekTo takes milliseconds, so seekPosition is held in units a thousand times
				// finer.
				mediaPlayer.seekTo((int) (seekPosition/1000));
				return;
			}
		}

	}


	@Override
	public void onClick(View v) {
		// The first click lays out the three panels. Later calls do nothing because panelPositions
		// is then filled.
		measureTabButtons();
		switch (v.getId()) {
		case R.id.gui_play_pitch_btn:
			// Tapping the value resets pitch to 0 and reapplies it. Nothing happens if pitch is
			// already 0.
			if(pitchOffset!=0){
				pitchOffset=0;
				pitchText.setText(2131296656);
				applySpeedAsync();
				}
			break;

		case R.id.gui_play_speed_btn:
			if(speed!=1){
				speed=1;
				speedButton.setText(2131296655);
				applySpeedAsync();
			}
			break;
		case  R.id.gui_play_play_btn:
			// The play button does nothing when initPlayer failed and left the player null.
			if (mediaPlayer == null)
				return;
			if (mediaPlayer.isPlaying()) {
				pausePlayback();
			} else {
				resumePlayback();
			}
			break;
		case R.id.guiplay_api_tv:
			startActivity(new Intent(this, SearchDeviceActivity.class));
			break;
		case R.id.gui_play_ctl_prev:
			// seekToBeat clamps the index, so stepping past either end stays on the first or last
			// beat.
			seekToBeat(beatIndex-1);

			break;
		case R.id.gui_play_ctl_next:
			seekToBeat(beatIndex+1);
			break;
		
		case R.id.gui_play_ctl_stop:
			// Stop rewinds to the start, scrolls the score to the top and clears the pending seek;
			// it does not pause.
			mediaPlayer.seekTo(0);
			scoreView.moveTo(0, 0);
			seekPosition = -1;
			break;
		case R.id.activity_taskDetail_back:
			finish();
			break;
		case R.id.gui_play_views_btn:
			startActivity(new Intent(this, GuiPlayViewsActivity.class));
			break;
		case R.id.gui_play_more_btn:
			ShareUtil.share((Context) this, music.getId());

			break;

		case R.id.gui_play_tempo_tab_btn:
			// If this tab's panel is open, it closes. Otherwise the panel of selectedTab closes
			// first, then this tab's panel opens.
			if (tempoPanel.getVisibility() == LinearLayout.VISIBLE) {
				setPanelState(false);
			} else {
				setPanelState(false);
				selectedTab = 1;
				setPanelState(true);
			}
			break;
		case R.id.gui_play_speed_tab_btn:
			if (speedPanel.getVisibility() == LinearLayout.VISIBLE) {
				setPanelState(false);
			} else {
				setPanelState(false);
				selectedTab = 2;
				setPanelState(true);
				// The label shows the resource text at speed 1 and "X" plus the factor otherwise.
				if(speed==1){
					speedButton.setText(2131296655);
				}else{
					speedButton.setText("X"+speed);
				}
			}
			break;
		case R.id.gui_play_pitch_tab_btn:
			if (pitchPanel.getVisibility() == LinearLayout.VISIBLE) {
				setPanelState(false);
			} else {
				setPanelState(false);
				selectedTab = 3;
				setPanelState(true);
				if(pitchOffset==0){
					pitchText.setText(2131296656);
				}else{
					if(pitchOffset>0){
						pitchText.setText("+"+pitchOffset);
					}else{
						pitchText.setText(""+pitchOffset);
					}
				}
			}
			break;

		case R.id.gui_play_tempo_minus_btn:
			// In the tempo panel, minus and add mark the repeat start and end at the current beat.
			repeatRect.setRepeatStart(beatIndex);
			break;

		case R.id.gui_play_tempo_add_btn:
			repeatRect.setRepeatEnd(beatIndex);
			break;

		case R.id.gui_play_speed_minus_btn: {
			// The change is applied only if the clamped value differs from the old one, so taps at
			// a limit don't start another SpeedTask. Example: 2.0 + 0.1 clamps back to 2.0, so
			// nothing runs.
			float org = speed;
			speed -= 0.1F;
			if (org != clampSpeed()) {
				applySpeedAsync();
			}
		}
			break;

		case R.id.gui_play_speed_add_btn: {
			float org = speed;
			speed += 0.1F;
			if (org != clampSpeed()) {
				applySpeedAsync();
			}
		}
			break;

		case R.id.gui_play_pitch_minus_btn: {
			int org = pitchOffset;
			pitchOffset -=1;
			if (org != clampPitch()) {
				applySpeedAsync();
			}
		}
			break;

		case R.id.gui_play_pitch_plus_btn: {
			int org = pitchOffset;
			pitchOffset += 1;
			if (org != clampPitch()) {
				applySpeedAsync();
			}
		}
			break;

		case R.id.gui_play_list_btn:
			// Any open panel is closed before the drawer is handled.
			setPanelState(false);
			if (!menuDrawer.b()) {
				menuDrawer.i();
				menuButton.setIcon(2130838663, true);
			}
			break;
		// Confirming the selector resets the selection to every track and reapplies it. It is
		// skipped when every track is already selected.
		case R.id.track_selector_ok: {
			int tracksCount = session.getScore().getTrack_data().size();
			if (selectedTracks.size() == tracksCount) {
				break;
			}
			selectedTracks.clear();
			for(int i=0;i<tracksCount;i++) {
				selectedTracks.add(i);
			}
			applySpeedAsync();
			trackAdapter.notifyDataSetChanged();
			break;
		}

		case R.id.guiplay_enable_iv:
			Intent intent = new Intent(GuiPlayActivity.this, Tuner_MainActivity.class);
			GuiPlayActivity.this.startActivity(intent);
			break;
		}

	}

	/**
	 * Clamps the beat into 0 … size-1 and seeks to its tick without pausing or resuming. The beat
	 * list needs at least one entry.
	 */
	final void seekToBeat(int beat) {
		List<String> beats = session.getScore().getTrack_data().get(trackIndex).getBeats();
		if(beat<0){
			beat=0;
		}
		if(beat>beats.size()-1){
			beat=beats.size()-1;
		}
		String str = beats.get(beat);
		String[] params = str.split(",");
		seekPosition = TempoUtil.tickToTime(tempoList,
				ticksPerQuarter,
				Integer.parseInt(params[2]));

		mediaPlayer.seekTo((int) (seekPosition/1000));
		
	}
	/**
	 * 改变速度，放入后台任务中处理
	 */
	final void applySpeedAsync(){
		new SpeedTask(this).execute();
	}

	private float clampSpeed() {
		// Rounds to one decimal so that repeated float steps of 0.1 land on exact tenths before
		// clamping. Example: 0.3 − 0.1 = 0.2 clamps up to 0.3.
		speed =  new BigDecimal(speed).setScale(1, BigDecimal.ROUND_HALF_UP).floatValue();
		if (speed < 0.3F)
			speed = 0.3F;
		if (speed > 2.0F) {
			speed = 2.0F;
		}
		if (speed == 1) {
			speedButton.setText(2131296655);
		} else {
			speedButton.setText("×" + speed);
		}
		return speed;
	}

	/**
	 * Clamps to ±11, updates the label with a sign for positive values, and returns the result for
	 * comparison with the old value.
	 */
	private int clampPitch() {
		if (pitchOffset < -11)
			pitchOffset = -11;
		if (pitchOffset > 11)
			pitchOffset = 11;
		if(pitchOffset==0){
			pitchText.setText(2131296656);
		}else{
			if(pitchOffset>0){
				pitchText.setText("+"+pitchOffset);
			}else{
				pitchText.setText(""+pitchOffset);
			}
		}
		return pitchOffset;
	}
	
	/**
	 * Runs its body only once; it needs the tabs laid out, since positions come from
	 * getLocationOnScreen.
	 */
	final void measureTabButtons(){
		if(panelPositions.size()==0){
			int tempoLeft=getViewX(tempoTab);
			int speedLeft=getViewX(speedTab);
			int pitchLeft=getViewX(pitchTab);
			
			tempoPanel.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
			speedPanel.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
			
			// Margin = tab left + half the speed-to-pitch tab gap − half the panel width. Example:
			// tempo tab at 100, speed tab at 300, pitch tab at 500, panel 400 wide gives 100 + 100
			// − 200 = 0.
			int tempoMargin=(tempoLeft+((pitchLeft-speedLeft)/2))-(tempoPanel.getMeasuredWidth()/2);
			int speedMargin=speedLeft+((pitchLeft-speedLeft)/2)-(speedPanel.getMeasuredWidth()/2);
			int pitchMargin=pitchLeft+((pitchLeft-speedLeft)/2)-(speedPanel.getMeasuredWidth()/2);
			
			panelPositions.add(tempoMargin);
			panelPositions.add(speedMargin);
			panelPositions.add(pitchMargin);
			
			RelativeLayout.LayoutParams layout =(RelativeLayout.LayoutParams) tempoPanel.getLayoutParams();
			layout.setMargins(tempoMargin, 0, 0, 0);
			tempoPanel.setLayoutParams(layout);
			layout =(RelativeLayout.LayoutParams) speedPanel.getLayoutParams();
			layout.setMargins(speedMargin, 0, 0, 0);
			speedPanel.setLayoutParams(layout);
			layout =(RelativeLayout.LayoutParams) pitchPanel.getLayoutParams();
			layout.setMargins(pitchMargin, 0, 0, 0);
			pitchPanel.setLayoutParams(layout);
		}
	}
	
	/**
	 * Shows or hides the panel of selectedTab and swaps its tab icon; visibility 0 is VISIBLE and
	 * 4 is INVISIBLE.
	 */
	private void setPanelState(boolean isShown){

		switch(selectedTab){
			case 2:
				if(isShown){
					speedTab.setIcon(2130838661, true);
					// Opening the speed or pitch panel hides the tempo panel.
					tempoPanel.setVisibility(4);
					speedPanel.setVisibility(0);
				}else{
					speedTab.setIcon(2130838660, false);
					speedPanel.setVisibility(4);
				}
				break;
			case 3:
				if(isShown){
					pitchTab.setIcon(2130838665, true);
					tempoPanel.setVisibility(4);
					pitchPanel.setVisibility(0);
				}else{
					pitchTab.setIcon(2130838664, false);
					pitchPanel.setVisibility(4);
				}
				break;
			case 1:

				if (isShown) {
					// The tempo panel's open state is mirrored in the static flag, and repeatRect
					// is redrawn.
					isPanelShown = true;
					repeatRect.invalidate();
					tempoTab.setIcon(2130838651, true);
					speedPanel.setVisibility(4);
					tempoPanel.setVisibility(0);
				} else {
					isPanelShown = false;
					/*
					 * 标记选中beatIndex ,动作重置
					 */
					repeatRect.setSelectedBeat(-1);
					repeatRect.invalidate();
					tempoTab.setIcon(2130838650, false);
					tempoPanel.setVisibility(4);

				}
				break;
			default:
				break;
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		pageScale = (float)DensityUtil.getScreenWidth() / session.getScore().getPage_width();

		playRect.setScale(pageScale);
		repeatRect.setScale(pageScale);
		LinearLayout pagesLayout = (LinearLayout) pageContainer
				.findViewById(R.id.view_pages_pages_layout);
		int height = (int) (pageScale * session.getScore().getPage_height());
		int width=DensityUtil.getScreenWidth();
		pagesLayout.removeAllViews();
		for (int i = 0; i < pagePaths.size(); i++) {
			ImageView pageImage = new ImageView(this);

			pageImage.setBackgroundColor(Color.BLACK);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.FILL_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			params.width = width;
			params.height = height;
			pageImage.setLayoutParams(params);
			UILUtil.setImage(pageImage, "file://" + pagePaths.get(i));
			if (i != pagePaths.size()-1)
				params.setMargins(0, 0, 0,session.getPageSpacing());
			pagesLayout.addView(pageImage, params);
		}
		int pageContainerHeight = pagePaths.size()*height  + session.getPageSpacing() * (pagePaths.size() - 1);

		ViewGroup.LayoutParams params_layout = pageContainer.getLayoutParams();
		params_layout.height  = pageContainerHeight;
		pageContainer.setLayoutParams(params_layout);

		session.setPageHeight(height);
		session.setPageWidth(width);
		session.setTotalHeight(pageContainerHeight);


		// Both orientations redraw the tab view and the score container the same way.
		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			
			tabView.invalidate();
			scoreView.getContainer().invalidate();
		} else {

			tabView.invalidate();
			scoreView.getContainer().invalidate();
		}
		new ConfigHandler(this).sendMessage(Message.obtain());
	}
	@Override
	protected void onResume() {
		super.onResume();
		// The status text depends on whether the application holds a Bluetooth controller.
		if (((SocketApplication) getApplicationContext()).getBtc() != null) {
			bluetoothStatus.setText(getResources().getString(2131296513));
		} else {
			bluetoothStatus.setText(getResources().getString(2131296512));

		}

		// A cancelled Timer cannot schedule again, so a new one is created. This happens only when
		// both a player and an earlier timer exist.
		if (mediaPlayer!=null&&playbackTimer!=null) {
			playbackTimer = new Timer();
			playbackTimer.schedule(new PlaybackTimerTask(this), 0, timerInterval);
		}



		// Bluetooth messages are routed to this activity's handler again.
		BlueToothCrlt.getInstance().setHandler(uiHandler);
		// 重新开始闪烁动画
		if (blinkAnimation != null) {
			blinkImage.clearAnimation();
			blinkImage.startAnimation(blinkAnimation);
		}
		com.h.a.b.b(this);
		if(CommonConstant.isMiStatEnabled) {
			com.i.a.a.b.a(this, null);

		}
	}

	@Override
	protected void onPause() {
		// Playback is paused and the timer cancelled so that no PlaybackTimerTask ticks while the
		// activity is in the background.
		pausePlayback();
		if (playbackTimer != null)
			playbackTimer.cancel();
		if (blinkAnimation != null) {
			blinkImage.clearAnimation();
		}
		com.h.a.b.a(this);
		if(CommonConstant.isMiStatEnabled) {
			com.i.a.a.b.a();
		}

		super.onPause();

	}


	@Override
	protected void onDestroy() {
		try{
			new Thread().sleep(30);
		}catch (InterruptedException e){
			e.printStackTrace();
		}
		// The player is stopped and released only if it exists; initPlayer leaves it null on
		// failure.
		if(mediaPlayer!=null){
			mediaPlayer.stop();
			mediaPlayer.release();
			mediaPlayer=null;
		}
		session.release();
		super.onDestroy();
	}

	/**
	 * 暂停播放
	 */
	final void pausePlayback() {
		// Does nothing unless the player is playing. Otherwise it shows the controls, pauses, and
		// switches the button image.
		if (mediaPlayer != null
				&& mediaPlayer.isPlaying()) {
			if (controlsLayout.getVisibility() != LinearLayout.VISIBLE) {
				controlsLayout.setVisibility(LinearLayout.VISIBLE);
			}
			mediaPlayer.pause();
			isPlaying = false;
			playButton.setImageBitmap(BitmapFactory.decodeResource(this
					.getResources(), 2130838655));
		}
	}

	final void resumePlayback() {
		if (mediaPlayer != null) {
			if (controlsLayout.getVisibility() == LinearLayout.VISIBLE) {
				controlsLayout.setVisibility(LinearLayout.INVISIBLE);
			}
			// Resuming discards any pending seek and resets the score view's user-scrolled flag.
			seekPosition=-1;
			mediaPlayer.start();
			isPlaying = true;
			playButton.setImageBitmap(BitmapFactory.decodeResource(this
					.getResources(), 2130838654));
			scoreView.setUserScrolled(false);
		}
	}

	/**
	 * 从选中的节拍处开始播放
	 */
	final void restartPlayback() {
		if (mediaPlayer != null) {
			if (controlsLayout.getVisibility() == LinearLayout.VISIBLE) {
				controlsLayout.setVisibility(LinearLayout.INVISIBLE);
			
			}
			seekPosition=-1;
			List<String> beats = session.getScore().getTrack_data().get(trackIndex).getBeats();
			String str = beats.get(selectedBeat);
			String[] params = str.split(",");
			long seekPosition = TempoUtil.tickToTime(tempoList,
					ticksPerQuarter,
					Integer.parseInt(params[2]));
			mediaPlayer.seekTo((int) (seekPosition/1000));
			mediaPlayer.start();
			isPlaying = true;
			playbackTimer =  new Timer(true);
			playbackTimer.schedule(new PlaybackTimerTask(this), 0, timerInterval);
			playButton.setImageBitmap(BitmapFactory.decodeResource(this
					.getResources(), 2130838654));
		}
	}


	/**
	 * 初始化播放器
	 */
	public void initPlayer() {
		// Prepares the player synchronously from the music file's descriptor; the stream is closed
		// in finally after setDataSource and prepare. Any failure releases the player, leaves it
		// null and finishes the activity.
		FileInputStream is = null;
		try {
			mediaPlayer = new MediaPlayer();
			File file = new File(musicPath);
			is = new FileInputStream(file);
			mediaPlayer.setDataSource(is.getFD());
			mediaPlayer.prepare();
			mediaPlayer.setOnPreparedListener(new PreparedListener(this));
			mediaPlayer
					.setOnCompletionListener(new CompletionListener(this));
			fileCache = new com.e.a.a(new File(ScoreSession.getMusicPath()));
		} catch (Exception e) {
			e.printStackTrace();
			if (mediaPlayer != null) {
				mediaPlayer.release();
				mediaPlayer = null;
			}
			finish();
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK ) {    
		if(menuDrawer.b()){
			menuDrawer.k();
		}else{
			finish();
		}
		}
		return super.onKeyDown(keyCode, event);
	}


}
