/*
 * Inflates a two-tone layout and shows the left and right tones from ToneMapping in two
 * ToneItemInGV tiles. Each side's pair of indexes is stored in preferences under keys suffixed
 * with the subclass's flag. Clicking a tile or its button records the chosen side in static flags
 * and asks the parent popup to show its single-section layout; the middle button writes the
 * default pairs back. Each update rereads both pairs from preferences, turns them into two byte
 * commands and sends them to MidiManager as a double or triple tone, depending on the static mode
 * flags. Those flags are shared by every instance and cleared together by resetSectionState.
 */
package com.ralvora.piano.view.tone;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;

import com.lorlenor.entity.ToneSubClassEntity;
import com.lorlenor.global.ToneMapping;
import com.lorlenor.midi.MidiManager;
import com.ralvora.R;
import com.evtania.util.PrefsUtil;

public abstract class ToneBaseSectionView extends FrameLayout {
	/**
	 * These static mode flags decide which MidiManager call updateAndMidiToneMessage makes.
	 * enableSection sets at most one of them.
	 */
	public static boolean is_double_enabled = false;
	public static boolean is_resize_enabled = false;
	/**
	 * goToSingleSection sets these to the side chosen last, and resetSectionState clears them.
	 */
	public static boolean is_left_button_clicked = false;
	public static boolean is_right_button_clicked = false;
	public static boolean is_back_to_section = false;
	public final static int RESIZE_SECTION = 0;
	protected final static int DOUBLE_SECTION = 1;
	public final static int LEFT = 1;//left button click
	public final static int RIGHT = 2;//right button click
	/**
	 * Preference key prefixes. flag is appended to each, so every subclass keeps its own pairs,
	 * e.g. "left_bigClassIndex" + "Double".
	 */
	private final static String LEFT_BIG_CLASS_INDEX = "left_bigClassIndex";
	private final static String LEFT_SUB_CLASS_INDEX = "left_subClassIndex";
	private final static String RIGHT_BIG_CLASS_INDEX = "right_bigClassIndex";
	private final static String RIGHT_SUB_CLASS_INDEX = "right_subClassIndex";
	public final static int LEFT_SUB_INDEX =  1;
	public final static int RIGHT_SUB_INDEX =  1;	
	public final static int LEFT_SUP_INDEX =  0;
	public final static int RIGHT_SUP_INDEX =  7;
	/**
	 * updateCommandsFromSp fills command from the stored left pair and command1 from the stored
	 * right pair.
	 */
	public byte command, command1;
	public Context mContext;
	private ToneItemInGV m_gvItem_left, m_gvItem_right;
	private Button m_btn_left,m_btn_middle, m_btn_right;//baseSection中的控件.
	/**
	 * Stays empty until setFlag runs inside init, so keys built before then would lack the suffix.
	 */
	protected String flag = "";
	public String tag = "ToneDoubleSectionView";
	/**
	 * Null until setParent is called; goToSingleSection skips the popup switch while it is null.
	 */
	TonePopupView popView;
	/**
	 * The entities last loaded by updateUIData, one per side.
	 */
	private ToneSubClassEntity leftData, rightData;//当前界面选择的左右音

	//选取音色界面的view
	public void setParent(TonePopupView pv) {
		popView = pv;
	}
	//constructor;
	private ToneBaseSectionView(Context context) {
		super(context);
		init(context);
	}

