/*
 * Android screen offering three chord tools, chosen by the "type" intent extra: pick a chord with
 * a selector (0), recognize one from tab input (1), or listen (2). The selector, tab and listen
 * views all post to one shared Handler; a tab result starts a chord search through
 * ChordCreatorUtil, and the SEARCHBY_CHORDSELECTOR_DONE branch shows ChordCreatorUtil.getChords()
 * in the list with names that fit the current mode. The synthesizer service is bound in onStart
 * and unbound in onStop, and its MIDI listener is given to the list and tab views. A second
 * handler shows or hides the reminder label for the tab and listen views.
 */
package com.evtania.guitar.ui.activity;

import android.annotation.TargetApi;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.levien.synthesizer.android.SynthesizerService;
import com.levien.synthesizer.core.midi.MidiListener;
import com.evtania.guitar.R;
import com.evtania.guitar.solbevik.bluetooth.BluetoothControlPlus;
import com.evtania.guitar.solbevik.lguitar.library.comm.GDF;
import com.evtania.guitar.solbevik.lguitar.library.comm.windowsHW;
import com.evtania.ui.base.BaseGuiToolActivity;
import com.solbevik.lguitar.music.activity.chord.Chord_MainActivity;
import com.solbevik.lguitar.music.activity.chord.view.ChordListView;
import com.solbevik.lguitar.music.activity.chord.view.ChordListenView;
import com.solbevik.lguitar.music.activity.chord.view.ChordSelectorView;
import com.solbevik.lguitar.music.activity.chord.view.TabSelectorView;
import com.solbevik.lguitar.music.activity.chord.view.TabView;
import com.solbevik.lguitar.music.activity.util.ChordCreatorUtil;
import com.solbevik.lguitar.music.activity.util.ChordRecognizer;
import com.solbevik.lguitar.music.activity.util.TGChordImpl1;

import java.util.ArrayList;
import java.util.List;

import lib.tan8.util.ScreenTools;

public class GuiToolChordDictionaryActivity extends BaseGuiToolActivity implements View.OnClickListener
{

	/**
	 * Mode set by setViewOnType from type 0, 1 or 2; updateChord_BySelector reads it to choose
	 * which chord names go with the search results.
	 */
	private static enum SelectType
	{
		TAB, Selector, Listen
	};

	private ChordListView chordListView;
	private TabSelectorView tabSelectorView;
	private ChordListenView chordListenView;
	private TabView tabView;
	private ChordSelectorView chord_ChordSelectorView;
	private ScrollView chord_TabSelector_scroller;

	public static final int requestListen = 999;
	private ChordRecognizer myChordRecognizer = new ChordRecognizer();

	private SelectType selType = SelectType.Selector;
	/**
	 * First candidate from the recognizer; its elements are passed to searchChords in a fixed
	 * order (1, 2, 3, then 5 compared to 1 as a boolean, then 6, 7, 8, 4, 0).
	 */
	private int[] params;

	@Override
	public View setBodyView()
	{
		// Keeps the display awake while this window is shown.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		windowsHW.getInstance(this);
		return inflater.inflate(R.layout.f, null);
	}

	/**
	 * True until the first onStart, so the first selector chord is picked once and not again each
	 * time the activity returns to the foreground.
	 */
	private boolean isInto = true;
	public static final int SEARCHBY_CHORDSELECTOR_DONE = 0x001;
	public static final int SEARCHBY_CHORDTAB_DONE = 0x002;
	private int type_activity;// 0查和弦1拨弦2听和弦

