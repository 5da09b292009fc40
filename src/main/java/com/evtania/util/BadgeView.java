/*
 * Draws a white, bold text badge on a red rounded rectangle, or a small dot when there is no text.
 * The last constructor calls init, which sets padding, colors and margins. With a target view,
 * init wraps the target in a FrameLayout and hides the badge. Without one, it shows the badge at
 * once. show calls display, which attaches the background when none is set, places the badge with
 * applyLayoutParams and sets the shown flag. isShown reports that flag. The shown constructors all
 * pass a null target, so they always show the badge immediately.
 */
package com.evtania.util;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.ViewParent;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.TabWidget;
import android.widget.TextView;

/**
 * 此类用于提示
 */
public class BadgeView extends TextView {

	public static final int POSITION_TOP_LEFT = 1;
	public static final int POSITION_TOP_RIGHT = 2;
	public static final int POSITION_BOTTOM_LEFT = 3;
	public static final int POSITION_BOTTOM_RIGHT = 4;
	public static final int POSITION_CENTER = 5;
	private static final int DEFAULT_MARGIN_DIP = 5;
	private static final int DEFAULT_LR_PADDING_DIP = 5;
	private static final int DEFAULT_CORNER_RADIUS_DIP = 8;
	private static final int badgeColor = Color.parseColor("#E61A1A");
	/**
	 * These fields are static but are recreated in every init, so all badges share whichever fade
	 * animations the newest badge created.
	 */
	private static Animation fadeIn;
	private static Animation fadeOut;

	private Context context;
	private View target;

	private int position;
	private int horizontalMargin;
	private int verticalMargin;

	private int backgroundColor;
	private ShapeDrawable background;

	private boolean shown;
	private int targetIndex;

	public BadgeView(Context context, AttributeSet attrs) {
		this(context, attrs, android.R.attr.textViewStyle);
	}

	public BadgeView(Context context, AttributeSet attrs, int defStyle) {
		// Passes a null target and tab index 0, so init calls show instead of wrapTarget.
		this(context, attrs, defStyle, null, 0);
	}

	public BadgeView(Context context, AttributeSet attrs, int defStyle,
			View target, int tabIndex) {
		super(context, attrs, defStyle);

		init(context, target, tabIndex);
	}

	private void init(Context context, View target, int tabIndex) {
		this.context = context;
		this.target = target;
		this.targetIndex = tabIndex;

		position = POSITION_TOP_RIGHT;
		horizontalMargin = dpToPx(DEFAULT_MARGIN_DIP);
		verticalMargin = horizontalMargin;

		this.backgroundColor = badgeColor;
		this.setTypeface(Typeface.DEFAULT_BOLD);
		int paddingPixels = dpToPx(DEFAULT_LR_PADDING_DIP);
		this.setPadding(paddingPixels, 0, paddingPixels, 0);
		this.setTextColor(Color.WHITE);
		fadeIn = new AlphaAnimation(0, 1);
		fadeIn.setInterpolator(new DecelerateInterpolator());
		fadeIn.setDuration(200);

		fadeOut = new AlphaAnimation(1, 0);
		fadeOut.setInterpolator(new AccelerateInterpolator());
		fadeOut.setDuration(200);

		this.shown = false;

		if (this.target != null) {
			wrapTarget(this.target);
		} else {
			this.show();
		}
	}

	private void wrapTarget(View target) {
		LayoutParams targetParams = target.getLayoutParams();
		ViewParent parentView = target.getParent();

		FrameLayout container = new FrameLayout(context);

		// For a TabWidget, the badge sits over the tab child at targetIndex. The container is
		// added inside that child to fill it, and the tab itself is not moved.
		if (target instanceof TabWidget) {
			target = ((TabWidget) target).getChildTabViewAt(targetIndex);
			this.target = target;

			((ViewGroup) target).addView(container, new LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

			this.setVisibility(View.GONE);
			container.addView(this);
		} else {
			// Requires the target's parent to be a ViewGroup. The container takes the target's
			// index and layout params, so the surrounding layout keeps the target in the same
			// place.
			ViewGroup group = (ViewGroup) parentView;
			int index = group.indexOfChild(target);

			group.removeView(target);
			group.addView(container, index, targetParams);

			container.addView(target);

			this.setVisibility(View.GONE);
			// The badge is added after the target, so the FrameLayout draws it on top.
			container.addView(this);

			group.invalidate();
		}

	}

	public void show() {
		display(false, null);
	}

	private void display(boolean isFadeAnim, Animation anim) {
		// A background already set, for example from a style, is kept. The rounded drawable is
		// created once and reused on later calls.
		if (getBackground() == null) {
			if (background == null) {
				background = createBackground();
			}
			setBackgroundDrawable(background);
		}

		applyLayoutParams();

		if (isFadeAnim) {
			this.startAnimation(anim);
		}

		this.setVisibility(View.VISIBLE);
		shown = true;
	}

	private ShapeDrawable createBackground() {
		int radius = dpToPx(DEFAULT_CORNER_RADIUS_DIP);
		// A RoundRectShape takes eight radii, an x and y pair for each corner. With a null inset
		// the rectangle is filled. At density 2.0, 8 dp gives 16 px on every corner.
		float[] radiusArray = new float[] {radius, radius, radius, radius,
				radius, radius, radius, radius };
		RoundRectShape rr = new RoundRectShape(radiusArray, null, null);
		ShapeDrawable drawable = new ShapeDrawable(rr);
		drawable.getPaint().setColor(backgroundColor);
		return drawable;
	}

	private void applyLayoutParams() {
		FrameLayout.LayoutParams layoutParams = null;
		// Empty text gives a fixed 10 dp square, which the rounded background turns into a dot.
		// Any text makes the badge wrap its content.
		if (this.getText().length() == 0) {
			layoutParams = new FrameLayout.LayoutParams(dpToPx(10), dpToPx(10));
		} else {
			layoutParams = new FrameLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

		}
		// The margins apply only to the two edges the badge is aligned to. A position outside 1 to
		// 5 leaves default gravity and no margins.
		switch (position) {
		case POSITION_TOP_LEFT:
			layoutParams.gravity = Gravity.LEFT | Gravity.TOP;
			layoutParams.setMargins(horizontalMargin, verticalMargin, 0, 0);
			break;
		case POSITION_TOP_RIGHT:
			layoutParams.gravity = Gravity.RIGHT | Gravity.TOP;
			layoutParams.setMargins(0, verticalMargin, horizontalMargin, 0);
			break;
		case POSITION_BOTTOM_LEFT:
			layoutParams.gravity = Gravity.LEFT | Gravity.BOTTOM;
			layoutParams.setMargins(horizontalMargin, 0, 0, verticalMargin);
			break;
		case POSITION_BOTTOM_RIGHT:
			layoutParams.gravity = Gravity.RIGHT | Gravity.BOTTOM;
			layoutParams.setMargins(0, 0, horizontalMargin, verticalMargin);
			break;
		case POSITION_CENTER:
			layoutParams.gravity = Gravity.CENTER;
			layoutParams.setMargins(0, 0, 0, 0);
			break;
		}

		this.setLayoutParams(layoutParams);
	}

	@Override
	public boolean isShown() {
		return shown;
	}

	private int dpToPx(int dp) {
		// The cast truncates. 5 dp at density 1.5 is 7.5 px, which becomes 7.
		int px = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
				dp, getResources().getDisplayMetrics());
		return px;
	}

}
