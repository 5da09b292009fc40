/*
 * Runs a chord dictionary screen in one of three modes, chosen by the "type" intent extra: 0 picks
 * chords by name, 1 takes tab input and 2 listens. init finds the views and wires them to the
 * shared synthHandler, visibilityHandler and recognizer, then applyMode shows one panel. onStart
 * binds SynthesizerService through synthConnection and onStop unbinds it. attachMidi hands the
 * service's listener to the chord list and tab selector, so synthesizer must already be set when
 * it runs.
 */
package com.evtania.ui.moment;

import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.levien.synthesizer.android.SynthesizerService;
import com.levien.synthesizer.core.midi.MidiListener;
import com.evtania.R;
import com.evtania.ui.base.BaseGuiToolActivity;
import com.evtania.util.AppConfig;
import com.solbevik.bluetooth.BlueToothCrlt;
import com.solbevik.lguitar.library.comm.windowsHW;
import com.solbevik.lguitar.music.activity.chord.ChordRecognizer;
import com.solbevik.lguitar.music.activity.chord.Chord_MainActivity;
import com.solbevik.lguitar.music.activity.chord.TGChordImpl1;
import com.solbevik.lguitar.music.activity.chord.view.ChordListView;
import com.solbevik.lguitar.music.activity.chord.view.ChordListenView;
import com.solbevik.lguitar.music.activity.chord.view.ChordSelectorView;
import com.solbevik.lguitar.music.activity.chord.view.TabSelectorView;
import com.solbevik.lguitar.music.activity.chord.view.TabView;

import java.util.ArrayList;
import java.util.List;

public class GuiToolChordDictionaryActivity extends BaseGuiToolActivity implements View.OnClickListener {
	
	private TabView tabView;
	private ChordListView chordListView;
	private ChordSelectorView chordSelector;
	private TabSelectorView tabSelector;
	
	private ScrollView tabScroll;
	private ChordListenView chordListen;

	private TextView reductionButton;

	/**
	 * Holds the "type" extra. Values outside 0 to 2 leave the title and the modeHint text
	 * unchanged, and applyMode then keeps currentMode at Selector.
	 */
	int mode;
	int[] frets;
	TextView modeHint;
	
	/**
	 * Shared with tabSelector in init. loadProposals copies its proposal list into proposalList.
	 */
	ChordRecognizer recognizer = new ChordRecognizer();
	private List<String> proposalList;

	/**
	 * Decides which names refreshChords passes to chordListView.
	 */
	private ChordMode currentMode = ChordMode.Selector;
	
	/**
	 * onStart runs each time the activity returns to view; this flag limits the first-chord
	 * selection to one time.
	 */
	private boolean firstStart = true;

	@Override
	public View setBodyView() {
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        windowsHW.instance(this);
        
		return inflater.inflate(R.layout.activity_frets_main, null);
		
	}

	@Override
	public void init() {
		// A missing extra gives 0, which is selector mode.
		mode =	  getIntent().getIntExtra("type", 0);
		
		modeHint = (TextView) findViewById(R.id.modeHint);
		switch (mode) {
		case 0:
			setBaseToolTitle(R.string.funChord);
			modeHint.setVisibility(View.GONE);
			break;
		case 1:
			setBaseToolTitle(R.string.funTab);
			modeHint.setText(R.string.fretsMain_TabHint);
			break;
		case 2:
			setBaseToolTitle(R.string.funListen);
			modeHint.setText(R.string.fretsMain_ListenHint);
			break;

		default:
			break;
		}
		
		// Must be created before the views below attach it, or they would receive null.
		synthHandler = new SynthHandler(this);
		tabView = (TabView)findViewById(R.id.tabView);
		tabView.setType_show(2);
		
		RelativeLayout lengthLayer  = (RelativeLayout)findViewById(R.id.guiTool_layer);
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) lengthLayer.getLayoutParams();
		
		WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		
		// 指法图区域高度为屏幕高度的2/5
		int height = wm.getDefaultDisplay().getHeight(); 
		// Multiplying before dividing keeps the integer result exact enough. For example, a 1920
		// px tall display gives 1920*2/5 = 768 px.
		height = height*2/5;
		params.height = height;
		
		lengthLayer.setLayoutParams(params);

		chordListView = (ChordListView)findViewById(R.id.chordlist);
		chordListView.attchTabView(tabView);
		
		tabScroll = (ScrollView)findViewById(R.id.tabScroll);
		reductionButton = (TextView)findViewById(R.id.reductionButton);
		reductionButton.setOnClickListener(this);
		