	@Override
	public void init()
	{
		// A missing extra gives 0, the selector mode. Any value other than 0 to 2 sets no title,
		// and setViewOnType leaves visibility as the layout defines it.
		type_activity = getIntent().getIntExtra("type", 0);
		mb_lblRemind = (TextView) findViewById(R.id.bq);
		if (type_activity == 0)
		{
			setBaseToolTitle(R.string.c);
			mb_lblRemind.setVisibility(View.GONE);
		}
		else if (type_activity == 1)
		{
			setBaseToolTitle(R.string.d);
			mb_lblRemind.setText(R.string.f);
		}
		else if (type_activity == 2)
		{
			setBaseToolTitle(R.string.e);
			mb_lblRemind.setText(R.string.g);
		}

		// Shared by the selector, tab and listen views, and passed to searchChords, so every
		// search result comes back here on the main thread.
		sercHandler = new Handler()
		{
			@Override
			public void handleMessage(Message msg)
			{
				if (msg.what == SEARCHBY_CHORDTAB_DONE)
				{
					// With no recognized candidate, no search runs and the list keeps its old
					// contents, but setViewOnType below still runs.
					if (myChordRecognizer.getChordParamsList().size() != 0)
					{
						GuiToolChordDictionaryActivity.this.params = myChordRecognizer
								.getChordParamsList().get(0);
						ChordCreatorUtil.searchChords(GDF.guitarTuning, params[1], params[2],
								params[3], params[5] == 1, params[6],
								params[7], params[8], params[4], params[0],
								true, GuiToolChordDictionaryActivity.this.sercHandler);
						// Stores the recognizer's names so a later result in TAB mode is labelled
						// with them.
						updateChord_ByTab();
					}
				}
				else if (msg.what == SEARCHBY_CHORDSELECTOR_DONE)
				{
					updateChord_BySelector(ChordCreatorUtil.getChords());
				}
				// Reapplies the mode's visibility after every message, whatever its code.
				setViewOnType(type_activity);
			}
		};
		tabView = (TabView) findViewById(R.id.aa);
		tabView.setType_show(2);
		RelativeLayout layout = (RelativeLayout) findViewById(R.id.X);
		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) layout.getLayoutParams();
		WindowManager wm = (WindowManager) this
				.getSystemService(Context.WINDOW_SERVICE);
		int height = wm.getDefaultDisplay().getHeight();
		// The chord area takes two fifths of the display height, e.g. 1920 px gives 768 px.
		layoutParams.height = height * 2 / 5;
		layout.setLayoutParams(layoutParams);
		chordListView = (ChordListView) findViewById(R.id.N);
		chordListView.attchTabView(tabView);
		chord_TabSelector_scroller = (ScrollView) findViewById(R.id.Z);

		mb_lblReduction = (TextView) findViewById(R.id.bp);
		mb_lblReduction.setOnClickListener(this);
		chord_ChordSelectorView = (ChordSelectorView) findViewById(R.id.W);
		chord_ChordSelectorView.attachsercHandler(sercHandler);

		tabSelectorView = (TabSelectorView) findViewById(R.id.Y);
		tabSelectorView.attachsercHandler(sercHandler);
		tabSelectorView.setHandlerVisibale(remindHandler);
		tabSelectorView.attachChordRecognizer(myChordRecognizer);
		tabSelectorView.attchTabView(tabView);

