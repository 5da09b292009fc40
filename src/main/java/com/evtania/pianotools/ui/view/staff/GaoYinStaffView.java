/*
 * A FrameLayout staff view that stacks a clef image, a stretched staff-lines image and a
 * key-signature image, and places them by fractions of its own size in onLayout. showNotes clears
 * earlier popups, draws extra lines, and then, depending on staffType, either shows one YinfuPopup
 * per note at a height from lineToY or plays each note through SoundManager. updateNotes compares
 * a new list with the entities that showNotes recorded: matched notes switch their own popup to
 * image state 1, and unmatched ones are shown in popups from YinfuPopup's static pool. notePopups
 * and entities carry state between these calls, so showNotes must run before updateNotes.
 */
package com.evtania.pianotools.ui.view.staff;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.lorlenor.control.sound.SoundManager;
import com.lorlenor.entity.DataEntity;
import com.evtania.pianotools.data.DiaohaoConfig;
import com.evtania.util.ListUtil;

import java.util.List;

public class GaoYinStaffView extends FrameLayout implements Staff {
	protected ImageView clefView;
	/**
	 * Used only for the staff lines, so that image covers the whole view.
	 */
	private final LayoutParams fillParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
	private LayoutParams wrapParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
	private Context context;
	/**
	 * Starts empty so resetPopups and dismissPopups can loop over it before any showNotes call.
	 */
	private YinfuPopup[] notePopups = new YinfuPopup[0];
	/**
	 * Stays null with the three framework constructors, and then showNotes neither shows popups
	 * nor plays sound, because both branches compare a constant against it.
	 */
	private Staff.Type staffType;
	private ImageView staffLinesView;
	protected ImageView sharpFlatView;
	private List<DataEntity> entities;
	@SuppressWarnings("unused")
	private final static String TAG = GaoYinStaffView.class.getSimpleName();

	public GaoYinStaffView(Context context) {
		super(context);
		initViews();
	}

