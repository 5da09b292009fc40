/*
 * A transparent PopupWindow holding one YinfuLayout that draws a note next to an anchor view.
 * showNoteWithState checks that the note fits the usable window height, requests extra ledger
 * lines, sets the layout's entity and state, centres the popup on y, and shows it again only when
 * y changed or it is hidden. A static list pools popups: obtainPopups grows it and dismisses the
 * surplus, dismissAll hides them all, and releaseAll also empties the list.
 */
package com.evtania.pianotools.ui.view.staff;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;

import com.lorlenor.entity.DataEntity;
import com.evtania.pianotools.R;
import com.evtania.pianotools.data.ConfigSelector;
import com.evtania.pianotools.data.StaffConfig;
import com.evtania.util.WindowSize;

import java.util.ArrayList;
import java.util.List;

import lib.tan8.global.TanApplication;

public class YinfuPopup extends PopupWindow {
	private Context context;
	private int state;
	/**
	 * The pool only shrinks through releaseAll.
	 */
	private static List<YinfuPopup> popups = new ArrayList<YinfuPopup>();
	private int lastY;
	private YinfuLayout layout;

	@Override
	public View getContentView() {
		return getLayout();
	}

	public YinfuPopup(Context context) {
		super(context);
		this.context = context;
		setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		setWidth(LayoutParams.WRAP_CONTENT);
		setHeight(LayoutParams.WRAP_CONTENT);
		layout = new YinfuLayout(this.context);
		setContentView(layout);
	}

	public void showNoteWithState(View view, int x, int y, DataEntity value,
			int state) {
		if (fitsInWindow(view, y)) {
			// No need to show popup which is out of screen
			this.state = state;
			showExtraLines(value);
			YinfuLayout layout = getLayout();
			layout.setEntity(value);
			layout.updateImages(this.state);
			int popupHeight = layout.getMeasuredHeight();
			// Before the first layout pass the measured height is 0, so the layout is measured at
			// its natural size in order to centre it.
			if (popupHeight == 0) {
				int widthMeasureSpec = MeasureSpec.makeMeasureSpec(0,
						MeasureSpec.UNSPECIFIED);
				int heightMeasureSpec = MeasureSpec.makeMeasureSpec(0,
						MeasureSpec.UNSPECIFIED);
				layout.measure(widthMeasureSpec, heightMeasureSpec);
				popupHeight = layout.getMeasuredHeight();
			}
			// Centres the popup on y; for y = -298 and a height of 40 the offset becomes -318.
			y = y - popupHeight / 2;
			// Skips the dismiss-and-show cycle when the popup is already shown at the same offset.
			if (y != lastY || !isShowing()) {
				if (isShowing()) {
					dismiss();
				}
                showAsDropDown(view, x, y);
				lastY = y;
			}
		}

	}
	public void showNote(View view, int x, int y, DataEntity value) {
		showNoteWithState(view, x, y, value, 0);
	}

	private boolean fitsInWindow(View view, int y) {
		int height = getAvailableHeight();
		int[] location = new int[2];
		view.getLocationInWindow(location);
		// Because y is an offset from the anchor's bottom, this sum is the popup's top in window
		// coordinates, and it must not be past the available height.
		return location[1] + +view.getHeight() + y <= height;
	}

	public int getAvailableHeight() {
		Context context = TanApplication.getContext();
		Resources res = context.getResources();
		int height = WindowSize.getHeight()
				- res.getDimensionPixelSize(R.dimen.a) - res
				.getDimensionPixelSize(R.dimen.c);
		return height;
	}

	public YinfuLayout getLayout() {
		return layout;
	}

	public void showExtraLines(DataEntity value) {
		int pline = value.getLine();
		if (ConfigSelector.getCheckedStaffConfig().equals(StaffConfig.daPubiao)) {
			if (value.isTrebleClef()) {
				if (pline >= 6 && pline < 11) {
					ExtraLinePopup.showLines(
							state == 2 ? 2 : 1,
							pline);
				} else if (pline <= -6) {
					ExtraLinePopup.showLines(
							state == 2 ? 3
									: -3, pline);
				}
			} else {
				if (pline <= -6 && pline > -11) {
					ExtraLinePopup.showLines(
							state == 2 ? -2 : -1,
							pline);
				}
			}
		} else {
			if (pline >= 6 && pline < 11) {
				ExtraLinePopup.showLines(
						state == 2 ? 2 : 1,
						pline);
			} else if (pline <= -6 && pline > -11) {
				ExtraLinePopup.showLines(
						state == 2 ? -2 : -1,
						pline);
			}
		}
	}

	public static List<YinfuPopup> obtainPopups(Context context, int num) {
		// An empty request also resets the extra lines through dismissAll.
		if (num == 0) {
			dismissAll();
		}

		while (popups.size() < num) {
			popups.add(new YinfuPopup(context));
		}
		// Surplus popups are dismissed but kept in the list for later reuse.
		if (popups.size() > num) {
			for (int i = num; i < popups.size(); i++) {
				popups.get(i).dismiss();
			}
		}
		return popups;
	}

	public static void dismissAll() {
		for (YinfuPopup p : popups) {
			p.dismiss();
		}
		ExtraLinePopup.showLines(0, 0);
	}

	public static void releaseAll() {
		for (YinfuPopup p : popups) {
			p.dismiss();
		}
		popups.clear();
		ExtraLinePopup.dismissAll();
	}
}
