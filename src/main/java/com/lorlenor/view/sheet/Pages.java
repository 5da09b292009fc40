/*
 * Shows a multi-page score inside a scrollable, zoomable content view, reusing three Page views as
 * a sliding window over all pages, with an overlay view on top for track note highlights and the
 * A/B selection. Drawing works in one content space where page n starts at n * pageAndGapHeight.
 * showSection records the current section, and follow scrolls to it. onFrame shows the follow
 * button whenever that section is not fully on screen and reloads nearby pages. setData must run
 * before drawing or scrolling, because it sets the page sizes that all coordinates depend on.
 */
package com.lorlenor.view.sheet;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Build;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;

import com.daimajia.androidanimations.library.ViewHelper;
import com.lorlenor.control.player.Player;
import com.lorlenor.entity.NoteRect;
import com.lorlenor.entity.Section;
import com.lorlenor.global.PianoConstants;
import com.ralvora.R;
import com.evtania.util.Logger;
import com.evtania.util.SPUtil;
import com.evtania.util.UIUtils;

import lib.tan8.util.TanDebug;

public class Pages extends MyScrollViewContentView {
	private Player mPlayer;

	public int pageHeight;
	public int pageWidth;
	private int pageCount;
	/**
	 * Only three Page views exist. loadNearbyPages rebinds them to whichever page numbers are near
	 * the viewport.
	 */
	private Page[] pageArr = new Page[3];
	private static final int GAP = 20;
	/**
	 * Set in setData as pageHeight + GAP. With pageHeight 1000, page 2 starts at y = 2040.
	 */
	public int pageAndGapHeight;
	private int touchPage;
	private int touchX;
	private int touchY;
	// 跟随模块
	public Button followBtn;
	private Section nowSection = null;
	private int nowSectionPage = 0;
	// 调子绘制模块--------------------------------------
	public TrackNoteRects[] nrArr = new TrackNoteRects[16];

	public View canvasNoteRectView;
	private Paint paint;

	private Canvas canvas;
	private int ypId;

