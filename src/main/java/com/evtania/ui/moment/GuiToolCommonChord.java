/*
 * Shows seven groups of common guitar chords, one per natural note C to B, each with seven
 * six-string fingerings. setBodyView chooses the layout and orientation by screen size and caches
 * the AssetManager. init finds the seven ChordListViews, builds chordGroups and gives each view
 * cusChordHandler and its index. It also fills a two-page image pager from assets and sizes that
 * area from the screen width. onStart binds SynthesizerService, fills each view with its group the
 * first time, and attachMidi later gives all seven views one shared MidiListener. The play button
 * switches every view's play time between 300 and 30.
 */
package com.evtania.ui.moment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ActivityInfo;
import android.content.res.AssetManager;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.levien.synthesizer.android.SynthesizerService;
import com.levien.synthesizer.core.midi.MidiListener;
import com.evtania.ui.base.BaseGuiToolActivity;
import com.evtania.util.AppConfig;
import com.evtania.util.DensityUtil;
import com.solbevik.bluetooth.BlueToothCrlt;
import com.solbevik.lguitar.library.comm.windowsHW;
import com.solbevik.lguitar.music.activity.chord.Chord_MainActivity;
import com.solbevik.lguitar.music.activity.chord.TGChordImpl1;
import com.solbevik.lguitar.music.activity.chord.view.ChordListView;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * 常用和弦Activity
 *
 */
public class GuiToolCommonChord extends BaseGuiToolActivity implements View.OnClickListener {
	
	/**
	 * Seven views, one per group. Their order matches noteNames and chordGroups.
	 */
	private ChordListView firstChordView;
	private ChordListView secondChordView;
	private ChordListView thirdChordView;
	private ChordListView fourthChordView;
	private ChordListView fifthChordView;
	private ChordListView sixthChordView;
	private ChordListView seventhChordView;
	/**
	 * Set in setBodyView. It must be non-null before init reaches loadChordImages.
	 */
	private AssetManager assets;
	
	/**
	 * Position in this list becomes each view's index in setupChordViews: 0 for C through 6 for B.
	 */
	List<ChordListView> chordViews = new ArrayList<ChordListView>();

	private ViewPager pager;
	private ImageView playButton;
	private LinearLayout dotsLayout;
	
	protected SynthesizerService synthesizer;
	private ServiceConnection synthConnection = new CommonChordConnection(this);
	private boolean firstStart = true;
	
	/**
	 * Filled once by buildChordGroups. A second call would append duplicate chords.
	 */
	private List<TGChordImpl1> chordsC = new ArrayList<TGChordImpl1>();
	private List<TGChordImpl1> chordsD = new ArrayList<TGChordImpl1>();
	private List<TGChordImpl1> chordsE = new ArrayList<TGChordImpl1>();
	private List<TGChordImpl1> chordsF = new ArrayList<TGChordImpl1>();
	private List<TGChordImpl1> chordsG = new ArrayList<TGChordImpl1>();
	private List<TGChordImpl1> chordsA = new ArrayList<TGChordImpl1>();
	private List<TGChordImpl1> chordsB = new ArrayList<TGChordImpl1>();
	
	/**
	 * Same C-to-B order as chordViews, so index i selects matching data and views.
	 */
	List<List<TGChordImpl1>> chordGroups = new ArrayList<List<TGChordImpl1>>();
	
	/**
	 * 音名
	 */
	private String[] noteNames = {"C","D","E","F", "G", "A", "B"};
	
	@Override
	public View setBodyView() {
		
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        windowsHW.instance(this);
        assets = getAssets();
        
        View toolView = null;
        // Big screens are locked to landscape with the landscape layout. Other screens are locked
        // to portrait.
        if(AppConfig.isBigScreen()) {
        	setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            toolView = inflater.inflate(R.layout.activity_common_chord_landscape, null);
        } else {
        	setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            toolView = inflater.inflate(R.layout.activity_common_chord_portrait, null);
        }
        
        return toolView;
		
	}

