/*
 * Shows a screen where the user picks a root note and a scale, lists every scale spelled from that
 * root, and plays the chosen scale or a song through a bound synthesizer service. The root row and
 * the scale list both update nowSignature and nowScale_id. They then push the new values to
 * NoteView, which draws and plays the notes, and to TabView, which draws the fretboard dots. Play
 * and stop presses are checked against NoteView's static Playing flags, and NoteView reports when
 * playback finishes through the Handler built in init, which restores the button backgrounds. The
 * synthesizer is bound in onStart and unbound in onStop, and the instrument and mode spinners are
 * wired only after the service connects.
 */
package com.solbevik.lguitar.music.activity.scale;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Color;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.levien.synthesizer.android.SynthesizerService;
import com.levien.synthesizer.android.SynthesizerService.LocalBinder;
import com.levien.synthesizer.core.midi.MidiListener;
import com.evtania.guitar.R;
import com.evtania.guitar.solbevik.bluetooth.BluetoothControlPlus;
import com.evtania.guitar.solbevik.lguitar.library.comm.COM;
import com.evtania.guitar.solbevik.lguitar.library.comm.GDF;
import com.evtania.guitar.solbevik.lguitar.library.comm.windowsHW;
import com.evtania.guitar.solbevik.lguitar.synth.YinSeDataBase;
import com.evtania.ui.base.BaseGuiToolActivity;
import com.evtania.util.GuitarConnector;
import com.solbevik.lguitar.music.activity.util.ScaleDataBase;
import com.solbevik.lguitar.music.activity.util.SongModeDataBase;

import java.util.ArrayList;
import java.util.List;