	public GaoYinStaffView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews();
	}

	public GaoYinStaffView(Context context, AttributeSet attrs, int style) {
		super(context, attrs, style);
		initViews();
	}

	public GaoYinStaffView(Context context, Staff.Type staffType) {
		this(context);
		this.staffType = staffType;
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int w = Math.abs(l - r);
		int h = Math.abs(t - b);
		// Both sizes are divided below, so a zero-sized pass is skipped.
		if (w <= 0 || h <= 0) {
			return;
		}
		final int spaceInMogu = h / 40;
		 staffLinesView.layout(0, 0, w, h);
		// layout the clef
		clefView.layout(w / 20, 0, w / 10, h);
		// Horizontally the key signature spans w/10 to w/3, just right of the clef at w/20 to
		// w/10; for w = 600 that is 30 to 60 for the clef and 60 to 200 for the key signature.
		int fbTop = h / 4;
		// The bottom is the top plus the measured height, raised by spaceInMogu. For example, h =
		// 400 and a measured height of 60 give top 100 and bottom 150.
		int fbBottom = fbTop - spaceInMogu + sharpFlatView.getMeasuredHeight();
		sharpFlatView.layout(w / 10, fbTop, w / 3, fbBottom);
	}

	/**
	 * Runs from every constructor. FrameLayout draws children in the order they are added, so the
	 * staff lines are drawn over the clef and the key signature is drawn over both.
	 */
	public void initViews() {
		context = getContext();
		addClefView(); // clefView
		addStaffLines();
		sharpFlatView = new ImageView(context);
		addView(sharpFlatView, wrapParams);
	}

	public void addClefView() {
		clefView = new ImageView(getContext());
		clefView.setImageResource(Resourse.clefImageRes);
		addView(clefView, wrapParams);
	}

	public void addStaffLines() {
		staffLinesView = new ImageView(getContext());
		staffLinesView.setScaleType(ImageView.ScaleType.FIT_XY);
		staffLinesView.setImageResource(Resourse.staffLinesImageRes);
		addView(staffLinesView, fillParams);
	}

	@Override
	public void setKeySignature(DiaohaoConfig diaohao) {
		// A resource of 0 means no key signature, and clearing the drawable removes any earlier
		// one.
		if (diaohao.sharpFlatImageRes != 0) {
			sharpFlatView.setImageResource(diaohao.getSharpFlatImageRes());
		} else {
			sharpFlatView.setImageDrawable(null);
		}
	}

	@Override
	public void showNotes(List<DataEntity> values) {
		dismissPopups();
		showExtraLines();
		// Set on every call, so after an empty list updateNotes matches no earlier note.
		// notePopups is indexed in step with entities, because updateNotes uses
		// entities.indexOf to find a note's popup.
		notePopups = new YinfuPopup[values == null ? 0 : values.size()];
		this.entities = values;
		if (ListUtil.isNotEmpty(values)) {
			for (int i = 0; i < values.size(); i++) {
				DataEntity value = values.get(i);
				// Popups sit at two fifths of the width, for example x = 200 for a width of 500,
				// and start in image state 2.
				if (Staff.Type.识谱.equals(this.staffType)) {
					notePopups[i] = new YinfuPopup(context);
					int y = lineToY(value.getLine());
					notePopups[i].showNoteWithState(staffLinesView, getWidth() / 5 * 2, y, value, 2);
				} else if (Staff.Type.听音.equals(this.staffType)) {
					SoundManager.getInstance().playKey(value.getNote(), 1.0F);
				}
			}
		}
	}

	@Override
	public void updateNotes(List<DataEntity> values) {
		// Every popup from showNotes is returned to state 2 first, so only notes found again below
		// end up in state 1.
		resetPopups();
		if (ListUtil.isEmpty(values)) {
			YinfuPopup.dismissAll();
		} else {
			// The pool is grown to values.size(), and pool popups past that size are dismissed.
			List<YinfuPopup> popups = YinfuPopup.obtainPopups(context, values.size());
			for (int i = 0; i < values.size(); i++) {
				DataEntity value = values.get(i);
				// entities is set by a showNotes call with a list, and this line needs it to be
				// set.
				int index = entities.indexOf(value);
				// A note not shown by showNotes goes in the pool popup at the same position, at
				// half the width, in state 0 through showNote.
				if (index < 0) {
					YinfuPopup popup = popups.get(i);
					int y = lineToY(value.getLine());
					popup.showNote(staffLinesView, getWidth() / 2, y, value);
				} else {
					// The pool popup at this position is dismissed so it does not keep showing an
					// earlier unmatched note.
					YinfuPopup popup = notePopups[index];
					if (popup != null) {
						popup.getLayout().updateImages(1);
						popups.get(i).dismiss();
					}
				}
			}
		}
	}

	public void showExtraLines() {
		int line1 = 10;
		int top = lineToY(line1);
		int line2 = -6;
		int bottom = lineToY(line2);
		ExtraLinePopup.createLinePopups(staffLinesView, getWidth(), top, bottom, getLineSpacing() * 2);
	}

	private int lineToY(int line) {
		int lineSpacing = getLineSpacing();
		int h = getHeight();
		int offset = -(h / 2) - lineSpacing * line;
		return offset;
	}

	public int getLineSpacing() {
		// Each integer step truncates: for h = 520 this is 10, then 140, 35, 175 and finally 19.
		return getHeight() / 52 * 14 / 4 * 5 / 9;
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// Dismisses the popups so none stays on screen after the view leaves the window.
		dismissPopups();
	}

	public void resetPopups() {
		for (YinfuPopup popup : notePopups) {
			if (popup != null) {
				popup.getLayout().updateImages(2);
			}
		}
	}

	public void dismissPopups() {
		// Empties the shared pool and the extra lines as well as this view's own popups.
		YinfuPopup.releaseAll();
		for (YinfuPopup popup : notePopups) {
			if (popup != null) {
				popup.dismiss();
			}
		}
	}
}
