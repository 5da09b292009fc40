/*
 * Shows a guitar chord screen where the user picks a chord in one of three input panels (selector,
 * tab or listen) and sees the matching fingerings, a tab diagram and an explanatory text. The
 * panels post results to one shared Handler. Tab results are first turned into chords through
 * ChordRecognizer and ChordCreatorUtil, and selector results refresh the chord list and intro
 * text. The activity binds a synthesizer service between onStart and onStop and passes its MIDI
 * listener to the views. A connect bar shows the guitar connection state on every resume.
 */
package com.solbevik.lguitar.music.activity.chord;

import android.annotation.TargetApi;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.levien.synthesizer.android.SynthesizerService;
import com.levien.synthesizer.core.midi.MidiListener;
import com.evtania.guitar.R;
import com.evtania.guitar.search.component.BTState;
import com.evtania.guitar.solbevik.bluetooth.BluetoothControlPlus;
import com.evtania.guitar.solbevik.lguitar.library.comm.COM;
import com.evtania.guitar.solbevik.lguitar.library.comm.GDF;
import com.evtania.guitar.solbevik.lguitar.library.comm.windowsHW;
import com.evtania.ui.base.BaseGuiActivity;
import com.evtania.util.GuitarConnector;
import com.solbevik.lguitar.music.activity.chord.view.ChordListView;
import com.solbevik.lguitar.music.activity.chord.view.ChordListenView;
import com.solbevik.lguitar.music.activity.chord.view.ChordSelectorView;
import com.solbevik.lguitar.music.activity.chord.view.TabSelectorView;
import com.solbevik.lguitar.music.activity.chord.view.TabView;
import com.solbevik.lguitar.music.activity.util.ChordCreatorUtil;
import com.solbevik.lguitar.music.activity.util.ChordDatabase;
import com.solbevik.lguitar.music.activity.util.ChordRecognizer;
import com.solbevik.lguitar.music.activity.util.TGChordImpl1;

import java.util.ArrayList;
import java.util.List;