	@Override
	public void init() {

		RelativeLayout images_layer = (RelativeLayout)findViewById(R.id.images_layer);
		pager = (ViewPager)findViewById(R.id.images);
		playButton = (ImageView)findViewById(R.id.playButton);
		dotsLayout = (LinearLayout)findViewById(R.id.dotsLayout);
		
		playButton.setOnClickListener(this);
		
		firstChordView = (ChordListView)findViewById(R.id.firstChordView);
		secondChordView = (ChordListView)findViewById(R.id.secondChordView);
		thirdChordView = (ChordListView)findViewById(R.id.thirdChordView);
		fourthChordView = (ChordListView)findViewById(R.id.fourthChordView);
		fifthChordView = (ChordListView)findViewById(R.id.fifthChordView);
		sixthChordView = (ChordListView)findViewById(R.id.sixthChordView);
		seventhChordView = (ChordListView)findViewById(R.id.seventhChordView);
		
		chordViews.add(firstChordView);
		chordViews.add(secondChordView);
		chordViews.add(thirdChordView);
		chordViews.add(fourthChordView);
		chordViews.add(fifthChordView);
		chordViews.add(sixthChordView);
		chordViews.add(seventhChordView);
		
		for (ChordListView chordListView : chordViews) {
			chordListView.setRowNum(4);
		}
		
		setBaseToolTitle(R.string.funChordRecord);
		
		// Must run before initImages, which reads chordsC.get(0).
		buildChordGroups();
		
		setupChordViews();
		
		initImages();
		
		WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		
		int width = wm.getDefaultDisplay().getWidth(); 
		
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) images_layer.getLayoutParams();
		// Integer math runs left to right. A big screen 1920 px wide gives 1920*3/5 = 1152, then
		// *2/3 = 768 px. A phone 1080 px wide gives 1080*2/3 = 720 px.
		if(AppConfig.isBigScreen())
			params.height = width*3/5*2/3;
		else
			params.height = width*2/3;
		images_layer.setLayoutParams(params);
		
