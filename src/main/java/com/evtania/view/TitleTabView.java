/*
 * Draws a row of tab titles above a ViewPager, with a thin underline under the selected title, and
 * keeps both in step with paging. attachViewPager reads the page titles from the adapter, builds
 * the labels through setTitleItemForTab, sends label clicks to setCurrentItem and registers this
 * view as the pager's listener. During a drag, onPageScrolled feeds tabJump, which slides and
 * stretches the underline between the selected page and its neighbour. onPageSelected recolours
 * labels through changeLbl and records the page, and each scroll-state change scrolls the strip
 * with scrollTab. Each callback is then passed on to the listener given through
 * setOnPageChangeListener.
 */
package com.evtania.view;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.OvershootInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tan.R;
import com.evtania.util.UIBeautify;
import com.evtania.util.WindowSize;

import java.util.ArrayList;
import java.util.List;

import lib.tan8.util.ScreenTools;

/**
 * The labels, slot widths and underline params set by setTitleItem or setTitleItemForTab are the
 * shared state that tabMove, tabJump, toScroll and changeLbl read, so one of those two setup
 * methods must run first.
 */
public class TitleTabView extends LinearLayout implements OnPageChangeListener {

	/**
	 * Measured at the end of setTitleItemForTab and scrolled by scrollTab.
	 */
	private HorizontalScrollView mb_hcrTab;
	/**
	 * Row holding one child per title; attachViewPager attaches click listeners to its children by
	 * index.
	 */
	private LinearLayout mb_layoutCusTitle;
	private ImageView mb_imvScrollTitle;
	/**
	 * Underline params as inflated; tabMove and both setup methods change and reuse them, while
	 * tabJump and toScroll set fresh params instead.
	 */
	private LayoutParams mb_layoutParams;
	private Context mb_context;
	/**
	 * 滑动条目的长度
	 */
	private int mb_itemWidth;
	/**
	 * 滚动到当前选项卡的左侧坐标值
	 */
	private float mCurrentCheckedRadioLeft, mCurrentCheckedRadioLeftForSearch;
	/**
	 * 最大滚动长度
	 */
	private float mb_scrollWidth;
	/**
	 * The constructor takes the display width; setTitleItemForTab overwrites it with
	 * WindowSize.getWidth(), and drag offsets are divided by it.
	 */
	private int mb_srcWidth;
	/**
	 * TAB 控制的ViewPager对象
	 */
	private ViewPager mViewPager;
	/**
	 * Receives each pager callback after this view has handled it.
	 */
	private OnPageChangeListener mOnPageChangeListener; // 观察者设计模式，控制该监听行为
	private Integer moveI;
	/**
	 * Badge labels in page order; only setTitleItem adds to this list, and showMessageNotify and
	 * disMissMessageNotify index into it.
	 */
	private List<TextView> badgeViews = new ArrayList<TextView>();
	/**
	 * Title labels in page order, so index i matches pager page i.
	 */
	private List<TextView> lblsViews = new ArrayList<TextView>();
	/**
	 * Index of the label currently drawn in the selected colour.
	 */
	private int pageIn = 0;
	/**
	 * Slot width when titles are spread evenly across the screen, or 0 when they overflow and the
	 * row scrolls; tabJump uses it to centre the underline under the text.
	 */
	private int isWeight = 0;
	/**
	 * Last page reported by onPageSelected; onPageScrolled compares it with the dragged position
	 * to pick the neighbour page.
	 */
	private int pageItem=0;

	public TitleTabView(final Context context) {
		this(context, null);
	}