	public Pages(Context context, final Player mPlayer) {
		super(context);

		for (int i = 0; i < 16; i++) {
			nrArr[i] = new TrackNoteRects();
		}

		this.mPlayer = mPlayer;
		// 跟随按钮
		followBtn = new Button(context);
		followBtn.setBackgroundResource(TanDebug.isOverSeas ? R.drawable.phone_gen_zong_en
				: R.drawable.phone_gen_zong);
		followBtn.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
		followBtn.setOnTouchListener(UIUtils.getButtonTouchListener());
		followBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!myScrollView.mtouch.isTouch) {
					follow();
				}
			}
		});

		paint = new Paint();
		paint.setAntiAlias(true);
		paint.setStyle(Paint.Style.FILL);
		paint.setStrokeWidth(5);
		paint.setTextSize(20);
		canvasNoteRectView = new View(context) {
			@Override
			protected void onDraw(Canvas canvas) {

				// The draw helpers below use this canvas, so they are only valid while onDraw is
				// running.
				Pages.this.canvas = canvas;
				int i;
				if (mPlayer != null) {
					// 遍历所有track的所有noteRect
					for (int i1 = 0; i1 < 16; i1++) {
						// An exception in one track's loop skips only the rest of that track.
						try {
							if (nrArr[i1].noteRects.size() > 0) {
								for (int j = 0; j < nrArr[i1].noteRects.size(); j++) {
									NoteRect ntr = nrArr[i1].noteRects.get(j);
									// A track color of 0 means the track is not highlighted.
									if (mPlayer.ypadPlayer.trackColors[ntr.track] != 0) {
										paint.setColor(mPlayer.ypadPlayer.trackColors[ntr.track]);
										paint.setAlpha(128);
										drawRoundRectInPage(ntr.x1, ntr.y1, ntr.x2, ntr.y2, ntr.page);
									}
								}
							}
						} catch (Exception e) {
							// 单个track绘制出错时忽略，继续绘制其他track
						}
					}

					// 画选择tick
					if (mPlayer.ypadPlayer.startX >= 0 && mPlayer.ypadPlayer.endX >= 0) {
						paint.setColor(0x22000000);
						// start and end 在一个section副谱中
						if (mPlayer.ypadPlayer.startSection == mPlayer.ypadPlayer.endSection) {
							Section s = mPlayer.ypadPlayer.sectionRect[mPlayer.ypadPlayer.startSection];
							drawRectInPage(mPlayer.ypadPlayer.startX, s.y1, mPlayer.ypadPlayer.endX, s.y2,
									s.page);

						} else {
							Section s = mPlayer.ypadPlayer.sectionRect[mPlayer.ypadPlayer.startSection];
							drawRectInPage(mPlayer.ypadPlayer.startX, s.y1, s.x2, s.y2, s.page);

							s = mPlayer.ypadPlayer.sectionRect[mPlayer.ypadPlayer.endSection];
							drawRectInPage(s.x1, s.y1, mPlayer.ypadPlayer.endX, s.y2, s.page);
							for (i = mPlayer.ypadPlayer.startSection + 1; i < mPlayer.ypadPlayer.endSection; i++) {
								s = mPlayer.ypadPlayer.sectionRect[i];
								drawRectInPage(s.x1, s.y1, s.x2, s.y2, s.page);
							}
						}
					}

					// 画A-->
					if (mPlayer.ypadPlayer.startX >= 0) {
						paint.setColor(Color.RED);
						drawTextInPage("A-->" , mPlayer.ypadPlayer.startX,
								mPlayer.ypadPlayer.startY + 25,
								mPlayer.ypadPlayer.startPage);
					}
					// 画<--B
					if (mPlayer.ypadPlayer.endX >= 0) {
						paint.setColor(Color.RED);
						drawTextInPage("<--B", mPlayer.ypadPlayer.endX - 30, mPlayer.ypadPlayer.endY + 25,
								mPlayer.ypadPlayer.endPage);
					}
				}

			}
		};

		// 初始化pageArr
		for (int i = 0; i < 3; i++) {
			pageArr[i] = new Page(context);
			addView(pageArr[i]);
		}

		addView(canvasNoteRectView);
	}

	/**
	 * Shifts page-local y into content space using the page index.
	 */
	private void drawRectInPage(double x1, double y1, double x2, double y2, int page) {
		canvas.drawRect((float) x1, (float) (pageAndGapHeight * page + y1), (float) x2,
				(float) (pageAndGapHeight * page + y2), paint);
	}

	private void drawRoundRectInPage(double x1, double y1, double x2, double y2, int page) {
		int gap = pageAndGapHeight * page;
		RectF rf = new RectF();
		rf.left=(float) x1;
		rf.right=(float) x2;
		rf.top=(float) (gap+y1);
		rf.bottom=(float) (gap+y2);
		canvas.drawRoundRect(rf, 5, 5, paint);
	}

	private void drawTextInPage(String string, double x, double y, int page) {
		canvas.drawText(string, (float) x, (float) (pageAndGapHeight * page + y), paint);
	}

	/**
	 * 调用这个函数,页面会跟随到你的节（自动判断是否需要）
	 */
	public void showSection(Section s, int page) {
		if (TanDebug.mIsDebug)
			Logger.info("Pages", "showSection");
		nowSection = s;
		nowSectionPage = page;

		// 告知用户是否需要跟随本节
		if (myScrollView.mtouch.isTouch || myScrollView.isMoviing)
			// 用户正在触摸屏幕
			return;
		// 用户没动屏幕

		boolean isFollowBtnGone = followBtn.getVisibility() == View.GONE;
		boolean isNotInView = !getFollowBtnVisible();
		boolean isPlaying = Player.playing;
		// Section out of view with the button hidden: jump to it while playing, otherwise offer
		// the button. Section in view with the button shown: hide the button.
		if (isFollowBtnGone && isNotInView) {
			if (isPlaying)
				follow();
			else
				followBtn.setVisibility(VISIBLE);
		} else if (!(isFollowBtnGone) && !(isNotInView))
			followBtn.setVisibility(View.GONE);
	}

	public void follow() {
		if (TanDebug.mIsDebug)
			Logger.info("Pages", "follow");
		boolean isWillDo = false;
		if (!getFollowBtnVisible() && nowSection != null) {
			// Scrolls only along an axis where the scaled content is bigger than the viewport. The
			// target is clamped to the scroll range. Example: width 800, scrollW 400, scale 1 and
			// x1 500 give x = 480, which is clamped to 400.
			if (width * scale > myScrollView.scrollW) {
				x = (float) nowSection.x1 - 20;
				if (x < 0)
					x = 0;
				else if (x > width - myScrollView.scrollW / scale)
					x = width - myScrollView.scrollW / scale;
				isWillDo = true;

			}
			if (height * scale > myScrollView.scrollH) {
				// Converts the section's page-local y1 to content y and leaves a 20-unit margin
				// above it.
				y = (float) (nowSectionPage * pageAndGapHeight + nowSection.y1) - 20;
				if (y < 0)
					y = 0;
				else if (y > height - myScrollView.scrollH / scale)
					y = height - myScrollView.scrollH / scale;
				isWillDo = true;
			}
			if (isWillDo) {
				followBtn.setVisibility(View.GONE);
				myScrollView.velocityX = 0;
				myScrollView.velocityY = 0;
				super.onFrame();
				loadNearbyPages();
			}

		}
	}

	/** 清除调子 */
	public void clearNote() {
		//清除缓存
		for (int i = 0; i < 16; i++) {
			nrArr[i].noteRects.clear();
			nrArr[i].tick=-1;
		}
	}

	/** 渲染一个调子，但只是缓存下来，未真实绘制出来(需要执行render()) */
	public void showNote(NoteRect nt, int tick) {
		if (nt.track < nrArr.length) {
			viewisUpdate = true;
			// A new tick replaces the track's cached notes. Within the same tick, a note is added
			// unless it is the same object as the last one cached.
			if (nrArr[nt.track].noteRects.size() != 0 && nrArr[nt.track].tick != tick) {
				nrArr[nt.track].noteRects.clear();
			}
			if (nrArr[nt.track].noteRects.size() == 0)
				nrArr[nt.track].noteRects.add(nt);
			else if (nrArr[nt.track].noteRects.get(nrArr[nt.track].noteRects.size() - 1) != nt)
				nrArr[nt.track].noteRects.add(nt);
			nrArr[nt.track].tick = tick;
		}
	}

	private boolean viewisUpdate = false;

	/** 渲染缓存下的调子 */
	public void render() {
		if (viewisUpdate) {
			// postInvalidate can be called off the UI thread. The flag keeps repeated render calls
			// without new notes from redrawing.
			canvasNoteRectView.postInvalidate();
			viewisUpdate = false;
		}

	}

	private void setBmp(Page view, int n) {
		view.setBitmap(ypId, n);
		// The bottom edge excludes GAP, which leaves an empty strip between pages.
		view.layout(0, pageAndGapHeight * n, pageWidth, pageAndGapHeight * (n + 1) - GAP);
	}

	public void setData(int ypId, int pageCount, int pageWidth, int pageHeight) {

		// Stores the score parameters through SPUtil before applying them.
		SPUtil.putInt(PianoConstants.SIGNT_SEE_YPID, ypId);
		SPUtil.putInt(PianoConstants.SIGNT_SEE_YPCOUNT, pageCount);
		SPUtil.putInt(PianoConstants.SIGNT_SEE_YPWIDTH, pageWidth);
		SPUtil.putInt(PianoConstants.SIGNT_SEE_YPHEIGHT, pageHeight);
		this.ypId = ypId;
		this.pageCount = pageCount;
		this.pageWidth = pageWidth;
		this.pageHeight = pageHeight;
		pageAndGapHeight = pageHeight + GAP;

		width = pageWidth;
		// There is no gap after the last page. Three pages of height 1000 give 3 * 1020 - 20 =
		// 3040.
		height = pageAndGapHeight * this.pageCount - GAP;
		// 初始化自身
		setMinimumWidth(width);
		setMinimumHeight(height);
		measure(width, height);

		// 初始化page
		for (int i = 0; i < 3; i++) {
			pageArr[i].setVisibility(View.GONE);
		}
		// Binds the first pages directly. Pages after the third are bound later by
		// loadNearbyPages.
		for (int i = 0; i < pageCount && i < 3; i++) {
			pageArr[i].setVisibility(View.VISIBLE);
			setBmp(pageArr[i], i);
		}

		canvasNoteRectView.layout(0, 0, width, height);

		x = 0;
		y = 0;

		scale = myScrollView.scrollW / this.pageWidth;

		followBtn.setVisibility(View.GONE);
		myScrollView.velocityX = 0;
		myScrollView.velocityY = 0;
		super.onFrame();
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {

	}

	@Override
	public void onMyScrollViewLayout() {
		scale = myScrollView.scrollW / pageWidth - PianoConstants.ADPAT_GAP_YP_SCROLLVIEW;
		follow();
		super.onFrame();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		super.onTouchEvent(event);
		if (event.getAction() == MotionEvent.ACTION_DOWN) {

			int kitkat = Build.VERSION.SDK_INT < 11 ? 1 : 0;// 是否低于API 11
			// API 11以下需按缩放比例换算触摸坐标
			float tx = kitkat != 0 ? 1.0f / ViewHelper.a(Pages.this) : 1;
			touchX = (int) (event.getX() * tx);
			// Splits content y into a page and a page-local y. With y 2500 and pageAndGapHeight
			// 1020, that gives page 2 and touchY 460.
			touchPage = (int) (event.getY() * tx / pageAndGapHeight);
			touchY = (int) (event.getY() * tx - touchPage * pageAndGapHeight);
		}
		return false;
	}

	private long startTime = 0;

	@Override
	public void onClick() {
		mPlayer.onSheetViewClick(touchPage, touchX, touchY);
		// A second click within 500 ms (in nanoseconds) also calls on_play(true).
		if (System.nanoTime() - startTime < 500000000) {
			mPlayer.on_play(true);
		}
		startTime = System.nanoTime();
	}

	/**
	 * Returns true only when the current section's rectangle lies fully inside the viewport. The
	 * viewport is converted to content units by dividing the scroll size by scale. With no section
	 * it hides the button and returns false.
	 */
	private boolean getFollowBtnVisible() {
		Logger.info("Pages", "ffff被调用了");
		float l1x = this.x;
		float l1y = this.x + myScrollView.scrollW / scale;
		float l1z = this.y;
		float l1w = this.y + myScrollView.scrollH / scale;

		if (nowSection == null) {
			followBtn.setVisibility(View.GONE);
			return false;
		} else {
			double l2x = nowSection.x1;
			double l2y = nowSection.x2;
			double l2z = nowSection.y1 + nowSectionPage * pageAndGapHeight;
			double l2w = nowSection.y2 + nowSectionPage * pageAndGapHeight;

			return (l1x <= l2x && l1y >= l2y && l1z <= l2z && l1w >= l2w);
		}

	}

	private void loadNearbyPages() {
		if (TanDebug.mIsDebug)
			Logger.info("Pages", "ffff2被调用了");
		// Looks 300 units beyond each edge of the viewport so that pages load before they scroll
		// in.
		float minY = y - 300;
		float maxY = y + 300 + myScrollView.scrollH / scale;
		if (pageCount > 3) {
			// Example: y 2000, scrollH/scale 800 and pageAndGapHeight 1020 give minY 1700 (page 1)
			// and maxY 3100 (page 3).
			int minPage = (int) (minY / pageAndGapHeight);
			int maxPage = (int) (maxY / pageAndGapHeight);
			if (maxPage > pageCount - 1)
				maxPage = pageCount - 1;
			// At most three pages fit in the window, one for each Page view.
			if (maxPage > minPage + 2)
				maxPage = minPage + 2;

			for (int i = minPage; i <= maxPage; i++) {
				if (pageArr[0].getN() == i || pageArr[1].getN() == i || pageArr[2].getN() == i) {
					continue;
				}
				// Reuses the first Page view whose current page falls outside the wanted range, so
				// pages already on screen are never replaced.
				for (int j = 0; j < 3; j++) {
					boolean isOk = true;
					for (int k = minPage; k <= maxPage; k++) {
						if (pageArr[j].getN() == k) {
							isOk = false;
							break;
						}
					}
					if (isOk) {
						setBmp(pageArr[j], i);
						break;
					}
				}
			}

		}
	}

	@Override
	public void onFrame() {
		super.onFrame();

		boolean isNotGone = getFollowBtnVisible();
		// The button is shown only when a section exists and is not fully on screen.
		followBtn.setVisibility(isNotGone || nowSection == null ? View.GONE : View.VISIBLE);

		loadNearbyPages();
	}

	public int getPageCount() {
		return pageCount;
	}

	public Page[] getPageArr() {
		return pageArr;
	}
	public void recycleBmp() {
		if (pageArr != null && pageArr.length!=0) {
			for (int i = 0; i < pageArr.length; i++) {
				if (pageArr[i] != null) {
					pageArr[i].recycleBmp();
				}
			}
		}
	}
}