public class Chord_MainActivity extends BaseGuiActivity implements View.OnClickListener {
    private ChordRecognizer myChordRecognizer        = new ChordRecognizer();
    public static boolean    midiRunning             = false;
	private Handler          sercHandler;
	private TabView          tabView;
	private ChordListView    chordListView;
	private ChordSelectorView chord_ChordSelectorView;
	private TabSelectorView  tabSelectorView;
	private ChordListenView   chordListenView;
	private TextView         chord_intro;
	public static final int SEARCHBY_CHORDSELECTOR_DONE = 1;
	public static final int SEARCHBY_CHORDTAB_DONE = 2;
	public static final int requestListen = 999;
	private int[]              params;
	private static enum SelectType {TAB, Selector, Listen}		
	private SelectType 		   selType 				   = SelectType.Selector;
	private List<String>       chordNameList_ByTab;
	protected SynthesizerService synthesizerService_;
	private int btOnColor 		= Color.WHITE;
	private int btOffColor 		= Color.GRAY;
	private boolean isInto=true;
	private TextView mb_lblConnect;
	private LinearLayout mb_layoutConnect;
	private Button mb_btnConnect;
    /**
     * Converts full-width characters to their half-width forms: the ideographic space becomes an
     * ASCII space, and any other full-width form is shifted down by 65248, so full-width 'Ａ'
     * (65313) becomes 'A' (65). Other characters are left as they are.
     */
    public static String ToDBC(String input) {
           char[] c = input.toCharArray();
           for (int i = 0; i < c.length; i++) {
           if (c[i] == 12288) { //全角空格转为半角空格
                           c[i] = (char) 32;
                           continue;
                   }
          if (c[i] > 65280 && c[i] < 65375) //把全角字符的编码换成对应的半角字符的编码
                    c[i] = (char) (c[i] - 65248);
              }
          return new String(c);
   }
    
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The no-title feature has to be requested before setContentView is called, or Android
		// throws.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		windowsHW.getInstance(this);
		// Shared callback for the selector, tab and listen views. After either result it
		// re-applies the panel chosen by the launching Intent's "type" extra, which defaults to 0
		// (selector).
		sercHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (msg.what == SEARCHBY_CHORDTAB_DONE) {
					// Only the first recognized parameter set is used. If recognition found
					// nothing, no chord is built, and only the panel visibility is reapplied.
					if(myChordRecognizer.getChordParamsList().size()!=0){
						params = myChordRecognizer.getChordParamsList().get(0);
						ChordCreatorUtil.createChord(GDF.guitarTuning, params[1],
								params[2], params[3], params[5] == 1, params[6],
								params[7], params[8], params[4], params[0], true,
								sercHandler);
						// Saves the recognized names so that a later SEARCHBY_CHORDSELECTOR_DONE
						// message in TAB mode can label the list with them.
						updateChord_ByTab();
					}
				}else if (msg.what == SEARCHBY_CHORDSELECTOR_DONE) {
					updateChord_BySelector(ChordCreatorUtil.getChords());
					upDateChordIntro(ChordCreatorUtil.rootIndex, ChordCreatorUtil.chordIndex, ChordCreatorUtil.extIndex, ChordCreatorUtil.altFlag1, ChordCreatorUtil.altFlag2, 
							   ChordCreatorUtil.altFlag3, ChordCreatorUtil.altFlag4, ChordCreatorUtil.bassIndex, ChordCreatorUtil.addFlag);
				}				
				setViewOnType(getIntent().getIntExtra("type", 0));
			}
		};
        setContentView(R.layout.chord_main);
        tabView = (TabView) findViewById(R.id.tab_view);
        chordListView=(ChordListView)findViewById(R.id.chord_list_view);
        // The list view is linked to the tab view here, before any handler message can refresh
        // them.
        chordListView.attchTabView(tabView);
		chord_ChordSelectorView = (ChordSelectorView)findViewById(R.id.chord_selector_view);
		chord_ChordSelectorView.attachsercHandler(sercHandler);
		tabSelectorView=(TabSelectorView)findViewById(R.id.tab_selector_view);
		tabSelectorView.attachsercHandler(sercHandler);
		tabSelectorView.attachChordRecognizer(myChordRecognizer);
		tabSelectorView.attchTabView(tabView);
		chordListenView=(ChordListenView)findViewById(R.id.chord_listen_view);
		chordListenView.attachsercHandler(sercHandler);
		chord_intro = (TextView)findViewById(R.id.chord_intro);
		//guitar connector
		mb_layoutConnect = (LinearLayout)findViewById(R.id.layout_connect);
		mb_lblConnect = (TextView)findViewById(R.id.lbl_connect);
		mb_btnConnect = (Button)findViewById(R.id.btn_connect);
		mb_btnConnect.setOnClickListener(this);
		mb_lblConnect.setOnClickListener(this);
		// Reports an install only when the activity was not opened with the "ClickFromParent"
		// extra.
		if(this.getIntent().getStringExtra("ClickFromParent")==null){
			COM.reportInstall(Chord_MainActivity.this,"chord");
			Log.v("hantu", "如果不是主程序点过来的话-检查安装");
		}
	}

	/**
	 * Maps the type code to a panel: 0 is the selector, 1 is tab and 2 is listen. Any other value
	 * leaves both selType and the panel visibility unchanged. Exactly one of the three panels
	 * stays visible.
	 */
	private void setViewOnType(int Type) {
		switch (Type) {
			case 0:
				selType=SelectType.Selector;
				tabSelectorView.setVisibility(View.GONE);
				chordListenView.setVisibility(View.GONE);
				chord_ChordSelectorView.setVisibility(View.VISIBLE);
				break;
			case 1:
				selType=SelectType.TAB;
				chord_ChordSelectorView.setVisibility(View.GONE);
				chordListenView.setVisibility(View.GONE);
				tabSelectorView.setVisibility(View.VISIBLE);
				break;
			case 2:
				selType=SelectType.Listen;
				chord_ChordSelectorView.setVisibility(View.GONE);
				tabSelectorView.setVisibility(View.GONE);
				chordListenView.setVisibility(View.VISIBLE);
			default:			
				break;
		}		
	}

	/**
	 * Builds the explanation text in a fixed order: the extension line, the chord description, the
	 * add text, the alteration text and the bass note. An extIndex of 1 reads
	 * extensionChordTexts[0], and 0 skips the extension line. The alteration note appears if any
	 * of the four flags is positive.
	 */
	private void upDateChordIntro(int rootIndex,int chordIndex,int extIndex,int alter1,int alter2,int alter3,int alter4,int bassIndex,int isAddFlag){
		String intro="";
		if(extIndex>0)
			intro +="★ "+GDF.noteNames[rootIndex] +" "+ChordDatabase.extensionChordTexts[extIndex-1]+"\n\n";
		intro +="★ "+GDF.noteNames[rootIndex] +" "+ ChordDatabase.getChord(chordIndex).getDescription()+"\n\n";
		if(isAddFlag>0) intro +="★ 独加和弦（add）\n\n　　在三音构成的和弦上添加音符，就是所谓的[Add和弦] （添加和弦）\n\n"
							 + "书写 ： 和弦名称 add + 添加的音符度数\n\n"
							 + "Cadd9 就是C和弦， 1 3 5 再加上9度音 （即高八度的2）音名则为 C E G D(其中D是根音C的9度音)"
							 + "add其实就是单独加的意思，这样就很明白了吧，比如Xadd9就是单独加X的9度音直接说Cadd9，就是C和弦再单独加上和C形成9度关系的D（简谱记为2）\n\n"
							 + "C和弦135+2=Cadd9=1352\n\n"
							 + "Gadd13，就是G和弦单独加上和G形成13度关系的E（简谱记为3）\n\n"
							 + "G和弦572+3=Gadd13=5723\n\n"
							 + "它是在一个简单的三和弦上（例如大三和弦）加入一个额外的音。如果在C和弦上加入一个D音，那么你可以叫它Cadd9，它同挂留和弦不同，挂留没有三音，而它有三度音。相对传统爵士乐而言，现代爵士中使用的比较多。还有Cm（add9）等。\n\n"		;
		if(alter1>0 || alter2>0 || alter3>0||alter4>0)
			intro +="★ 半音加减( + - )\n\n　　是指对第5音,9音,11音,13音的升降半音处理.例如 C9+,则代表C9和弦的第九个音升半音变成C9+.如果是C9-,则代表第九音降半音\n\n";
		intro +="★ 根音:"+GDF.noteNames[bassIndex] +"\n\n根音是指最低的音.例如Am和弦为613,当转为361时.最低音为E,则和弦标记为Am\\E,如果根音为A与和弦名相同,则省略";

		// ToDBC turns the full-width punctuation and indent spaces in the text into ASCII before
		// it is shown.
		chord_intro.setText(""+ToDBC(intro));
	}
	protected void updateChord_ByTab() {
		chordNameList_ByTab = myChordRecognizer.getChordNames();
	}

	/**
	 * The list labels depend on the current mode. TAB mode uses the names saved from recognition,
	 * which can still be null if no tab result has arrived. The other two modes use the single
	 * name of the active panel.
	 */
	private void updateChord_BySelector(List<TGChordImpl1> chords ) {
		if(selType == SelectType.TAB){
			chordListView.refesh(chords, chordNameList_ByTab,false);
		}else if(selType == SelectType.Selector){
			List<String> name=new ArrayList<>();
			name.add(chord_ChordSelectorView.getChordName());
			chordListView.refesh(chords, name,true);
		}else if(selType == SelectType.Listen){
			List<String> name=new ArrayList<>();
			name.add(chordListenView.getChordName());
			// In listen mode the first chord is drawn on the tab view, so the list must hold at
			// least one chord.
			tabView.refresh(chords.get(0));
			chordListView.refesh(chords, name,true);
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		windowsHW.refresh();
		tabSelectorView.init();
		// Static flag that is true only between onStart and onStop, and is readable from other
		// classes.
		midiRunning = true;
		// Each bind here is paired with the unbind in onStop, so the service connection follows
		// the visible lifetime of the activity.
		bindService(new Intent(this, SynthesizerService.class),
				synthesizerConnection_, Context.BIND_AUTO_CREATE);
		// The first chord is shown only on the first start, not when the activity comes back from
		// the background.
		if(isInto){
			isInto=false;
			chord_ChordSelectorView.setFristChord();
		}
	}
	@Override
	protected void onStop() {
		super.onStop();
		midiRunning = false;
		unbindService(synthesizerConnection_);
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		BluetoothControlPlus blc=BluetoothControlPlus.getInstance();
		// Releases the shared Bluetooth controller when this activity is destroyed.
		blc.release();
	}

	
	private ServiceConnection synthesizerConnection_ = new ServiceConnection() {
		@TargetApi(12)
		@Override
		public void onServiceConnected(ComponentName className, 
				IBinder localBinder) 
		{			
			// The cast assumes the service returns its own LocalBinder, which is the case for an
			// in-process binding.
			SynthesizerService.LocalBinder binder = (SynthesizerService.LocalBinder) localBinder;
			synthesizerService_ = binder.getService();
			onSynthConnected();
		}

		@Override
		public void onServiceDisconnected(ComponentName arg0) {
			// The callback runs before the field is cleared, because onSynthDisconnected
			// dereferences synthesizerService_.
			onSynthDisconnected();
			synthesizerService_ = null;
		}
	};
	private void onSynthConnected() {
		MidiListener listener = synthesizerService_.getMidiListener();
		// Selects the program on channel 0 before the listener is handed to the views, so the
		// notes they play use it.
		synthesizerService_.getMidiListener().onProgramChange(0, 11);
		chordListView.setMidiListener(listener);
		tabSelectorView.setMidiListener(listener);		
	}
	private void onSynthDisconnected() {
		synthesizerService_.setMidiListener(null);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The label falls through to the button case, so tapping either one starts the guitar
		// connection.
		case R.id.lbl_connect:;
		case R.id.btn_connect:
			GuitarConnector.connectGuitar(this);
			break;

		}

	}
	@Override
	protected void onResume() {
		super.onResume();
		// The connection state is read again on every resume, so the bar reflects changes made
		// while another screen was in front.
		if(BTState.isConnected){
			mb_lblConnect.setText(this.getResources().getString(R.string.guitar_connected));
			mb_lblConnect.setTextColor(this.getResources().getColor(R.color.connected_text));
			mb_layoutConnect.setBackgroundColor(this.getResources().getColor(R.color.connected_background));
		}else{
			mb_lblConnect.setText(this.getResources().getString(R.string.guitar_not_connected));
			mb_lblConnect.setTextColor(this.getResources().getColor(R.color.disconnected_text));
			mb_layoutConnect.setBackgroundColor(this.getResources().getColor(R.color.disconnected_background));
		}
	}
	@Override
	protected void onPause() {
		super.onPause();
	}
}
