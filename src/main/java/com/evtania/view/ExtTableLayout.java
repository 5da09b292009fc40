/*
 * Flattens the cells of every TableRow child into one list, row by row, and stores it as the
 * view's tag so cells can be counted and fetched by a single flat index. The list is built on
 * first access if the tag is empty, and the getters never rebuild it after that, so rows or cells
 * added later are only seen after sortLeafViewCount is called again.
 */
package com.evtania.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TableLayout;
import android.widget.TableRow;

import com.evtania.listener.TablayoutListener;

import java.util.ArrayList;

public class ExtTableLayout extends TableLayout implements TablayoutListener {

	private Context mContext;

	public ExtTableLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		initWithContext(context, attrs);
	}

	public ExtTableLayout(Context context) {
		super(context);
		initWithContext(context, null);
	}

	private void initWithContext(Context context, AttributeSet attrs) {
		this.mContext = context;
	}

	/**
	 * Every direct child must be a TableRow, or the cast throws ClassCastException. Rows of 3 and
	 * 2 cells give flat indices 0-2 for the first row and 3-4 for the second.
	 */
	public void sortLeafViewCount() {
		ArrayList<View> childViews = new ArrayList<View>();
		int rowCount = this.getChildCount();
		for (int i = 0; i < rowCount; i++) {
			TableRow row = (TableRow) this.getChildAt(i);
			int columns = row.getChildCount();
			for (int j = 0; j < columns; j++) {
				childViews.add(row.getChildAt(j));
			}
		}
		this.setTag(childViews);
	}

	public int getLeafViewCount() {
		if (this.getTag() == null) {
			this.sortLeafViewCount();
		}
		@SuppressWarnings("unchecked")
		ArrayList<View> childViews = (ArrayList<View>) this.getTag();
		return childViews.size();
	}

	public View getLeafViewAt(int position) {
		if (this.getTag() == null) {
			this.sortLeafViewCount();
		}
		// A position outside 0 to count minus one throws IndexOutOfBoundsException from the list.
		return ((ArrayList<View>) this.getTag()).get(position);
	}
}