		pager.setOnPageChangeListener(new ChordPageChangeListener(this));
		pager.setAdapter(new ChordPagerAdapter(this));
		
	}
	
	private void setupChordViews() {
		
		// Every view shares cusChordHandler and gets its own index i, so views can be told apart.
		for(int i = 0; i < chordViews.size(); i++) {
			chordViews.get(i).setHandlerForCusChord(cusChordHandler);
			chordViews.get(i).setIndexCusChord(i);
		}
		
	}
	
	/**
	 * 1 means a play time of 300 and 2 means 30. onClick toggles between them, starting from 1.
	 */
	private int playMode = 1;
	
	private void applyPlayTime(int playTime) {
		for (int i = 0; i < chordViews.size(); i++) {
			chordViews.get(i).setPlayTime(playTime);
		}
	}
	
	/**
	 * Two pages, at positions 0 and 1, whose backgrounds loadChordImages replaces.
	 */
	List<ImageView> pageImages = new ArrayList<ImageView>();
	
	private void initImages() {
		pageImages.add(new ImageView(this));
		pageImages.add(new ImageView(this));
		
		// The first chord of the C group is "C", so this opens cus_chord/C1.jpg and
		// cus_chord/C2.jpg.
		loadChordImages(chordsC.get(0).getName());
		
		initDots();
	}
	
	ArrayList<View> dots = new ArrayList<View>();
	
	private void initDots() {
		
		// One dot per page. Dot 0 starts with R.drawable.dot and dot 1 with dot_noraml.
		for (int i = 0; i < 2; i++) {
			View dot = new View(this);
			
			// Each dot is an 8 dp square with 2 dp margins on the left and right, converted to
			// pixels.
			int w_h = DensityUtil.dpToPx(8.0F);
			int left_right = DensityUtil.dpToPx(2.0F);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(w_h, w_h);
			params.setMargins(left_right, 0, left_right, 0);
			
			if(i == 0) {
				dot.setBackgroundResource(R.drawable.dot);
			} else {
				dot.setBackgroundResource(R.drawable.dot_noraml);
			}
			dots.add(dot);
			dotsLayout.addView(dot,params);
			
		}
		
	}
	
	/**
	 * setBackground needs API 16, which the lint suppression covers.
	 */
	@SuppressLint("NewApi")
	private void loadChordImages(String chordName) {
		
	    InputStream in1 = null;
	    InputStream in2 = null;
	    try {
	    	// The file name is the chord name plus the page number, for example "Am" gives
	    	// cus_chord/Am1.jpg. If either open throws, the exception is printed and neither
	    	// page's background is changed.
	    	in1 = assets.open("cus_chord/"+chordName+"1.jpg");
	    	Drawable d1 = Drawable.createFromStream(in1, null);
	    	in2 = assets.open("cus_chord/"+chordName+"2.jpg");
	    	Drawable d2 = Drawable.createFromStream(in2, null);
			
	    	pageImages.get(0).setBackground(d1);
	    	pageImages.get(1).setBackground(d2);
	    		    	
	    	// Returns the pager to the first page whenever new images load.
	    	pager.setCurrentItem(0);
	    	
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			// Runs on success and on failure. closeStream ignores a stream that was never opened.
			closeStream(in1);
			closeStream(in2);
		}
	    
	}
	
	/**
	 * A null stream is skipped. A failed close is only printed.
	 */
	private static void closeStream(InputStream in) {
		if (in == null) {
			return;
		}
		try {
			in.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Each group holds seven chords with six fret values each. The same fingering appears in
	 * several groups (Em in C, D and G), but every createChord call builds a separate object.
	 */
	private void buildChordGroups() {
		
		// C和弦组
		chordsC.add(createChord("C", new int[]{0,1,0,2,3,-1}));
		chordsC.add(createChord("Dm", new int[]{1,3,2,0,-1,-1}));
		chordsC.add(createChord("Em", new int[]{0,0,0,2,2,0}));
		chordsC.add(createChord("F", new int[]{1,1,2,3,3,1}));
		chordsC.add(createChord("G", new int[]{3,0,0,0,2,3}));
		chordsC.add(createChord("Am", new int[]{0,1,2,2,0,-1}));
		chordsC.add(createChord("Bdim", new int[]{1,3,4,0,2,-1}));
		
		// D和弦组
		chordsD.add(createChord("D", new int[]{2,3,2,0,-1,-1}));
		chordsD.add(createChord("Em", new int[]{0,0,0,2,2,0}));
		chordsD.add(createChord("F#m", new int[]{2,2,2,4,4,2}));
		chordsD.add(createChord("G", new int[]{3,0,0,0,2,3}));
		chordsD.add(createChord("A", new int[]{0,2,2,2,0,-1}));
		chordsD.add(createChord("Bm", new int[]{2,3,4,4,2,-1}));
		chordsD.add(createChord("C#dim", new int[]{0,2,0,2,4,-1}));
		
		// E和弦组
		chordsE.add(createChord("E", new int[]{0,0,1,2,2,0}));
		chordsE.add(createChord("F#m", new int[]{2,2,2,4,4,2}));
		chordsE.add(createChord("G#m", new int[]{4,4,4,6,6,4}));
		chordsE.add(createChord("A", new int[]{0,2,2,2,0,-1}));
		chordsE.add(createChord("B", new int[]{2,4,4,4,2,-1}));
		chordsE.add(createChord("C#m", new int[]{4,5,6,6,4,-1}));
		chordsE.add(createChord("D#dim", new int[]{2,4,2,1,-1,-1}));
		
		// F和弦组
		chordsF.add(createChord("F", new int[]{1,1,2,3,3,1}));
		chordsF.add(createChord("Gm", new int[]{3,0,0,5,5,3}));
		chordsF.add(createChord("Am", new int[]{0,1,2,2,0,-1}));
		chordsF.add(createChord("Bb", new int[]{1,3,3,3,1,-1}));
		chordsF.add(createChord("C", new int[]{0,1,0,2,3,-1}));
		chordsF.add(createChord("Dm", new int[]{1,3,2,0,-1,-1}));
		chordsF.add(createChord("Edim", new int[]{-1,-1,0,2,1,0}));
		
		// G和弦组
		chordsG.add(createChord("G", new int[]{3,0,0,0,2,3}));
		chordsG.add(createChord("Am", new int[]{0,1,2,2,0,-1}));
		chordsG.add(createChord("Bm", new int[]{2,3,4,4,2,-1}));
		chordsG.add(createChord("C", new int[]{0,1,0,2,3,-1}));
		chordsG.add(createChord("D", new int[]{2,3,2,0,-1,-1}));
		chordsG.add(createChord("Em", new int[]{0,0,0,2,2,0}));
		chordsG.add(createChord("F#dim", new int[]{2,1,2,4,-1,-1}));
		
		// A和弦组
		chordsA.add(createChord("A", new int[]{0,2,2,2,0,-1}));
		chordsA.add(createChord("Bm", new int[]{2,3,4,4,2,-1}));
		chordsA.add(createChord("C#m", new int[]{4,5,6,6,4,-1}));
		chordsA.add(createChord("D", new int[]{2,3,2,0,-1,-1}));
		chordsA.add(createChord("E", new int[]{0,0,1,2,2,0}));
		chordsA.add(createChord("F#m", new int[]{2,2,2,4,4,2}));
		chordsA.add(createChord("G#dim", new int[]{4,0,1,0,2,4}));
		
		// B和弦组
		chordsB.add(createChord("B", new int[]{2,4,4,4,2,-1}));
		chordsB.add(createChord("C#m", new int[]{4,5,6,6,4,-1}));
		chordsB.add(createChord("D#m", new int[]{2,4,3,1,-1,-1}));
		chordsB.add(createChord("E", new int[]{0,0,1,2,2,0}));
		chordsB.add(createChord("F#", new int[]{2,2,3,4,4,2}));
		chordsB.add(createChord("G#m", new int[]{4,4,4,6,6,4}));
		chordsB.add(createChord("Adim", new int[]{0,2,3,2,1,-1}));
		
		// The order added here must match chordViews and noteNames.
		chordGroups.add(chordsC);
		chordGroups.add(chordsD);
		chordGroups.add(chordsE);
		chordGroups.add(chordsF);
		chordGroups.add(chordsG);
		chordGroups.add(chordsA);
		chordGroups.add(chordsB);
		
	}
	
	/**
	 * 创建和弦
	 * @param chordName
	 * @param frets
	 * @return
	 */
	private TGChordImpl1 createChord(String chordName, int[] frets) {
		// The chord has six strings. Array index i becomes the string position passed to
		// addFretValue.
		TGChordImpl1 chord = new TGChordImpl1(6);
		chord.setName(chordName);
		for (int i = 0; i < frets.length; i++) {
			chord.addFretValue(i, frets[i]);
		}
		return chord;
	}

	@Override
	protected void onStart() {
		super.onStart();
		
		windowsHW.refesh();
		
		Chord_MainActivity.midiRunning = true;
		bindService(new Intent(this, SynthesizerService.class),
				synthConnection, Context.BIND_AUTO_CREATE);
		
		// Views are filled only on the first start. Later starts keep their current contents.
		if(firstStart) {
			firstStart = false;
			refreshGroup(firstChordView,chordsC,0);
			refreshGroup(secondChordView,chordsD,1);
			refreshGroup(thirdChordView,chordsE,2);
			refreshGroup(fourthChordView,chordsF,3);
			refreshGroup(fifthChordView,chordsG,4);
			refreshGroup(sixthChordView,chordsA,5);
			refreshGroup(seventhChordView,chordsB,6);
		}
	}
	
	private void refreshGroup(ChordListView chordListView,List<TGChordImpl1> chordsNote, int index) {
		List<String> names = new ArrayList<String>();
		// The label is the group's note letter, for example index 3 gives "F".
		names.add(noteNames[index]);
		chordListView.refesh(chordsNote, names, true);
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Pairs with the bind in onStart.
		Chord_MainActivity.midiRunning = false;
		// Unbind from the service
		unbindService(synthConnection);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		// 手机需要将蓝牙灯灭掉
		BlueToothCrlt.getInstance().sendResetLeds();
		
	}
	
	final void attachMidi() {
		// Requires synthesizer to be set. All seven views share the one listener.
		MidiListener listener = synthesizer.a();

		int patch = 0;

		synthesizer.a().a(patch, 11);
		
		firstChordView.setMidiListener(listener);
		secondChordView.setMidiListener(listener);
		thirdChordView.setMidiListener(listener);
		fourthChordView.setMidiListener(listener);
		fifthChordView.setMidiListener(listener);
		sixthChordView.setMidiListener(listener);
		seventhChordView.setMidiListener(listener);
	}

	final void detachSynth() {
		synthesizer.a(null);
	}
	
	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {
		case R.id.playButton:
			// Switching from mode 1 to 2 sets 30 on every view and shows palyermode2. Any other
			// mode returns to 1 with 300 and palyermode1.
			if(playMode == 1) {
				playMode = 2;
				applyPlayTime(30);
				playButton.setImageResource(R.drawable.palyermode2);
			} else {
				playMode = 1;
				applyPlayTime(300);
				playButton.setImageResource(R.drawable.palyermode1);
			}
			break;

		default:
			break;
		}
		
	}
	
	int currentPage = 0;
	int lastPage = 0;
	
	/**
	 * Created when the object is constructed, so it exists before setupChordViews hands it to the
	 * views.
	 */
	private Handler cusChordHandler = new CusChordHandler(this);
	
	/**
	 * Starts at -1, outside the 0 to 6 range of view indexes.
	 */
	int selectedIndex = -1;
	
}
