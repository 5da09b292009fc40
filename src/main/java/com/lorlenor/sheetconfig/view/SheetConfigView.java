/*
 * Builds four buttons, one per read-sheet setting, stacked in horizontal rows. Each button's text
 * shows the value stored in QuestionManager, and a press starts the matching settings screen. The
 * texts are refreshed when the view is built and again whenever its window becomes visible.
 */
package com.lorlenor.sheetconfig.view;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.lorlenor.tool.readsheet.QuestionManager;
import com.lorlenor.tool.readsheet.ReadSheetConfigClef;
import com.lorlenor.tool.readsheet.ReadSheetConfigCount;
import com.lorlenor.tool.readsheet.ReadSheetConfigTone;
import com.lorlenor.tool.readsheet.ReadSheetConfigToneMark;

/**
 * Entries of the read-sheet settings (question count, clef, key, accidentals), each showing its
 * current value; a press opens that setting's screen. The values are read again whenever the view
 * becomes visible. The entries are laid out in rows of {@code columns}.
 */
public class SheetConfigView extends LinearLayout {

	private final Activity activity;
	private final Button[] entries = new Button[4];
	/**
	 * Kept in the same order as the texts render writes, so entry i opens the screen for the value
	 * it shows.
	 */
	private final Class<?>[] screens = { ReadSheetConfigCount.class, ReadSheetConfigClef.class, ReadSheetConfigTone.class,
			ReadSheetConfigToneMark.class };

	protected SheetConfigView(Activity activity, int columns) {
		super(activity);
		this.activity = activity;
		setOrientation(VERTICAL);
		LinearLayout row = null;
		for (int i = 0; i < entries.length; i++) {
			// A new row starts at every multiple of columns: with 2, entries 0 and 1 share one row
			// and entries 2 and 3 another; with 1, each entry gets its own row.
			if (i % columns == 0) {
				row = new LinearLayout(activity);
				row.setOrientation(HORIZONTAL);
				addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
			}
			final int index = i;
			entries[i] = new Button(activity);
			entries[i].setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					SheetConfigView.this.activity.startActivity(new Intent(SheetConfigView.this.activity, screens[index]));
				}
			});
			// A width of zero with weight 1 shares each row's width equally among its entries.
			row.addView(entries[i], new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		}
		render();
	}

	@Override
	protected void onWindowVisibilityChanged(int visibility) {
		super.onWindowVisibilityChanged(visibility);
		// Only becoming visible re-reads the values, for example when a settings screen closes and
		// this window shows again.
		if (visibility == VISIBLE) {
			render();
		}
	}

	private void render() {
		QuestionManager manager = QuestionManager.getInstance();
		entries[0].setText("题目数量: " + manager.getCount());
		entries[1].setText("谱号: " + QuestionManager.CLEFS[manager.getClefIndex()]);
		entries[2].setText("调号: " + QuestionManager.TONES[manager.getToneIndex()]);
		entries[3].setText("升降号: " + QuestionManager.TONE_MARKS[manager.getToneMarkIndex()]);
	}
}