	public TitleTabView(final Context context, final AttributeSet attrs) {
		super(context, attrs);
		this.mb_context = context;
		View layout = LayoutInflater.from(context).inflate(R.layout.bj, this,
				true);
		mb_layoutCusTitle = (LinearLayout) layout.findViewById(R.id.ch);
		mb_hcrTab = (HorizontalScrollView) layout.findViewById(R.id.aO);
		mb_hcrTab.setBackgroundColor(getResources().getColor(R.color.w));
		mb_imvScrollTitle = (ImageView) layout.findViewById(R.id.br);
		mb_imvScrollTitle.setBackgroundColor(UIBeautify.COLOR_NAV_BAR_LINE);
		mb_layoutParams = (LinearLayout.LayoutParams) mb_imvScrollTitle.getLayoutParams();
		WindowManager wm = (WindowManager) getContext().getSystemService(
				Context.WINDOW_SERVICE);
		mb_srcWidth =  wm.getDefaultDisplay().getWidth();
		this.setBackgroundColor(UIBeautify.COLOR_PAGE_BG);
	}
	

	/**
	 * Builds fixed-width slots from an item layout that holds a title and a badge. For example, a
	 * 1080-pixel screen and 4 names give 270-pixel slots and a 270-pixel underline. An empty list
	 * throws ArithmeticException at the division, and new labels and badges are appended to the
	 * existing lists.
	 */
	public void setTitleItem(List<String> names) {
		int count = names.size();
		mb_itemWidth = mb_srcWidth / count; // 每个条目的宽度
		for (int i = 0; i < count; i++) {
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(mb_itemWidth,
					LayoutParams.MATCH_PARENT);
			layoutParams.gravity = Gravity.CENTER;
			View customLayout = LayoutInflater.from(mb_context).inflate(
					R.layout.aG, null);
			TextView lblTitle = (TextView) customLayout.findViewById(R.id.dz);
			TextView lblMessageNotify = (TextView) customLayout
					.findViewById(R.id.dB);
			lblTitle.setText(names.get(i));
			// Only the first title starts selected, matching pageIn's initial value of 0.
			if (0 == i)
				lblTitle.setTextColor(UIBeautify.COLOR_TEXT_SELECTED);
			else
				lblTitle.setTextColor(UIBeautify.COLOR_TEXT_NORMAL);
			mb_layoutCusTitle.addView(customLayout, layoutParams);
			lblsViews.add(lblTitle);
			badgeViews.add(lblMessageNotify);
		}
		/* 设置滑块宽度 */
		mb_layoutParams.width = mb_itemWidth;
		mb_imvScrollTitle.setLayoutParams(mb_layoutParams);
	}

	public void attachViewPager(final ViewPager viewPager) {
		mViewPager = viewPager;
		if (viewPager != null) {
			PagerAdapter adapter = viewPager.getAdapter();

			if (viewPager.getAdapter() == null) {
				throw new IllegalStateException(
						"ViewPager does not have adapter getInstance.");
			}
			// Each page must return a non-null title, because toString is called on it.
			List<String> titles = new ArrayList<String>(adapter.getCount());
			for (int i = 0; i < adapter.getCount(); i++) {
				titles.add(adapter.getPageTitle(i).toString());
			}
			setTitleItemForTab(titles);
			// The children are the labels added by setTitleItemForTab, so child i selects page i.
			for (int i = 0; i < getItemLayout().getChildCount(); i++) {
				final int index = i;
				getItemLayout().getChildAt(i).setOnClickListener(
						new OnClickListener() {
							@Override
							public void onClick(View v) {
								viewPager.setCurrentItem(index);
							}
						});
			}
			// Replaces any listener already on the pager; other code must register through this
			// view's setOnPageChangeListener to keep getting events.
			viewPager.setOnPageChangeListener(this);
		}
	}

