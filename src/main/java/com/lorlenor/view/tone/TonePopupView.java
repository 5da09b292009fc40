/*
 * A popup panel that shows one of three tone sections (single, double and resize) at a time inside
 * one content container. It keeps the title and the three section buttons in step with the section
 * on screen. A button click first clears the static section state on ToneBaseSectionView. It then
 * refreshes the title and buttons, asks the chosen section to send its MIDI message, and swaps the
 * shown view. lastDisplayedLayout is the state these steps share: it decides whether the title,
 * button and view updates are skipped. The public constructor must inflate the layout before
 * initPopupViewChilds looks up the views.
 */
package com.lorlenor.view.tone;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.lorlenor.view.PianoPlayerViewFiller;
import com.ralvora.R;
import com.evtania.util.Logger;
import com.evtania.util.SPUtil;

import java.util.ArrayList;
import java.util.LinkedHashMap;

import lib.tan8.util.TanDebug;

public class TonePopupView extends FrameLayout implements View.OnClickListener {

	private Context mContext;
	public String tag = "POPUP";
	public ToneSingleSection singleSection;
	public ToneDoubleSection doubleSection;
	public ToneResizeSection resizeSection;

	public GridView gv_content;
	public ListView lv_select;

	// 底板容器
	private FrameLayout fl_content;

	private Button bt_single_tone;
	private Button bt_default;
	private Button bt_close;
	private Button bt_resize;
	private Button bt_double_tone;

	private TextView tv_title;
	private PianoPlayerViewFiller mParent;

	// All section layouts
	private ArrayList<FrameLayout> llLayouts;
	/**
	 * Insertion-ordered, so updateTitleAndButtons walks the sections as single, double, resize.
	 */
	private LinkedHashMap<FrameLayout, Button> layoutButtonMap = new LinkedHashMap<FrameLayout, Button>();
	private LinkedHashMap<FrameLayout, String> layoutTitleMap = new LinkedHashMap<FrameLayout, String>();
	// Currently displayed section
	private FrameLayout lastDisplayedLayout;
	private int time = 0;

	/**
	 * 初始化数据
	 * 
	 * @param context
	 */
	private TonePopupView(Context context) {
		super(context);
		init(context);
	}

	public TonePopupView(Context context, View parent) {
		super(context);
		init(context);
		// The parent is set before the children are wired, so mParent is ready before any click
		// handler can run.
		setmParent(parent);
		initPopupViewChilds();
	}

	private void init(Context context) {
		this.mContext = context;
		// The layout is inflated into this FrameLayout itself, so findViewById on this view finds
		// the popup's children.
		LayoutInflater.from(context).inflate(R.layout.popupwindow_tone, this);

		// mScv and mTestTv are assigned only in debug builds and stay null otherwise; the
		// long-click handler and onAccetTM both check for null.
		if (TanDebug.mIsDebug) {
			mScv = (ScrollView) findViewById(R.id.sv);
			mScv.setVisibility(View.VISIBLE);
			mTestTv = (TextView) findViewById(R.id.testTv);
		}
	}

	public void setmParent(View parent) {
		// A null parent, or one that is not a PianoPlayerViewFiller, leaves mParent null, and then
		// the close button does nothing.
		if (null != parent && parent instanceof PianoPlayerViewFiller)
			this.mParent = (PianoPlayerViewFiller) parent;
	}