public class Scale_MainActivity extends BaseGuiToolActivity implements
		OnClickListener {
	private NoteView noteView;
	private NoteLiftAdapter mb_noteLiftAdapter;
	private Spinner Scale_spinner, Scale_spinner2;
	private Button Scale_bt_playSong;
	private Button btnPlay;
	private Handler handler;
	/**
	 * Message what-codes that handleMessage in init switches on; NoteView gets the handler through
	 * setMainHandle and can post these.
	 */
	public static final int PlayScaleDone = 1;
	public static final int PlaySongDone = 2;
	public static final int PlayChord = 3;
	/**
	 * Static, so it can be read without an instance; it is true only between onResume and onPause.
	 */
	public static boolean Running = false;

	private SynthesizerService synthesizerService_;
	private LinearLayout viewTop;
	private TabView tabView;

	ArrayList<RelativeLayout> keyArrayList = new ArrayList<RelativeLayout>();
	/**
	 * Index into GDF.noteNames of the chosen root; the root-row click handler always sets
	 * nowSignatureRight to the same value.
	 */
	private int nowSignature = 0;
	/**
	 * Also serves as the child index of the highlighted cell in the root row, so the old highlight
	 * can be cleared by getChildAt.
	 */
	private int nowSignatureRight = 0;
	/**
	 * Indexes both ScaleDataBase.scaleTemplates and listAllNote, whose entries are kept in the
	 * same order.
	 */
	private int nowScale_id = 0;
	/**
	 * One spelled note list per template, rebuilt by getNoteList whenever the root changes; the
	 * adapter reads entry i for row i, so it must be filled before the list is shown.
	 */
	private List<List<String>> listAllNote = new ArrayList<List<String>>();

	@Override
	public View setBodyView() {
		// requestWindowFeature only takes effect before content is attached to the window, so it
		// comes first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// 手机常亮
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		return (inflater.inflate(R.layout.B, null));
	}


	@Override
	public void init() {
		windowsHW.getInstance(this);
		setBaseToolTitle(R.string.l);
		
		RelativeLayout relativeLayout = (RelativeLayout)findViewById(R.id.a);
		tabView = new TabView(this);
		tabView.setType_show(2);
		relativeLayout.addView(tabView);
		viewTop = (LinearLayout) findViewById(R.id.c);
		viewTop.getLayoutParams().height = windowsHW.getContentHeight();

		btnPlay = (Button) findViewById(R.id.f);
		btnPlay.setOnClickListener(new OnClickListener() {

			@SuppressLint("NewApi")
			@Override
			public void onClick(View v) {
				// Works as a toggle: it stops only while a scale is playing, and it starts only
				// when nothing at all is playing, so a press during song playback does nothing.
				if (NoteView.Playing == true && NoteView.PlayingScale == true) {
					noteView.stopPlay();
					btnPlay.setBackgroundDrawable(getResources().getDrawable(
							R.drawable.aD));
				} else if (NoteView.Playing == false
						&& NoteView.PlayingSong == false
						&& NoteView.PlayingScale == false) {
					btnPlay.setBackgroundColor(getResources().getColor(
							R.color.n));
					noteView.playScale();
				}

			}
		});

		Scale_spinner = (Spinner) findViewById(R.id.h);
		Scale_spinner2 = (Spinner) findViewById(R.id.i);

		Scale_bt_playSong = (Button) findViewById(R.id.g);
		Scale_bt_playSong.setOnClickListener(new OnClickListener() {

			@SuppressLint("NewApi")
			@Override
			public void onClick(View v) {
				// Mirrors the scale button: it stops only song playback, and it starts only when
				// nothing at all is playing.
				if (NoteView.Playing == true && NoteView.PlayingSong == true) {
					noteView.stopPlay();
					Scale_bt_playSong.setBackgroundDrawable(getResources()
							.getDrawable(R.drawable.aD));
				} else if (NoteView.Playing == false
						&& NoteView.PlayingSong == false
						&& NoteView.PlayingScale == false) {
					Scale_bt_playSong.setBackgroundColor(getResources()
							.getColor(R.color.n));
					noteView.playSong();
				}

			}
		});

		// Built inside init on the UI thread, so handleMessage runs there and may touch the views
		// directly.
		handler = new Handler() {
			@SuppressLint("NewApi")
			@Override
			public void handleMessage(Message msg) {
				if (msg.what == PlayScaleDone) {
					btnPlay.setBackgroundDrawable(getResources().getDrawable(
							R.drawable.aD));
				} else if (msg.what == PlaySongDone) {
					Scale_bt_playSong.setBackgroundDrawable(getResources()
							.getDrawable(R.drawable.aD));
					noteView.invalidate();
				} else if (msg.what == PlayChord) {
					// Redraws the fretboard with the current root and scale.
					tabView.refreshScale(nowSignature,ScaleDataBase.scaleTemplates[nowScale_id]);
				}
			};

		};
		noteView = (NoteView) findViewById(R.id.e);
		noteView.setMainHandle(handler);

		// Must follow the noteView lookup, because getNoteList calls into it, and must precede
		// initListView so the adapter has rows to read.
		getNoteList(nowSignature);

		initListView();
		init_Signature();
		showScaleDetail();
		if (getIntent().getStringExtra("ClickFromParent") == null) {
			Log.v("jdoe","检查安装");
			COM.reportInstall(this, "scale");
		}
	}

	/**
	 * Spells every template from the given root, then hands NoteView the current scale's notes and
	 * resets its clicked note to index 0.
	 */
	private void getNoteList(int nowSignature) {
		listAllNote.clear();
		for (int i = 0; i < ScaleDataBase.scaleTemplates.length; i++) {
			List<String> listNote = ScaleDataBase.spellScale(
					ScaleDataBase.scaleTemplates[i], nowSignature);
			listAllNote.add(listNote);
		}
		noteView.setNoteName(listAllNote.get(nowScale_id));
		noteView.setNowNoteClick(0);
	}

	public void initListView() {
		ListView listTime = (ListView) findViewById(R.id.bz);
		mb_noteLiftAdapter = new NoteLiftAdapter(Scale_MainActivity.this);
		listTime.setAdapter(mb_noteLiftAdapter);
		listTime.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// Playback is stopped before the notes under it are replaced.
				if (noteView.isPlaying()) {
					noteView.stopPlay();
				}
				nowScale_id = position;
				// Clearing the shared static removes the filled highlight dots that TabView draws
				// for nowNote.
				TabView.nowNote = null;
				noteView.setNoteName(listAllNote.get(nowScale_id));
				noteView.setNowNoteClick(0);
				tabView.refreshScale(nowSignature,ScaleDataBase.scaleTemplates[nowScale_id]);
				showScaleDetail();
				mb_noteLiftAdapter.notifyDataSetChanged();
			}
		});

	}

	/**
	 * Builds one clickable cell per note name. Each cell's id is its index, so a click recovers
	 * the root with getId(), and getChildAt(nowSignatureRight) finds the same cell because
	 * removeAllViews empties the row before the cells are added in order.
	 */
	public void init_Signature() {
		final LinearLayout ScaleView_top_1_linearlayout = (LinearLayout) findViewById(R.id.b);
		ScaleView_top_1_linearlayout.removeAllViews();
		for (int i = 0; i < GDF.noteNames.length; i++) {
			final View scaleview = getLayoutInflater().inflate(R.layout.A,
					null);
			scaleview.setId(i);
			ScaleView_top_1_linearlayout.addView(scaleview);
			TextView scale_tiem_en = (TextView) scaleview
					.findViewById(R.id.ct);
			scale_tiem_en.setVisibility(View.GONE);

			TextView scale_tiem_note = (TextView) scaleview
					.findViewById(R.id.cu);
			scale_tiem_note.setVisibility(View.GONE);

			TextView scale_tiem_cn = (TextView) scaleview
					.findViewById(R.id.cs);
			scale_tiem_cn.setText(GDF.noteNames[i]);
			scale_tiem_cn.setTextColor(Color.BLACK);

			if (nowSignatureRight == i) {
				scaleview.setBackgroundColor(Color.rgb(222, 222, 222));
			}

			// 事件绑定
			scaleview.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// The old cell must be un-highlighted before nowSignatureRight is overwritten
					// a few lines down, or its index would be lost.
					ScaleView_top_1_linearlayout.getChildAt(nowSignatureRight)
							.setBackgroundColor(Color.rgb(255, 255, 255));
					scaleview.setBackgroundColor(Color.rgb(222, 222, 222));
					nowSignatureRight = scaleview.getId();
					nowSignature = nowSignatureRight;
					showScaleDetail();
					// The note lists are rebuilt for the new root, and the adapter is told to
					// redraw so every row shows the respelled notes.
					getNoteList(nowSignature);
					mb_noteLiftAdapter.notifyDataSetChanged();
					tabView.refreshScale(nowSignatureRight,ScaleDataBase.scaleTemplates[nowScale_id]);
				}
			});
		}
	}

	/**
	 * Labels the play button with the current scale's title and asks NoteView to draw that scale
	 * at the current root.
	 */
	private void showScaleDetail() {
		keyArrayList.clear();
		((Button) findViewById(R.id.f)).setText(ScaleDataBase.scaleTemplates[nowScale_id].title);
		noteView.drawScale(nowSignature, nowScale_id);
	}

	@Override
	protected void onResume() {
		super.onResume();
		Running = true;
	}

	@Override
	protected void onPause() {
		super.onPause();
		Running = false;
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Pairs with the bindService in onStart, so each visible period holds exactly one binding.
		unbindService(synthesizerConnection_);
	}

	@Override
	protected void onStart() {
		super.onStart();

		windowsHW.refresh();
		bindService(new Intent(this, SynthesizerService.class),
				synthesizerConnection_, BIND_AUTO_CREATE);
	}

	/** Defines callbacks for service binding, passed to bindService() */
	private ServiceConnection synthesizerConnection_ = new ServiceConnection() {

		@TargetApi(Build.VERSION_CODES.HONEYCOMB_MR1)
		@Override
		public void onServiceConnected(ComponentName arg0, IBinder service) {
			/*
			 * We've bound to SynthesizerService, cast the IBinder and get
			 * the service instance
			 */
			LocalBinder binder = (LocalBinder) service;
			// A LocalBinder hands back the service object itself, which works because the service
			// runs in the same process.
			synthesizerService_ = binder.getService();

			onSynthConnected();
		}

		@Override
		public void onServiceDisconnected(ComponentName arg0) {
			// Runs before the field is nulled, because onSynthDisconnected dereferences
			// synthesizerService_.
			onSynthDisconnected();
			synthesizerService_ = null;
		}
	};

	private void onSynthConnected() {
		MidiListener midiPlayer = synthesizerService_.getMidiListener();
		noteView.setMidiListener(midiPlayer);

		// Adapters are created only once, so a reconnect after each onStart keeps the existing
		// lists, while the listeners are attached again every time.
		if (Scale_spinner.getAdapter() == null) {
			List<String> yinseList = YinSeDataBase.getInstrumentNames();
			ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
					android.R.layout.simple_spinner_item, yinseList);
			adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			Scale_spinner.setAdapter(adapter);
		}
		Scale_spinner.setOnItemSelectedListener(new OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1, int position,
					long arg3) {
				// The spinner position is sent directly as the MIDI program number on channel 0.
				synthesizerService_.getMidiListener().onProgramChange(0, position);
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});
		// Preselects list entry 11; when the listener above fires, it sends program 11.
		Scale_spinner.setSelection(11);

		if (Scale_spinner2.getAdapter() == null) {
			List<String> mode = SongModeDataBase.getModeNames();
			ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
					android.R.layout.simple_spinner_item, mode);
			adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			Scale_spinner2.setAdapter(adapter);
		}
		Scale_spinner2.setOnItemSelectedListener(new OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1, int position,
					long arg3) {
				// The chosen mode is stored in the static SongModeDataBase.currentMode rather than
				// in this activity.
				SongModeDataBase.currentMode = position;
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}

		});
	}

	private void onSynthDisconnected() {
		synthesizerService_.setMidiListener(null);
	}

	/**
	 * Maps null to an empty string so setText never receives null.
	 */
	public static String ObjectToString(Object obj) {
		return obj == null ? "" : obj.toString();
	}

	static class ViewHolder {
		TextView scale_tiem_en;
		TextView scale_tiem_cn;
		TextView scale_tiem_note;
	}

	/**
	 * Supplies one row per scale template, reusing recycled rows through the ViewHolder tag and
	 * shading the row at nowScale_id.
	 */
	public class NoteLiftAdapter extends BaseAdapter {

		private Context mb_context;

		public NoteLiftAdapter(Context context) {
			super();
			this.mb_context = context;
		}

		@Override
		public int getCount() {
			return ScaleDataBase.scaleTemplates.length;
		}

		@Override
		public Object getItem(int position) {
			// Rows are filled by position straight from ScaleDataBase and listAllNote, so no item
			// object is supplied.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@SuppressLint("NewApi")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			View view;

			if (convertView != null) {
				view = convertView;
				holder = (ViewHolder) view.getTag();
			} else {
				view = View.inflate(mb_context, R.layout.A, null);
				holder = new ViewHolder();
				holder.scale_tiem_cn = (TextView) view.findViewById(R.id.cs);
				holder.scale_tiem_en = (TextView) view.findViewById(R.id.ct);
				holder.scale_tiem_note = (TextView) view.findViewById(R.id.cu);
				view.setTag(holder);
			}
			// Both branches set a background, because a recycled view may still carry the
			// highlight from another row.
			if (nowScale_id == position) {
				view.setBackgroundColor(Color.rgb(222, 222, 222));
			} else {
				view.setBackgroundColor(Color.rgb(255, 255, 255));
			}

			holder.scale_tiem_cn
					.setText(ObjectToString(ScaleDataBase.scaleTemplates[position].title));
			holder.scale_tiem_en
					.setText(ObjectToString(ScaleDataBase.scaleTemplates[position].name));
			List<String> noteList = listAllNote.get(position);
			StringBuilder sb = new StringBuilder();
			// Joins the notes with dashes; for example, [C, D, E] becomes "C-D-E".
			for (int j = 0; j < noteList.size(); j++) {
				sb.append(noteList.get(j));
				if (j < noteList.size() - 1) {
					sb.append("-");
				}
			}
			holder.scale_tiem_note.setText(ObjectToString(sb.toString()));
			return view;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Releases the Bluetooth singleton that TabView sends its fret lights through.
		BluetoothControlPlus.getInstance().release();
	}

	@Override
	public void onClick(View v) {
		int i = v.getId();
		// Both ids start the guitar connection; any other id is ignored.
		switch (i) {
		case R.id.bi:
		case R.id.p:
			GuitarConnector.connectGuitar(this);
			break;
		default:
			break;
		}
	}
}