	private ToneBaseSectionView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}
	
	private ToneBaseSectionView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init(context);
	}
	
	/**
	 * Subclasses pass their own layout here.
	 */
	public ToneBaseSectionView(Context context,int layout) {
		super(context);
		init(context,layout);
	}

	/**
	 * The layout must contain both tiles and the left and right buttons, or the listener calls
	 * below throw NullPointerException. The middle button is optional.
	 */
	private void init(Context context, int layout) {
		mContext = context;
		LayoutInflater.from(context).inflate(layout, this);
		// setFlag must run before updateUIData, because every preference key includes flag.
		setFlag();
		
		m_gvItem_left = (ToneItemInGV) findViewById(R.id.merge_piano_left);
		m_gvItem_right = (ToneItemInGV) findViewById(R.id.merge_piano_right);

		m_btn_left = (Button) findViewById(R.id.merge_button_left);
		m_btn_middle = (Button) findViewById(R.id.merge_button_middle);
		m_btn_right = (Button) findViewById(R.id.merge_button_right);
		
		m_btn_left.setText("选择音色1");
		m_btn_right.setText("选择音色2");

		// Passing -1 loads each side from preferences and writes it back, so the defaults are
		// stored on first use.
		updateUIData(true, -1, -1);//左边
		updateUIData(false, -1, -1);//右边
		updateCommandsFromSp();//根据left_big_index leftSubIndex获.
		OnClickListener listener = new OnClickListener() {

			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.merge_button_left:
					goToSingleSection(LEFT);
					break;
				case R.id.merge_piano_left:
					goToSingleSection(LEFT);
					break;				
				case R.id.merge_button_right:
					goToSingleSection(RIGHT);
					break;
				case R.id.merge_piano_right:
					goToSingleSection(RIGHT);
					break;				
				case R.id.merge_button_middle:
					reStore();
					break;
				}
			}

			// setSectionEnabled runs first so the subclass sets its mode flags before the side
			// flags and is_back_to_section are set.
			private void goToSingleSection(int currentButton) {
				setSectionEnabled();
				if(currentButton == LEFT)
				{
					is_left_button_clicked = true;
					is_right_button_clicked = false;
				}
				else
				{
					is_left_button_clicked = false;
					is_right_button_clicked = true;
				}
				is_back_to_section = true;
				
				if(popView != null)
					popView.displayLayout(popView.singleSection);
			}
		};

		m_gvItem_left.setOnClickListener(listener);
		m_gvItem_right.setOnClickListener(listener);
		m_btn_left.setOnClickListener(listener);
		m_btn_right.setOnClickListener(listener);
		if(m_btn_middle != null)//中间的按钮可能不存在
			m_btn_middle.setOnClickListener(listener);
		// Runs last, so subclasses see every view already found and wired.
		initAdditional(context);
	}
	
	private void init(Context context){
		int layout = R.layout.section_double_tone;
		mContext = context;
		init(context, layout);	
	}
	
	/**
	 * A piano_index of -1 means both indexes come from preferences and sound_index is ignored.
	 * With nothing stored, left loads (1,0) and right loads (7,1).
	 */
	public void updateUIData(Boolean isLeft, int piano_index, int sound_index) {//三个参数
		// Only the left branch reads default_piano_index, as its sound default of 0.
		int default_piano_index = 0;
		if(isLeft)
			default_piano_index = 0;
		else
			default_piano_index = 7;
		// A piano_index other than -1 is used as passed, together with sound_index, with no range
		// check before ToneMapping.getNewData.
		if (piano_index == -1) {//code also need to be updated from sp.
			if (isLeft) {
				piano_index = PrefsUtil.getInt(LEFT_BIG_CLASS_INDEX + flag, 1);
				sound_index = PrefsUtil.getInt(LEFT_SUB_CLASS_INDEX + flag, default_piano_index);
			} else {
				piano_index = PrefsUtil.getInt(RIGHT_BIG_CLASS_INDEX + flag, 7);
				sound_index = PrefsUtil.getInt(RIGHT_SUB_CLASS_INDEX + flag, 1);
			}
		}
		//update custom view;
		if (isLeft) {
			leftData = ToneMapping.getNewData(piano_index, sound_index);
			m_gvItem_left.setIcon(leftData.classifiedImgSrc)
					.setDesc_en(leftData.classifiedEnName, 0)
					.setDesc_zh(leftData.classifiedName, 0);
		} else {
			rightData = ToneMapping.getNewData(piano_index, sound_index);
			m_gvItem_right.setIcon(rightData.classifiedImgSrc)
					.setDesc_en(rightData.classifiedEnName, 0)
					.setDesc_zh(rightData.classifiedName, 0);
		}
		//update sharePreference
		if (isLeft) {
			PrefsUtil.putInt(LEFT_BIG_CLASS_INDEX + flag, piano_index);
			PrefsUtil.putInt(LEFT_SUB_CLASS_INDEX + flag, sound_index);
		} else {
			PrefsUtil.putInt(RIGHT_BIG_CLASS_INDEX + flag, piano_index);
			PrefsUtil.putInt(RIGHT_SUB_CLASS_INDEX + flag, sound_index);
		}
		// Sends both sides' commands even when only one side changed.
		updateAndMidiToneMessage();
	}
	
	/**
	 * Double mode wins if both flags are set. With neither set, the commands are refreshed but
	 * nothing is sent.
	 */
	public void updateAndMidiToneMessage() {
		updateCommandsFromSp();//根据left_big_index leftSubIndex获.
		if (is_double_enabled)
			MidiManager.getInstance().playDoubleTone(command, command1);
		else if (is_resize_enabled)
			MidiManager.getInstance().playTripleTone(command, command1);
	}

	/**
	 * With nothing stored, the defaults are left (1,0) and right (7,1), the same pairs reStore
	 * writes. A stored index outside ToneMapping.toneData throws ArrayIndexOutOfBoundsException. The
	 * byte cast keeps only the low 8 bits.
	 */
	private void updateCommandsFromSp() {
		int leftPianoIndex = PrefsUtil.getInt(LEFT_BIG_CLASS_INDEX + flag, 1);
		int leftSoundIndex = PrefsUtil.getInt(LEFT_SUB_CLASS_INDEX + flag, 0);
		int rightPianoIndex = PrefsUtil.getInt(RIGHT_BIG_CLASS_INDEX + flag, 7);
		int rightSoundIndex = PrefsUtil.getInt(RIGHT_SUB_CLASS_INDEX + flag, 1);
		command = (byte) ToneMapping.toneData[leftPianoIndex][leftSoundIndex];
		command1 = (byte) ToneMapping.toneData[rightPianoIndex][rightSoundIndex];
	}

	//section code;
	
	public abstract void setSectionEnabled();
	public abstract void setSectionDisabled();
	public abstract void setFlag();
	public abstract void initAdditional(Context context);
	public abstract void sendMidiMessage();

	public static void resetSectionState()
	{
		is_double_enabled = false;
		is_resize_enabled = false;
		is_back_to_section = false;
		is_left_button_clicked = false;
		is_right_button_clicked = false;
	}

	/**
	 * sectionType 0 selects resize, 1 selects double, and any other value clears both flags.
	 */
	public void enableSection(boolean enabled, int sectionType) {//type -- 0:resize 1:double else:none
		switch (sectionType) {
		case RESIZE_SECTION:
			is_double_enabled = false;
			is_resize_enabled = true;
			break;
		case DOUBLE_SECTION:
			is_double_enabled = true;
			is_resize_enabled = false;
			break;
		default:
			is_double_enabled = false;
			is_resize_enabled = false;
		  }
	}
	/**
	 * Each call persists its pair and runs updateAndMidiToneMessage, so with a mode enabled two
	 * MIDI messages go out: first with the new left pair (1,0), then with both new pairs.
	 */
	public void reStore() {
		updateUIData(true, 1, 0);
		updateUIData(false, 7, 1);
		//active when restore button clicked
	}
/*end of ToneBaseSectionView*/
}