	public void initPopupViewChilds() {
		tv_title = (TextView) findViewById(R.id.tv_title);
		// 按钮
		bt_single_tone = (Button) findViewById(R.id.bt_single_tone);

		// A long press toggles the debug log scroll view. Returning true consumes the long press,
		// so no ordinary click follows it.
		bt_single_tone.setOnLongClickListener(new OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				// The debug log view only exists in debug builds
				if (mScv == null) {
					return true;
				}
				if (mScv.getVisibility() == View.VISIBLE) {
					mScv.setVisibility(View.GONE);
				} else {
					mScv.setVisibility(View.VISIBLE);
				}
				return true;
			}
		});

		bt_double_tone = (Button) findViewById(R.id.bt_double_tone);
		bt_resize = (Button) findViewById(R.id.bt_resize);
		bt_default = (Button) findViewById(R.id.bt_default);
		bt_close = (Button) findViewById(R.id.bt_all_silent);

		bt_single_tone.setOnClickListener(this);
		bt_double_tone.setOnClickListener(this);
		bt_resize.setOnClickListener(this);

		bt_default.setOnClickListener(this);
		bt_close.setOnClickListener(this);

		// 底板容器
		fl_content = (FrameLayout) findViewById(R.id.fl_content);
		// Each section is created once and reused. Only the single section is added to fl_content
		// here; displayLayout attaches the others when needed.
		singleSection = new ToneSingleSection(mContext);
		doubleSection = new ToneDoubleSection(mContext);
		resizeSection = new ToneResizeSection(mContext);

		fl_content.addView(singleSection);

		singleSection.setParent(this);
		doubleSection.setParent(this);
		resizeSection.setParent(this);

		llLayouts = new ArrayList<FrameLayout>();
		llLayouts.add(singleSection);
		llLayouts.add(doubleSection);
		llLayouts.add(resizeSection);
		// Map each section layout to its button and title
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
		// The popup starts on the single section. A later single-tone click therefore skips the
		// title, button and view updates, but it still sends the MIDI message.
		lastDisplayedLayout = singleSection;
	}

	@Override
	public void onClick(View v) {
		// The static section state is shared by all sections, so it is cleared before any button
		// is handled.
		ToneBaseSectionView.resetSectionState();

		switch (v.getId()) {
		case R.id.bt_single_tone:
			actionAfterSingleClicked();
			break;
		case R.id.bt_double_tone:
			// The order matters. updateTitleAndButtons compares against lastDisplayedLayout, and
			// displayLayout then replaces it. If the view were swapped first, the comparison would
			// match and the title and buttons would stay stale.
			updateTitleAndButtons(doubleSection);
			sendMidiToneControl(doubleSection);
			displayLayout(doubleSection);
			break;
		case R.id.bt_resize:
			updateTitleAndButtons(resizeSection);
			sendMidiToneControl(resizeSection);
			displayLayout(resizeSection);
			break;

		case R.id.bt_default:
			// Two indices are stored under the single-section preference keys, and then the same
			// steps as the single-tone button run.
			SPUtil.putInt("singleSupClassIndex", 1);
			SPUtil.putInt("singleSubClassIndex", 0);
			actionAfterSingleClicked();

			break;
		case R.id.bt_all_silent:
			if (null != mParent)
				mParent.closePopupWindow();
			break;
		}
	}

	/**
	 * Single tone
	 */
	private void actionAfterSingleClicked() {
		updateTitleAndButtons(singleSection);
		sendMidiToneControl(singleSection);
		displayLayout(singleSection);
	}

	/**
	 * Notify midi to change tone
	 * 
	 * @param mLayout
	 */
	private void sendMidiToneControl(FrameLayout mLayout) {
		if (null == mLayout)
			return;
		// ToneSingleSection is tested first. Any other FrameLayout that is not a
		// ToneBaseSectionView sends no message.
		if (mLayout instanceof ToneSingleSection) {
			((ToneSingleSection) mLayout).sendMidiMessage();
		} else if (mLayout instanceof ToneBaseSectionView) {
			((ToneBaseSectionView) mLayout).sendMidiMessage();
		}
	}

	/**
	 * Update page title and state of buttons
	 * 
	 * @param mLayout
	 */
	private void updateTitleAndButtons(FrameLayout mLayout) {
		// If the section is already shown, the title and button states are left unchanged.
		if (lastDisplayedLayout == mLayout)
			return;
		tv_title.setText(layoutTitleMap.get(mLayout));
		// Check the button of the given layout, uncheck the others
		for (FrameLayout keyItem : layoutButtonMap.keySet()) {
			if (keyItem != null) {
				Button valueItem = layoutButtonMap.get(keyItem);
				if (keyItem == mLayout) {
					setButtonChecked(true, valueItem);
				} else {
					setButtonChecked(false, valueItem);
				}
			} else {
				break;
			}
		}
	}

	/**
	 * Show the given section layout in place of the current one
	 * 
	 * @param mLayout
	 *            指定展示布局
	 */
	public void displayLayout(FrameLayout mLayout) {
		// Example: with single shown, switching to double removes single from fl_content, hides
		// it, then adds and shows double. Passing the section already shown returns early. Adding
		// a view that already has a parent would throw.
		if (lastDisplayedLayout != null) {
			if (lastDisplayedLayout == mLayout)
				return;
			fl_content.removeView(lastDisplayedLayout);
			lastDisplayedLayout.setVisibility(View.GONE);
		}
		fl_content.addView(mLayout);
		mLayout.setVisibility(View.VISIBLE);

		// Focus the first list item
		if (mLayout instanceof ToneSingleSection) {
			// getChildAt counts only the rows currently laid out, so this focuses the first
			// visible row of the single section's list.
			singleSection.lv_select.getChildAt(0).requestFocusFromTouch();
		}
		lastDisplayedLayout = mLayout;
	}

	/**
	 * 单音 双音 分割 按钮选中状态
	 * 
	 * @param isChecked
	 * @param view
	 */
	public void setButtonChecked(boolean isChecked, Button view) {
		// Null buttons and any button other than the three section buttons are left unchanged,
		// because backgroundRes and textColorRes stay 0.
		if (null != view) {
			// Example: bt_single_tone with isChecked true gets the checked drawable and white
			// text; unchecked, it gets the plain drawable and green text.
			int backgroundRes = 0;
			int textColorRes = 0;
			switch (view.getId()) {
			// 单音
			case R.id.bt_single_tone:
				backgroundRes = isChecked ? R.drawable.tone_singlebutton_popup_checked
						: R.drawable.tone_singlebutton_popup;
				textColorRes = isChecked ? R.color.white : R.color.green;
				break;
			// 双音
			case R.id.bt_double_tone:
				backgroundRes = isChecked ? R.drawable.tone_doublebutton_popup_checked
						: R.drawable.tone_doublebutton_popup;
				textColorRes = isChecked ? R.color.white : R.color.green;
				break;
			case R.id.bt_resize:
				backgroundRes = isChecked ? R.drawable.tone_resizebutton_popup_checked
						: R.drawable.tone_resizebutton_popup;
				textColorRes = isChecked ? R.color.white : R.color.green;
				break;
			}
			if (backgroundRes != 0) {
				view.setBackgroundDrawable(getResources().getDrawable(backgroundRes));
			}
			if (textColorRes != 0) {
				view.setTextColor(getResources().getColor(textColorRes));
			}
		}
	}

	public void updateData(int index, int position,
			FrameLayout mParrentLayoutForUpdate) {
		// A left selection passes true and a right selection passes false. If resize and double
		// are both enabled, resize takes priority.
		if (ToneBaseSectionView.is_left_button_clicked) {
			if (ToneBaseSectionView.is_resize_enabled) {
				resizeSection.updateUIData(true, index, position);
			} else if (ToneBaseSectionView.is_double_enabled) {
				doubleSection.updateUIData(true, index, position);
			}
		} else if (ToneBaseSectionView.is_right_button_clicked) {
			if (ToneBaseSectionView.is_resize_enabled) {
				resizeSection.updateUIData(false, index, position);
			} else if (ToneBaseSectionView.is_double_enabled) {
				doubleSection.updateUIData(false, index, position);
			}
		}
		// When the static flag asks for it, the given parent section is shown again through
		// displayLayout.
		if (ToneBaseSectionView.is_back_to_section) {
			displayLayout(mParrentLayoutForUpdate);
		}
	}

	/**
	 * Save data of all sections
	 */
	public void saveData() {
		if (singleSection != null)
			singleSection.saveData();
		if (doubleSection != null)
			doubleSection.saveData();
		if (resizeSection != null)
			resizeSection.saveData();
	}

	Handler mHandler;

	private ScrollView mScv;
	private TextView mTestTv;

	public void onAccetTM(final String msg) {
		if (mHandler == null) {
			// The handler is created on the first call and bound to the Looper of the calling
			// thread; later posts run on that thread.
			mHandler = new Handler();
		}
		// Messages are dropped unless the debug views exist. Each one is appended as a line, the
		// view scrolls to the bottom, and the message is written to the file logger.
		if (mTestTv != null) {
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					mTestTv.append(msg + "\r\n");
					mScv.fullScroll(ScrollView.FOCUS_DOWN);
					Logger.logToFileWhenEnabled("onAccetTM", msg);
				}
			});
		}
	}

}
