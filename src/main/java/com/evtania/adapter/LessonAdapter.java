/*
 * Gives each lesson one row: getView builds a vertical row of a title and a category text through
 * ViewHolder when no recycled row is offered, then binds the lesson at that position. The holder
 * is stored as the row's tag, so a recycled row is rebound without rebuilding its children.
 */
package com.evtania.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtania.entity.ToolTeachEntity;

import java.util.List;

/**
 * Teaching material list: each row shows a lesson's title and, below it, its category. The
 * adapter shows the caller's list object itself.
 */
public class LessonAdapter extends BaseAdapter {

	private final List<ToolTeachEntity> lessons;
	private final Context context;

	public LessonAdapter(List<ToolTeachEntity> lessons, Context context) {
		this.lessons = lessons;
		this.context = context;
	}

	@Override
	public int getCount() {
		// A null list reads as zero rows, so getView is never asked for a position.
		return lessons == null ? 0 : lessons.size();
	}

	@Override
	public Object getItem(int position) {
		return lessons.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Every row this adapter builds carries its ViewHolder as tag, which the cast below relies
		// on.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = holder.build(context);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		ToolTeachEntity lesson = lessons.get(position);
		// the title falls back to the lesson name when the server sends none
		String title = !TextUtils.isEmpty(lesson.getLesson_title()) ? lesson.getLesson_title() : lesson.getLesson_name();
		holder.titleText.setText(title);
		String category = lesson.getLesson_category();
		holder.categoryText.setText(category);
		// A null or empty category is hidden with GONE so no blank gap sits under the title;
		// VISIBLE is set again each time because a recycled row may have been hidden.
		holder.categoryText.setVisibility(TextUtils.isEmpty(category) ? View.GONE : View.VISIBLE);
		return convertView;
	}

	static class ViewHolder {
		TextView titleText;
		TextView categoryText;

		View build(Context context) {
			// 12 dp in pixels; at density 2.0 this gives 24 px of padding on each side.
			int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
			LinearLayout row = new LinearLayout(context);
			row.setOrientation(LinearLayout.VERTICAL);
			row.setPadding(padding, padding, padding, padding);
			titleText = new TextView(context);
			titleText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
			titleText.setTextColor(Color.BLACK);
			categoryText = new TextView(context);
			categoryText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
			categoryText.setTextColor(Color.GRAY);
			row.addView(titleText);
			row.addView(categoryText);
			row.setTag(this);
			return row;
		}
	}
}
