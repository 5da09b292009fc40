/*
 * Hosts the tone popup and keeps exactly one of three tone sections (single, double, resize)
 * inside fl_content, switching between them from three tab buttons. A tab click resets the shared
 * section state in ToneBaseSectionView, retitles and restyles the tabs, has the chosen section
 * send its MIDI message, then swaps the displayed section. lastDisplayedLayout is the marker that
 * both updateTitleAndButtons and displayLayout compare against, so the title and buttons must be
 * updated before displayLayout overwrites it. updateData routes a picked class pair to the double
 * or resize section according to static flags in ToneBaseSectionView, and the close button hands
 * off to the PianoPlayerView parent.
 */
package com.ralvora.piano.view.tone;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.ralvora.R;
import com.ralvora.piano.view.gentanbantan.PianoPlayerView;
import com.evtania.util.PrefsUtil;

import java.util.ArrayList;
import java.util.LinkedHashMap;

public class TonePopupView extends FrameLayout implements View.OnClickListener {
	private Context mContext;
	private Button bt_single_tone, bt_double_tone, bt_resize, bt_default, bt_close;
	private TextView tv_title;
	private FrameLayout fl_content;
	public ListView lv_select;
	public GridView gv_content;

	public ToneSingleSection singleSection;
	public ToneDoubleSection doubleSection;
	public ToneResizeSection resizeSection;
	
	private LinkedHashMap<FrameLayout, Button> layoutButtonMap = new LinkedHashMap<FrameLayout, Button>();
	private LinkedHashMap<FrameLayout, String> layoutTitleMap = new LinkedHashMap<FrameLayout, String>();

	private FrameLayout lastDisplayedLayout;
	private ArrayList<FrameLayout> llLayouts;
	private PianoPlayerView mParent;
	
	public String tag = "POPUP";

	private int time = 0;

	/**
	 * Only inflates the layout; unlike the public constructor it neither stores a parent nor looks
	 * up and wires the child views.
	 */
	private TonePopupView(Context context) {
		super(context);
		init(context);
	}

	public TonePopupView(Context context, View parent) {
		super(context);
		init(context);
		// The parent is kept only when it is a PianoPlayerView; otherwise mParent stays null and
		// the close button does nothing.
		setmParent(parent);
		initPopupViewChilds();
	}

	private void init(Context context) {
		mContext = context;
		LayoutInflater.from(context).inflate(R.layout.popupwindow_tone, this);
	}

	public void setmParent(View parent) {
		if (parent != null) {
			if (parent instanceof PianoPlayerView) {
				mParent = (PianoPlayerView) parent;
			}
		}
	}

	public void initPopupViewChilds() {
		tv_title = (TextView) findViewById(R.id.tv_title);
		bt_single_tone = (Button) findViewById(R.id.bt_single_tone);
		bt_double_tone = (Button) findViewById(R.id.bt_double_tone);
		bt_resize = (Button) findViewById(R.id.bt_resize);
		bt_default = (Button) findViewById(R.id.bt_default);
		bt_close = (Button) findViewById(R.id.bt_close);

		bt_single_tone.setOnClickListener(this);
		bt_double_tone.setOnClickListener(this);
		bt_resize.setOnClickListener(this);
		bt_default.setOnClickListener(this);
		bt_close.setOnClickListener(this);

		fl_content = (FrameLayout) findViewById(R.id.fl_content);
		singleSection = new ToneSingleSection(mContext);
		doubleSection = new ToneDoubleSection(mContext);
		resizeSection = new ToneResizeSection(mContext);
		// Only the single section is attached at first; displayLayout later adds the chosen
		// section and removes the previous one, so the container holds one section at a time.
		fl_content.addView(singleSection);
		
		singleSection.setParent(this);
		doubleSection.setParent(this);
		resizeSection.setParent(this);

		llLayouts = new ArrayList<FrameLayout>();
		llLayouts.add(singleSection);
		llLayouts.add(doubleSection);
		llLayouts.add(resizeSection);

		// LinkedHashMap keeps insertion order, so updateTitleAndButtons visits single, double and
		// resize in that order.
		layoutButtonMap.put(singleSection, bt_single_tone);
		layoutButtonMap.put(doubleSection, bt_double_tone);
		layoutButtonMap.put(resizeSection, bt_resize);

		layoutTitleMap.put(singleSection, "音色设置");
		layoutTitleMap.put(doubleSection, "音色叠加");
		layoutTitleMap.put(resizeSection, "音色分割");

		singleSection.setVisibility(View.VISIBLE);
		doubleSection.setVisibility(View.GONE);
		resizeSection.setVisibility(View.GONE);
		
		setButtonChecked(true, bt_single_tone);
		// Marking the single section as shown makes a first click on its tab skip both the title
		// update and the display swap, while still sending its MIDI message.
		lastDisplayedLayout = singleSection;

	}
	
	@Override
	public void onClick(View v) {
		// Shared static section state is cleared before any tab action, so every tab starts from
		// the reset state.
		ToneBaseSectionView.resetSectionState();
		int id = v.getId();
		if (id == R.id.bt_single_tone) {
			actionAfterSingleClicked();
		} else if (id == R.id.bt_double_tone) {

			updateTitleAndButtons(doubleSection);
			sendMidiToneControl(doubleSection);
			displayLayout(doubleSection);
		} else if (id == R.id.bt_resize) {

			updateTitleAndButtons(resizeSection);
			sendMidiToneControl(resizeSection);
			displayLayout(resizeSection);
		} else if (id == R.id.bt_default) {
			// Stores indexes 1 and 0 under the single-section preference keys, then acts like a
			// single tab click; if that section is already shown, only the MIDI message is sent
			// again.
			PrefsUtil.putInt("singleSupClassIndex", 1);
			PrefsUtil.putInt("singleSubClassIndex", 0);
			actionAfterSingleClicked();
		} else if (id == R.id.bt_close) {
			if (mParent != null) {
				mParent.closePopupWindow();
			}
		}
	}

