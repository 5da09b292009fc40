/*
 * A bottom-bar tab that adds a count badge, Checkable state and an optional two-label text to
 * BottomTabView. The base constructor inflates the layout from getBottomView; this constructor
 * then finds the badge view and reads the styled attributes. When a label array is present, index
 * 0 is shown when unselected and index 1 when selected, and it overrides titles passed to setAtt.
 * The Checkable methods map onto the View selected state, so setSelected is where icon state,
 * label text and color are updated.
 */
package com.evtania.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Checkable;
import android.widget.ImageView;
import android.widget.TextView;

import com.tan.R;

/**
 * 底部菜单栏
 */
public class BottomIconView extends BottomTabView implements Checkable {
	/**
	 * Any array set here needs at least two entries before setSelected(true) reads index 1.
	 */
	private CharSequence[] mTagsResId = null;
	private TextView mTvPoint;

	public BottomIconView(Context context) {
		this(context, null);
	}

	public BottomIconView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mTvPoint = (TextView) findViewById(R.id.hj);
		applyAttributes(attrs);
	}

	/**
	 * Shows the number as badge text. clearBadgeText empties the badge and sets it to GONE, so it
	 * takes no space.
	 */
	public void setBadgeText(int textCount) {
		mTvPoint.setText(textCount + "");
		mTvPoint.setVisibility(View.VISIBLE);
	}

	public void clearBadgeText() {
		mTvPoint.setText("");
		mTvPoint.setVisibility(View.GONE);
	}

	public void setAtt(int iconId, String title) {
		mb_imvBottom.setImageResource(iconId);
		mb_lblBottom.setTextColor(TEXT_COLOR_NORMAL);
		if (mTagsResId == null)
			mb_lblBottom.setText(title);
		else
			mb_lblBottom.setText(mTagsResId[0]);
	}

	public void setAtt(int iconId, int titleId) {
		mb_imvBottom.setImageResource(iconId);
		mb_lblBottom.setTextColor(TEXT_COLOR_NORMAL);
		if (mTagsResId == null)
			mb_lblBottom.setText(getResources().getString(titleId));
		else
			mb_lblBottom.setText(mTagsResId[0]);
	}

	@Override
	public void setSelected(boolean isSelected) {
		super.setSelected(isSelected);
		mb_imvBottom.setSelected(isSelected);
		mb_lblBottom.setSelected(isSelected);
		if (mTagsResId != null)
			mb_lblBottom.setText(mTagsResId[isSelected ? 1 : 0]);
		mb_lblBottom.setVisibility(View.VISIBLE);
		mb_lblBottom.setTextColor(isSelected ? TEXT_COLOR_UNNORMAL : TEXT_COLOR_NORMAL);
	}

	/**
	 * Only stores the colors. They show on the next setSelected or setAtt call, which read these
	 * fields.
	 */
	public void setTextColor(int normalColor, int selectedColor) {
		this.TEXT_COLOR_UNNORMAL = selectedColor;
		this.TEXT_COLOR_NORMAL = normalColor;
	}
	/**
	 * 把icon显示完整
	 * @param res
	 */
	public void setIcon(int res) {
		mb_imvBottom.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
		mb_imvBottom.setImageResource(res);
	}

	/**
	 * Text from tabLabel wins over the labels array, and with neither the label is hidden. The
	 * TypedArray is recycled once all values have been read.
	 */
	protected void applyAttributes(AttributeSet attrs) {
		TypedArray a = getContext().obtainStyledAttributes(attrs,
				R.styleable.v);
		Drawable image = a.getDrawable(R.styleable.v_tabIcon);
		Drawable background = a.getDrawable(R.styleable.v_tabBackground);
		String text = a.getString(R.styleable.v_tabLabel);
		mTagsResId = a.getTextArray(R.styleable.v_tabLabels);
		if (background != null)
			setBackgroundDrawable(background);
		if (image != null) {
			mb_imvBottom.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
			mb_imvBottom.setImageDrawable(image);
		}
		if (text != null)
			mb_lblBottom.setText(text);
		else {
			if (mTagsResId != null)
				mb_lblBottom.setText(mTagsResId[0]);
			else
				mb_lblBottom.setVisibility(View.GONE);
		}
		a.recycle();
	}

	@Override
	public void setChecked(boolean checked) {
		setSelected(checked);
	}

	@Override
	public boolean isChecked() {
		return isSelected();
	}

	@Override
	public void toggle() {
		setSelected(!isSelected());
	}

	public void setTags(CharSequence[] strs) {
		mTagsResId = strs;
	}

	@Override
	public View getBottomView(Context context) {
		return inflate(context, R.layout.ag, null);
	}

}