	/**
	 * Chooses a layout from the total text width, which is each title's width plus 20dp. If the
	 * sum reaches the screen width, the row wraps its content and labels keep their natural width,
	 * so the strip scrolls. Otherwise the row is exactly screen width and the labels share it by
	 * weight. Example: four 200-pixel titles with 20dp = 60 pixels sum to 1040, which is below
	 * 1080, so each slot gets 270 pixels.
	 */
	public void setTitleItemForTab(List<String> name) {
		// Clears the old labels and resets the selection so the method can run again for new
		// titles; badgeViews is not touched.
		mb_layoutCusTitle.removeAllViews();
		pageIn = 0;
		lblsViews.clear();
		int TotalTextLength = 0;// 自适应宽度的总长度。
		for (int i = 0; i < name.size(); i++) {
			TextView tv=new TextView(mb_context);
			tv.setSingleLine(true);
			tv.setGravity(Gravity.CENTER);
			tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, mb_context.getResources().getDimension(R.dimen.b));
			tv.setText(name.get(i));
			lblsViews.add(tv);
			TotalTextLength += getTextViewLength(tv)+ WindowSize.dipToPx(20);
		}
		// From here on, drag math uses WindowSize's width rather than the constructor's value.
		mb_srcWidth = WindowSize.getWidth();
		int isStretch = 0;
		if (TotalTextLength >= mb_srcWidth) {
			ViewGroup.LayoutParams layoutParams = mb_layoutCusTitle
					.getLayoutParams();
			layoutParams.width = LayoutParams.WRAP_CONTENT;
			mb_layoutCusTitle.setLayoutParams(layoutParams);
			isStretch = TotalTextLength / name.size();
			isWeight = 0;
		} else {
			// 平均划分模式
			ViewGroup.LayoutParams layoutParams = mb_layoutCusTitle
					.getLayoutParams();
			layoutParams.width = mb_srcWidth;
			mb_layoutCusTitle.setLayoutParams(layoutParams);
			// A non-zero isWeight marks the even mode for tabJump; an empty list throws
			// ArithmeticException here.
			isWeight = mb_srcWidth / name.size();
		}
		for (int i = 0; i < lblsViews.size(); i++) {
			TextView lable = lblsViews.get(i);
			if (0 == i) {
				lable.setTextColor(UIBeautify.COLOR_TEXT_SELECTED);
				// The first title's text plus padding sizes the underline at first, but the params
				// assigned at the end of the method replace these.
				int len = (int) lable.getPaint().measureText(name.get(i));
				mb_imvScrollTitle
						.setLayoutParams(new LinearLayout.LayoutParams(
								len + lable.getPaddingLeft()
										+ lable.getPaddingRight(), WindowSize.dipToPx(1.5F)));
			} else
				lable.setTextColor(UIBeautify.COLOR_TEXT_NORMAL);
			
			LayoutParams linearLayoutParams;
			if (isStretch == 0) {
				linearLayoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
				linearLayoutParams.weight = 1;
			} else {
				linearLayoutParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
			}
			// Margins are added only in the scrolling mode, where isWeight is 0.
			if(isWeight ==0)
				linearLayoutParams.setMargins(ScreenTools.dip2px(10), ScreenTools.dip2px(5), ScreenTools.dip2px(10), ScreenTools.dip2px(5));
			linearLayoutParams.gravity = Gravity.CENTER;
			mb_layoutCusTitle.addView(lable, linearLayoutParams);
		}
		mb_itemWidth = mb_srcWidth / name.size(); // 每个条目的宽度
		/* 设置滑块宽度 */
		mb_layoutParams.width = mb_itemWidth;
		mb_layoutParams.height = WindowSize.dipToPx(1.5F);
		mb_imvScrollTitle.setLayoutParams(mb_layoutParams);
		// Measuring with UNSPECIFIED specs gives the full content width of the strip.
		mb_hcrTab.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), 
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		mb_scrollWidth = mb_hcrTab.getMeasuredWidth();
	}

	
	/**
	 * @param position
	 *            当前滑动到哪个Fragment
	 * @param positionOffset
	 *            滑动偏移的像素值
	 */
	public void tabMove(int position, float positionOffset) {
		
		// Example: slot 270, position 1 and an offset of 540 on a 1080 screen give 270 + 0.5 * 270
		// = 405.
		moveI = (int) (mb_itemWidth * position + ((double) positionOffset / mb_srcWidth) * mb_itemWidth);
		mb_layoutParams.leftMargin = moveI;
		mb_imvScrollTitle.setLayoutParams(mb_layoutParams);
	}

	/**
	 * Places and sizes the underline during a drag; jumpPosition is the label it is anchored to
	 * and position the label it moves toward, with the offset taken as a fraction of mb_srcWidth.
	 */
	public void tabJump(final int position, final int jumpPosition,final float positionOffsetPixels) {
		mb_imvScrollTitle.clearAnimation();
		TextView to = lblsViews.get(jumpPosition);
		TextView from = lblsViews.get(position);
		
		int toStart = 0;
		int fromStart = 0;
		int toTextLen=getTextViewLength(to);
		int fromTextLen=getTextViewLength(from);
		// In even mode the text is centred in a slot isWeight wide: left 270, slot 270 and text
		// 100 give a start of 355. In scroll mode labels wrap their text, so the left edge is
		// where the text starts.
		if (isWeight != 0) {
			toStart = to.getLeft() + (isWeight - toTextLen) / 2;
			fromStart = from.getLeft() + (isWeight - fromTextLen) / 2;
			// Stored for scrollTab, which runs on the next scroll-state change.
			mCurrentCheckedRadioLeft = to.getLeft();
		} else {
			toStart = to.getLeft();
			fromStart = from.getLeft();
			mCurrentCheckedRadioLeft =  to.getLeft();
		}
		int deltX = Math.abs(fromStart - toStart);
		// deltX is an absolute value, so the underline always moves right from toStart as the
		// drag offset grows.
		moveI = (int) (toStart+(double) deltX* ((double) positionOffsetPixels / mb_srcWidth));
		// Width moves from the anchor text width toward the other text width and is clamped there:
		// 60 and 100 at half the screen give 60 + 0.5 * 100 = 110, clamped to 100.
		int len = toTextLen;
		if (toTextLen < fromTextLen) {
			len = (int) (toTextLen + (double) positionOffsetPixels
					/ mb_srcWidth * fromTextLen);
			if (len >= fromTextLen)
				len = fromTextLen;
		} else if (toTextLen > fromTextLen) {
			len = (int) (toTextLen - (double) positionOffsetPixels
					/ mb_srcWidth * fromTextLen);
			if (len <= fromTextLen)
				len = fromTextLen;
		}
		// Fresh params, so mb_layoutParams keeps the margin it had before.
		LayoutParams lp = new LayoutParams(len, WindowSize.dipToPx(1.5F));

		lp.leftMargin = moveI;
		mb_imvScrollTitle.setLayoutParams(lp);
	}

	/**
	 * Puts the recorded label's left edge at mid-screen: left 900 on a 1080 screen scrolls to 360.
	 */
	public void scrollTab() {
		int screenWidth = WindowSize.getWidth();
		mb_hcrTab.smoothScrollTo((int) mCurrentCheckedRadioLeft - screenWidth / 2, 0);
	}
	
	/**
	 * Pixel width of the text alone, measured with the view's paint and without padding.
	 */
	public static int getTextViewLength(TextView textView) {  
        TextPaint paint = textView.getPaint();  
        // 得到使用该paint写上text的时候,像素为多少  
        return (int) paint.measureText(textView.getText().toString());  
    }  
	
	/**
	 * Animates the underline to the centre of slot toPosition's text, assuming equal slots: slot
	 * 270, text 90 and toPosition 2 give a centre offset of 90 and an end x of 630.
	 */
	public void toScroll(int position,int toPosition) {
		TextView from = lblsViews.get(position);
		TextView to = lblsViews.get(toPosition);
		int fromTextLen = getTextViewLength(from);
		int toTextLen = getTextViewLength(to);

		int centreOffset = (mb_itemWidth - toTextLen) / 2;

		
		// Slides from the last remembered position to the centre of slot toPosition; the remembered
		// position is updated after the animation starts.
		TranslateAnimation translateAnimation = new TranslateAnimation(mCurrentCheckedRadioLeftForSearch, (mb_itemWidth*toPosition+centreOffset), 0, 0);
		AnimationSet animationSet = new AnimationSet(true);
		animationSet.addAnimation(translateAnimation);
		// Filling before and after keeps the translation in place at both ends, since the layout
		// itself does not move.
		animationSet.setFillBefore(true);
		animationSet.setFillAfter(true);
		animationSet.setDuration(300);
		mb_imvScrollTitle.startAnimation(animationSet);
		// Start point for the next toScroll call and the left edge used by scrollTab.
		mCurrentCheckedRadioLeftForSearch = to.getLeft() + (mb_itemWidth - toTextLen) / 2;
		mCurrentCheckedRadioLeft =  to.getLeft();
		mb_imvScrollTitle.setLayoutParams(new LayoutParams(toTextLen,
				WindowSize.dipToPx(1.5F)));
	}
	
	/**
	 * Slides a view from startX to endX with an overshoot, then moves it for real by laying it out
	 * shifted by endX minus startX.
	 */
	public void slideview( final View view,  final float startX, final float endX) {

        final TranslateAnimation animation = new TranslateAnimation(startX, endX, 0, 0);
        animation.setInterpolator(new OvershootInterpolator());//速度曲线为越过终点后回弹
        animation.setDuration(500);//动画时间
        animation.setStartOffset(0);//动画开始时间
        animation.setFillAfter(true);//动画结束后停留在结束位置上

        Animation.AnimationListener listener = new Animation.AnimationListener() {


            @Override
            public void onAnimationStart(Animation animation) {

            }


            @Override
            public void onAnimationRepeat(Animation animation) {

            }


            @Override
            public void onAnimationEnd(Animation animation) {

                //让这个动画看上去移动了，但其实View依然还是在原来的位置，所以需要通过这种方式让它真的去到该去的地方
                //如果还要响应View的点击等操作也必须通过这种方式
                int left = view.getLeft() + (int) (endX-startX);
                int top = view.getTop();
                int width = view.getWidth();
                int height = view.getHeight();

                view.clearAnimation();//清除动画
                // The animation is cleared first so that its filled translation is not added on
                // top of the new position.
                view.layout(left, top, left + width, top + height);


            }

        };
        animation.setAnimationListener(listener);
        view.startAnimation(animation);
    }

	/**
	 * An index beyond the badges created by setTitleItem throws IndexOutOfBoundsException.
	 */
	public void showMessageNotify(String message, int number) {
		TextView lbl = badgeViews.get(number);
		lbl.setText(message);
		lbl.setVisibility(View.VISIBLE);
	}

	public void disMissMessageNotify(int number) {
		TextView lbl = badgeViews.get(number);
		lbl.setVisibility(View.GONE);
	}

	/**
	 * If a pager is attached, it is also switched to pageNum.
	 */
	public void changeLbl(int pageNum) {
		lblsViews.get(pageIn).setTextColor(UIBeautify.COLOR_TEXT_NORMAL);
		pageIn = pageNum;
		lblsViews.get(pageIn).setTextColor(UIBeautify.COLOR_TEXT_SELECTED);
		if (mViewPager != null) {
			mViewPager.setCurrentItem(pageNum);
		}
	}

	public LinearLayout getItemLayout() {
		return mb_layoutCusTitle;
	}


	public void setOnPageChangeListener(OnPageChangeListener listener) {
		mOnPageChangeListener = listener;
	}

	/**
	 * Runs on every state change, so the strip scrolls toward the label recorded by the last
	 * tabJump.
	 */
	@Override
	public void onPageScrollStateChanged(int state) {
		scrollTab();
		if (mOnPageChangeListener != null) {
			mOnPageChangeListener.onPageScrollStateChanged(state);
		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		// When the drag starts at the selected page and a next page exists, the neighbour is the
		// next page. Example: with page 0 of 4 selected, position 0 gives num 1, so the underline
		// is anchored at label 0 and moves toward label 1.
		int num = pageItem;
		if (pageItem + 1 < mViewPager.getAdapter().getCount() && pageItem == position) {
			num = pageItem + 1;
		}
		tabJump(num,position,positionOffsetPixels);
		
		
		if (mOnPageChangeListener != null) {
			mOnPageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
		}
	}

	@Override
	public void onPageSelected(int position) {
		changeLbl(position);
		// Set after changeLbl, so the next drag is measured from the new page.
		pageItem = position;
		if (mOnPageChangeListener != null) {
			mOnPageChangeListener.onPageSelected(position);
		}
	}
}