	private void actionAfterSingleClicked() {
		updateTitleAndButtons(singleSection);
		sendMidiToneControl(singleSection);
		displayLayout(singleSection);
	}
	/**
	 * 
	 * 发送Midi信息，对音色进行操作
	 * @param layout
	 */
	private void sendMidiToneControl(FrameLayout layout){
		if (layout != null) {
			// ToneSingleSection is tested first; other subclasses of ToneBaseSectionView, such as
			// ToneResizeSection, use the second branch, and any other layout or null is ignored.
			if (layout instanceof ToneSingleSection) {
				((ToneSingleSection)layout).sendMidiMessage();
			}else if (layout instanceof ToneBaseSectionView) {
				((ToneBaseSectionView)layout).sendMidiMessage();
			}
		}
	}
	/**
	 * 点击button更新标题与对应的button外框
	 * @param layout
	 */
	private void updateTitleAndButtons(FrameLayout layout){
		// Clicking the tab that is already shown leaves the title and button styles as they are.
		if (lastDisplayedLayout == layout) {
			return;
		}
		tv_title.setText(layoutTitleMap.get(layout));
		for (FrameLayout otherLayout : layoutButtonMap.keySet()) {
			if (otherLayout != null) {
				Button button = layoutButtonMap.get(otherLayout);
				if (otherLayout == layout) {
					setButtonChecked(true, button);
				}else {
					setButtonChecked(false, button);
				}
			}else {
				// A null key ends the loop, so the buttons for any later entries are not restyled.
				return;
			}
		}
	}

	public void displayLayout(FrameLayout layout) {
		if (lastDisplayedLayout != null) {
			if (lastDisplayedLayout == layout) {
				return;
			} else {
				// The old section is detached as well as hidden, which keeps fl_content to a
				// single child.
				fl_content.removeView(lastDisplayedLayout);
				lastDisplayedLayout.setVisibility(View.GONE);
			}
		}
		fl_content.addView(layout);
		layout.setVisibility(View.VISIBLE);
		if (layout instanceof ToneSingleSection) {
			// Gives focus to the first row of the single section's list, so that list must already
			// have at least one child view.
			singleSection.lv_select.getChildAt(0).requestFocusFromTouch();
		}
		lastDisplayedLayout = layout;

	}

	/**
	 * Only the three tab buttons have styles; for any other id, such as default or close, the
	 * drawable stays null and the color stays 0, so the button is left unchanged. Example: checked
	 * true on bt_single_tone gives the checked single drawable and white text.
	 */
	public void setButtonChecked(boolean checked, Button button) {
		Drawable drawable = null;
		int color = 0;
		if (null == button) {
			return;
		}
		int btId = button.getId();
		if (btId == R.id.bt_single_tone) {
			drawable = getResources().getDrawable(
					checked ? R.drawable.tone_singlebutton_popup_checked
							: R.drawable.tone_singlebutton_popup);
			// color holds a color resource id, not a color value; it is resolved through
			// getResources at the end.
			color = checked ? R.color.white : R.color.green;
		} else if (btId == R.id.bt_double_tone) {
			drawable = getResources().getDrawable(
					checked ? R.drawable.tone_doublebutton_popup_checked
							: R.drawable.tone_doublebutton_popup);
			color = checked ? R.color.white : R.color.green;
		} else if (btId == R.id.bt_resize) {
			drawable = getResources().getDrawable(
					checked ? R.drawable.tone_resizebutton_popup_checked
							: R.drawable.tone_resizebutton_popup);
			color = checked ? R.color.white : R.color.green;
		}
		if (drawable != null) {
			button.setBackgroundDrawable(drawable);
		}
		if (color != 0) {
			button.setTextColor(getResources().getColor(color));
		}
	}

	/**
	 * The left or right flag picks the side passed to updateUIData as true or false, and resize
	 * takes priority over double. If neither click flag is set, no section is updated;
	 * displayLayout still runs when is_back_to_section is set.
	 */
	public void updateData(int supClass, int subClass, FrameLayout myLayout) {
		if (ToneBaseSectionView.is_left_button_clicked) {
			if (ToneBaseSectionView.is_resize_enabled) {
				resizeSection.updateUIData(true,supClass, subClass);
			}else if(ToneBaseSectionView.is_double_enabled){
				doubleSection.updateUIData(true,supClass, subClass);
			}
		}else if (ToneBaseSectionView.is_right_button_clicked) {
			if (ToneBaseSectionView.is_resize_enabled) {
				resizeSection.updateUIData(false,supClass, subClass);
			}else if(ToneBaseSectionView.is_double_enabled){
				doubleSection.updateUIData(false,supClass, subClass);
			}
		}
		if (ToneBaseSectionView.is_back_to_section) {
			displayLayout(myLayout);
		}
	}

	/**
	 * Each section is null-checked, so this does nothing if initPopupViewChilds has not yet run.
	 */
	public void saveData() {
		if (singleSection != null) {
			singleSection.saveData();
		}
		if (doubleSection != null) {
			doubleSection.saveData();
		}
		if (resizeSection != null) {
			resizeSection.saveData();
		}
	}
}