		chordListenView = (ChordListenView) findViewById(R.id.V);
		chordListenView.attachsercHandler(sercHandler);
		chordListenView.setHandlerVisibale(remindHandler);
		setViewOnType(type_activity);
		// Layouts that are not phone-sized show four rows of chords.
		if (!ScreenTools.isPhone)
		{
			chordListView.setRowNum(4);
		}
	}

	private List<String> chordNameList_ByTab;

	protected void updateChord_ByTab()
	{
		chordNameList_ByTab = myChordRecognizer.getChordNames();
	}

	private TextView mb_lblReduction; // 一键清空按钮

	private void setViewOnType(int type)
	{
		switch (type)
		{
			case 0:
				selType = SelectType.Selector;
				chord_ChordSelectorView.setVisibility(View.VISIBLE);
				chord_TabSelector_scroller.setVisibility(View.GONE);
				mb_lblReduction.setVisibility(View.GONE);
				chordListenView.setVisibility(View.GONE);
				break;
			case 1:
				selType = SelectType.TAB;
				chord_ChordSelectorView.setVisibility(View.GONE);
				chord_TabSelector_scroller.setVisibility(View.VISIBLE);
				mb_lblReduction.setVisibility(View.VISIBLE);
				chordListenView.setVisibility(View.GONE);
				break;
			case 2:
				selType = SelectType.Listen;
				chordListenView.setVisibility(View.VISIBLE);
				chord_ChordSelectorView.setVisibility(View.GONE);
				chord_TabSelector_scroller.setVisibility(View.GONE);
				mb_lblReduction.setVisibility(View.GONE);
				break;
			default:
				break;
		}
	}

	private void updateChord_BySelector(List<TGChordImpl1> chordList)
	{
		// TAB mode passes the recognizer's name list with false; the other modes wrap the single
		// selected or heard name in a list and pass true.
		if (selType == SelectType.TAB)
		{
			chordListView.refesh(chordList, chordNameList_ByTab, false);
		}
		else if (selType == SelectType.Selector)
		{
			List<String> nameList = new ArrayList<String>();
			nameList.add(chord_ChordSelectorView.getChordName());
			chordListView.refesh(chordList, nameList, true);
		}
		else if (selType == SelectType.Listen)
		{
			List<String> nameList = new ArrayList<String>();
			nameList.add(chordListenView.getChordName());
			// The Listen branch shows the first chord in the tab view when there is at least one result.
			if (!chordList.isEmpty())
			{
				tabView.refresh(chordList.get(0));
			}
			chordListView.refesh(chordList, nameList, true);
		}
	}

	@Override
	protected void onStart()
	{
		super.onStart();
		// Binding here and unbinding in onStop keeps exactly one binding for each visible period.
		windowsHW.refresh();
		tabSelectorView.init();
		// Static flag that is true only between onStart and onStop of this screen.
		Chord_MainActivity.midiRunning = true;
		bindService(new Intent(this, SynthesizerService.class),
				synthesizerConnection_, Context.BIND_AUTO_CREATE);
		if (isInto)
		{
			isInto = false;
			if (type_activity == 0)
			{
				// Only the selector mode preselects a chord, and only on the first start.
				chord_ChordSelectorView.setFristChord();
			}
		}
	}

	protected SynthesizerService synthesizerService_;

	@Override
	protected void onStop()
	{
		super.onStop();
		Chord_MainActivity.midiRunning = false;
		unbindService(synthesizerConnection_);
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		BluetoothControlPlus.getInstance().release();
	}

	/**
	 * Receives the bound synthesizer; onServiceDisconnected calls onSynthDisconnected before
	 * clearing the reference, because that method still uses it.
	 */
	private ServiceConnection synthesizerConnection_ = new ServiceConnection()
	{
		@Override
		@TargetApi(12)
		public void onServiceConnected(ComponentName name, IBinder binder)
		{
			SynthesizerService.LocalBinder localBinder = (SynthesizerService.LocalBinder) binder;
			synthesizerService_ = localBinder.getService();
			onSynthConnected();
		}

		@Override
		public void onServiceDisconnected(ComponentName name)
		{
			onSynthDisconnected();
			synthesizerService_ = null;
		}
	};

	private void onSynthConnected()
	{
		MidiListener midiListener = synthesizerService_.getMidiListener();
		// Sends a program change on channel 0 before the listener is shared, so the views play
		// with that program.
		synthesizerService_.getMidiListener().onProgramChange(0, 11);
		chordListView.setMidiListener(midiListener);
		tabSelectorView.setMidiListener(midiListener);

	}

	private void onSynthDisconnected()
	{
		synthesizerService_.setMidiListener(null);
	}

	/**
	 * Message 0 hides the reminder label and 1 shows it; any other code leaves it unchanged.
	 */
	private Handler remindHandler = new Handler()
	{

		@Override
		public void handleMessage(Message msg)
		{
			switch (msg.what)
			{
				case 0:
					mb_lblRemind.setVisibility(View.GONE);
					break;
				case 1:
					mb_lblRemind.setVisibility(View.VISIBLE);
					break;
				default:
					break;
			}
			super.handleMessage(msg);
		}
	};
	private TextView mb_lblRemind;

	private Handler sercHandler;

	@Override
	public void onClick(View v)
	{
		// Only the clear label registers this listener, so a click on it resets the tab selector.
		if (v.getId() == R.id.bp)
		{
			tabSelectorView.reduction();
		}
	}
}