		chordSelector = (ChordSelectorView)findViewById(R.id.chordSelector);
		// The selector, the tab selector and the listen view all post to the same synthHandler.
		chordSelector.attachsercHandler(synthHandler);
		
		tabSelector = (TabSelectorView)findViewById(R.id.tabSelector);
		tabSelector.attachsercHandler(synthHandler);
		tabSelector.setHandlerVisibale(visibilityHandler);
		tabSelector.attachChordRecognizer(recognizer);
		tabSelector.attchTabView(tabView);
		
		chordListen = (ChordListenView)findViewById(R.id.chordListen);
		chordListen.attachsercHandler(synthHandler);
		chordListen.setHandlerVisibale(visibilityHandler);
	
		// Runs after every view has been looked up, because it changes their visibility.
		applyMode(mode);
		
		if(AppConfig.isBigScreen()) {
			chordListView.setRowNum(4);
		}
	}
	
	protected void loadProposals(){
		proposalList=recognizer.getProposalList();
	}
	
	/**
	 * Each valid mode leaves exactly one of the three panels visible. reductionButton is shown
	 * only in TAB mode.
	 */
	private void applyMode(int mode) {
		switch (mode) {
		case 0:
			currentMode = ChordMode.Selector;
			chordSelector.setVisibility(View.VISIBLE);
			tabScroll.setVisibility(View.GONE);
			reductionButton.setVisibility(View.GONE);
			chordListen.setVisibility(View.GONE);
			break;
		case 1:
			currentMode = ChordMode.TAB;
			chordSelector.setVisibility(View.GONE);
			tabScroll.setVisibility(View.VISIBLE);
			reductionButton.setVisibility(View.VISIBLE);
			chordListen.setVisibility(View.GONE);
			break;
		case 2:
			currentMode = ChordMode.Listen;
			chordListen.setVisibility(View.VISIBLE);
			chordSelector.setVisibility(View.GONE);
			tabScroll.setVisibility(View.GONE);
			reductionButton.setVisibility(View.GONE);
			break;

		default:
			break;
		}
	}
	
	/**
	 * 刷新和弦表
	 * @param chs
	 */
	private void refreshChords(List<TGChordImpl1> chs) {

		// TAB mode labels the list with the recognizer's proposals. proposalList stays null until
		// loadProposals runs. The other modes pass a one-element list holding the chosen chord's
		// name.
		if(currentMode == ChordMode.TAB) {
			
			chordListView.refesh(chs, proposalList, false);
			
		} else if (currentMode == ChordMode.Selector) {
			
			List<String> names = new ArrayList<String>();
			names.add(chordSelector.getChordName());
			chordListView.refesh(chs, names, true);
			
		} else if (currentMode == ChordMode.Listen) {
			
			List<String> names = new ArrayList<String>();
			names.add(chordListen.getChordName());
			
			// In Listen mode chs must be non-empty, because its first chord is drawn in tabView.
			tabView.refresh(chs.get(0));

			chordListView.refesh(chs, names, true);
		
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		
		windowsHW.refesh();
		
		// Relies on init having found tabSelector. It is re-run on every start.
		tabSelector.init();
		
		// The static flag is true only between onStart and onStop.
		Chord_MainActivity.midiRunning = true;
		// BIND_AUTO_CREATE starts the service if needed. synthConnection receives the connection.
		bindService(new Intent(this, SynthesizerService.class),
				synthConnection, Context.BIND_AUTO_CREATE);
		
		if(firstStart) {
			firstStart = false;
			if(mode == 0)
				chordSelector.setFristChord();
		}
		
		
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Pairs with the bind in onStart, so each start has exactly one unbind.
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
	
	protected SynthesizerService synthesizer;
	Handler synthHandler;
	private Handler visibilityHandler = new VisibilityHandler(this);
	private ServiceConnection synthConnection = new SynthConnection(this);

	/**
	 * Fails with a NullPointerException if synthesizer has not been set. The list and the tab
	 * selector share one listener.
	 */
	final void attachMidi() {
		MidiListener listener = synthesizer.a();

		int patch = 0;

		synthesizer.a().a(patch, 11);
		chordListView.setMidiListener(listener);
		tabSelector.setMidiListener(listener);
	}

	final void detachSynth() {
		synthesizer.a(null);
	}

	
	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {
		// Only reachable in TAB mode, because this is the only mode where the button is visible.
		case R.id.reductionButton:
			tabSelector.reduction();
			break;

		default:
			break;
		}
		
	}

}
