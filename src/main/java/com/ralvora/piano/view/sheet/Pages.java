/*
 * Lays out a multi-page score as one tall content area, with pages stacked vertically and
 * separated by GAP. Only three Page views exist, and they are reloaded with whichever pages lie
 * near the viewport. A transparent overlay view draws per-track note highlights and the A–B range.
 * showNote plus render and showSection feed in the current state. follow scrolls to the current
 * section, and the follow button appears while that section is not fully in view. An ACTION_DOWN
 * records a page-local position, which onClick passes to Player.
 */
package com.ralvora.piano.view.sheet;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Build;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;

import com.f.c.a_2;
import com.lorlenor.global.PianoConstants;
import com.lorlenor.view.sheet.TrackNoteRects;
import com.ralvora.R;
import com.ralvora.piano.control.player.Player;
import com.evtania.util.UIUtils;
import com.evtania.util.LogUtil;
import com.evtania.util.PrefsUtil;

import com.lorlenor.entity.NoteRect;
import com.lorlenor.entity.Section;

public class Pages extends MyScrollViewContentView {
	/**
	 * Gap in content units; page n starts at content y n*(pageHeight+GAP).
	 */
	private static final int GAP = 20; 
	private int ypId;
	private int pageCount;
	public int pageHeight;
	public int pageWidth;
	public int pageAndGapHeight;
	public Button followBtn;//放在MyScrollView上方
	public View canvasNoteRectView; //画音符框的
	/**
	 * Indexed by track number; showNote ignores tracks numbered 16 or above.
	 */
	public TrackNoteRects[] nrArr = new TrackNoteRects[16];//每轨道要显示的音符显示对象(用来显示音符框)
	private Page[] pageArr = new Page[3];//一页png图(只准创建3个，不够了就猜是用户翻过去了，就复用3个中的某个)
	private Section nowSection = null;
	private int nowSectionPage = 0;
	/**
	 * Set by showNote and cleared by render, so the overlay is invalidated only after notes
	 * change.
	 */
	private boolean viewisUpdate = false;
	/**
	 * nanoTime of the previous click, used to detect a second click within 500 ms.
	 */
	private long startTime = 0;

	public Pages(Context context) {
		super(context);
		for(int i=0; i<16; i++){
			nrArr[i] = new TrackNoteRects();
		}
		
		followBtn = new Button(context);
		followBtn.setBackgroundResource(R.drawable.phone_gen_zong);
		followBtn.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18f);
		followBtn.setOnTouchListener(UIUtils.getButtonTouchListener());
		followBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// The click is ignored while myScrollView.mtouch.isTouch is set.
				if(!myScrollView.mtouch.isTouch){
					follow();
				}
			}

		});

		//音符框
		paint = new Paint();
		paint.setAntiAlias(true);
		paint.setStyle(Paint.Style.FILL);
		paint.setStrokeWidth(5);
		paint.setTextSize(20);
		
		canvasNoteRectView = new View(context){
			protected void onDraw(Canvas canvas) {
				// The canvas is kept in a field so the draw*InPage helpers can use it; they are
				// only valid during this onDraw.
				Pages.this.canvas = canvas;
				
				for(int i=0; i<16; i++){
					if(nrArr[i].noteRects.size() > 0){
						for(int j=0; j<nrArr[i].noteRects.size(); j++){
							NoteRect nr = nrArr[i].noteRects.get(j);
							// Tracks whose color entry is 0 get no highlight. Alpha is set after
							// setColor because setColor also replaces the alpha.
							if(Player.getInstance().yd.trackColor[nr.track]!=0){
								paint.setColor(Player.getInstance().yd.trackColor[nr.track]); 
								paint.setAlpha(128);
								drawRoundRectInPage(nr.x1,nr.y1,nr.x2,nr.y2,nr.page);
							}
						}
					}
				}
				// When both markers are in the same section, one box runs from ax to bx. Otherwise
				// the start section is shaded from ax to its right edge, the end section from its
				// left edge to bx, and each section in between in full.
				if(Player.getInstance().yd.ax>=0&&Player.getInstance().yd.bx>=0){
					paint.setColor(0x22000000);
					if(Player.getInstance().yd.asection == Player.getInstance().yd.bsection){
						Section s = Player.getInstance().yd.sectionRect[Player.getInstance().yd.asection];
						drawRectInPage(Player.getInstance().yd.ax, s.y1,  Player.getInstance().yd.bx, s.y2, s.page);
					}else{
						Section as = Player.getInstance().yd.sectionRect[Player.getInstance().yd.asection];
						drawRectInPage(Player.getInstance().yd.ax, as.y1,  as.x2, as.y2, as.page);
						
						Section bs = Player.getInstance().yd.sectionRect[Player.getInstance().yd.bsection];
						drawRectInPage(bs.x1, bs.y1,  Player.getInstance().yd.bx, bs.y2, bs.page);
						
						for(int i=Player.getInstance().yd.asection+1; i<Player.getInstance().yd.bsection; i++){
							Section s = Player.getInstance().yd.sectionRect[i];
							drawRectInPage(s.x1, s.y1,  s.x2, s.y2, s.page);
						}
					}
				}
				if(Player.getInstance().yd.ax>=0){
					paint.setColor(0xffff0000);
					// The labels sit 25 units below the marker y; the B label is moved 30 units
					// left so its arrow ends near bx.
					drawTextInPage("A-->",Player.getInstance().yd.ax,Player.getInstance().yd.ay+25, Player.getInstance().yd.apage);
				}
				if(Player.getInstance().yd.bx >= 0){
					paint.setColor(0xffff0000);
					drawTextInPage("<--B",Player.getInstance().yd.bx-30,Player.getInstance().yd.by+25, Player.getInstance().yd.bpage);
				}
			}
		};
		for(int i=0; i<3; i++){
			pageArr[i] = new Page(context);
			addView(pageArr[i]);
		}
		addView(canvasNoteRectView);
	}

	/**调用这个方法前，一定要设置好canvas*/
	final void drawRoundRectInPage(double x1,double y1,double x2,double y2,int page){
		// Converts page-local y to content y: on page 2 with pageHeight 1000, y1=50 becomes
		// 2*1020+50=2090.
		int tempy = pageAndGapHeight*page;
		RectF rect = new RectF();
		rect.left = (float) x1;
		rect.right = (float) x2;
		rect.top = (float) (tempy + y1);
		rect.bottom = (float) (tempy + y2);
		canvas.drawRoundRect(rect, 5, 5,paint);
	}

	/**调用这个方法前，一定要设置好canvas*/
	final void drawRectInPage(double x1,double y1,double x2,double y2,int page){
		int tempy = pageAndGapHeight*page;
		canvas.drawRect((float)x1,(float)(tempy+y1),(float)x2, (float)(tempy+y2),paint);
	}

	/**调用这个方法前，一定要设置好canvas*/
	final void drawTextInPage(String str,double x1,double y1,int page){
		canvas.drawText(str, (float)x1,(float)(pageAndGapHeight*page+y1),paint);
	}

	Paint paint;
	private int _page;
	Canvas canvas;
	public void showSection(Section s,int page) {
		this.nowSection = s;
		this.nowSectionPage = page;
		// Acts only when no touch or scroll is in progress. If the button is hidden and the
		// section is out of view, it follows while playing and otherwise shows the button. If the
		// button is shown and the section is in view, it hides the button.
		if(!myScrollView.mtouch.isTouch && !myScrollView.isMoviing){
			boolean s1 =  followBtn.getVisibility()==GONE;
			boolean s2 = !getFollowBtnVisible();
			Player.getInstance();
			boolean s3 = Player.isPlaying;
			if(s1&&s2){
				if(s3){
					follow();
				}else{
					followBtn.setVisibility(VISIBLE);	
				}
			}else if(!s1&&!s2){
				followBtn.setVisibility(GONE);
			}
		}
	}
	/** 滚动到当前小节
	*/
	public void follow() {
		
		if(!getFollowBtnVisible()){//原来没有显示出来，才会调用下面的方法
			if(nowSection == null) return ;
			boolean is = false;
			// An axis moves only when the scaled content is larger than the viewport. For example,
			// with width 800, scrollW 1080 and scale 1.5, 720 units are visible; a section at
			// x1=300 gives 280, which is clamped to the maximum of 80.
			if(width * scale > myScrollView.scrollW){
				x = (float) nowSection.x1 - 20;
				if(x<0)x=0;
				else if(x>width - myScrollView.scrollW/scale) x = width - myScrollView.scrollW/scale;
				is = true;
			}
			if(height * scale > myScrollView.scrollH){
				// y goes 20 units above the section's content y and is clamped the same way
				// against scrollH.
				y = (float) (nowSectionPage *pageAndGapHeight+ nowSection.y1) -20;
				if(y<0)y=0;
				else if(y>height - myScrollView.scrollH/scale) y = height - myScrollView.scrollH/scale;
				is = true;
			}
			// If neither axis overflows, nothing moves. Otherwise velocity is zeroed before the
			// new origin is applied, and nearby pages are reloaded.
			if(is){
				followBtn.setVisibility(GONE);
				myScrollView.velocityX=0;
				myScrollView.velocityY=0;
				super.onFrame();
				preloadPages();
			}
		}
		
	}

	/**
	 * Resets every track's tick to -1 so that the next showNote starts a fresh list.
	 */
	public void clearNote() {
		for(int i=0; i<16; i++){
			nrArr[i].noteRects.clear();
			nrArr[i].tick = -1;
		}
	}
	public void showNote(NoteRect nr,int tick){	
		if(nr.track < nrArr.length){
			viewisUpdate=true;
			// A new tick replaces a track's highlights. Within the same tick, notes accumulate,
			// but the same object is not added twice in a row.
			if(nrArr[nr.track].noteRects.size() != 0 && nrArr[nr.track].tick != tick){
				nrArr[nr.track].noteRects.clear();
			}
			if(nrArr[nr.track].noteRects.size() == 0)nrArr[nr.track].noteRects.add(nr);
			else if(nrArr[nr.track].noteRects.get(nrArr[nr.track].noteRects.size()-1)!=nr)nrArr[nr.track].noteRects.add(nr);
			nrArr[nr.track].tick = tick;
		}
	}
	/**
	 * Call this after a batch of showNote calls; postInvalidate allows it to run off the UI
	 * thread.
	 */
	public void render(){
		if(viewisUpdate){
			canvasNoteRectView.postInvalidate();
			viewisUpdate=false;
		}
	}

	public void setData(int ypId,int pageCount, int pageWidth, int pageHeight) {
		// The page dimensions are stored in preferences before they are applied.
		PrefsUtil.putInt(PianoConstants.SIGNT_SEE_YPID,ypId);
		PrefsUtil.putInt(PianoConstants.SIGNT_SEE_YPCOUNT,pageCount);
		PrefsUtil.putInt(PianoConstants.SIGNT_SEE_YPWIDTH,pageWidth);
		PrefsUtil.putInt(PianoConstants.SIGNT_SEE_YPHEIGHT,pageHeight);
		
		this.ypId = ypId;
		this.pageCount = pageCount;
		this.pageWidth = pageWidth;
		this.pageHeight = pageHeight;
		pageAndGapHeight = pageHeight+GAP;
		width = pageWidth;
		// The total height leaves out the trailing gap: 3 pages of height 1000 give
		// 3*1020-20=3040.
		height = pageAndGapHeight * pageCount-GAP;
		setMinimumWidth(width);
		setMinimumHeight(height);
		measure(width, height);
		for(int i=0; i<3; i++){
			pageArr[i].setVisibility(GONE);
		}
		// At most the first three pages are loaded into the three Page views; unused views stay
		// hidden.
		for(int i=0; i<pageCount && i<3; i++){
			pageArr[i].setVisibility(VISIBLE);
			setBmp(pageArr[i], i);
		}
		canvasNoteRectView.layout(0,0,width,height);
		x=0;
		y=0;
		// The scale starts as viewport width over page width, and the view resets to the top-left
		// corner.
		scale = myScrollView.scrollW/this.pageWidth;
		followBtn.setVisibility(GONE);
		myScrollView.velocityX=0;
		myScrollView.velocityY=0;
		super.onFrame();

	}

	private void setBmp(Page p ,int n) {
		p.setBitmap(ypId,n);
		// Page n covers pageHeight rows starting at content y n*pageAndGapHeight.
		p.layout(0, pageAndGapHeight * n, pageWidth , pageAndGapHeight * (n + 1) - GAP);
	}

	private int touchX,touchY;
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		super.onTouchEvent(event);
		if(event.getAction() == MotionEvent.ACTION_DOWN){
			//API 11以下，事件坐标需要按缩放比例还原
			float f = 1;
			if(Build.VERSION.SDK_INT < 11){
				f = 1/a_2.a(this);
			}
			touchX = (int) (event.getX()*f);
			// Y is split into a page index and a page-local y: with pageAndGapHeight 1020, y=2100
			// gives page 2 and touchY 60.
			_page = (int) (event.getY()*f/pageAndGapHeight);
			touchY = (int) (event.getY()*f - _page*pageAndGapHeight);
		}
		// Returns false, so this view does not consume the touch.
		return false;
	}
	
	@Override
	public void onClick(){
		// Sends the page and page-local position from the last ACTION_DOWN. A second click within
		// 500,000,000 ns also calls on_play(true).
		Player.getInstance().onSheetViewClick(_page,touchX,touchY);
		
		if(System.nanoTime()-startTime<500000000){
			Player.getInstance().on_play(true);
		}
		startTime = System.nanoTime();		
	}

	/**
	 * Returns true only when the current section's whole box, in content coordinates, lies within
	 * [x, x+scrollW/scale] by [y, y+scrollH/scale]. With no section, it hides the button and
	 * returns false.
	 */
	private boolean getFollowBtnVisible() {
		LogUtil.log("Pages","ffff被调用了");
		float scrollView_x1 = x;
		float scrollView_x2 = x + myScrollView.scrollW/scale;
		float scrollView_y1 = y;
		float scrollView_y2 = y + myScrollView.scrollH/scale;
		
		if(nowSection == null){
			followBtn.setVisibility(GONE);
			return false;
		}
		else{
			boolean followBtnVisible;//当前小节是否完整显示在可见范围内
			double x_1 = nowSection.x1;
			double x_2 = nowSection.x2;
			double y_1 = nowSection.y1+ nowSectionPage *pageAndGapHeight;
			double y_2 = nowSection.y2+ nowSectionPage *pageAndGapHeight;
			if(	scrollView_x1 <= x_1 &&
					scrollView_x2 >= x_2 &&
					scrollView_y1 <= y_1 &&
					scrollView_y2 >= y_2){
				followBtnVisible = true;
			}
			else{
				followBtnVisible = false;
			}
						
			return followBtnVisible;
		}
	}
	private void preloadPages(){				
		// The window is the viewport extended 300 units above and below. Its page range is capped
		// at three pages, one for each Page view.
		float y1 = y-300;
		float y2 = y+300 + myScrollView.scrollH/scale;
		// With three or fewer pages, setData has already loaded them all.
		if(pageCount<=3)return ;//不够页
		int i_1 = (int) (y1 / (pageAndGapHeight));
		int i_2 = (int) (y2 / (pageAndGapHeight));
		if(i_2 > pageCount-1) i_2 = pageCount-1;
		if(i_2 > i_1+2) i_2 = i_1 + 2;
		for(int i=i_1; i<=i_2; i++){
			// For each page in range that is not yet shown, the first Page view that holds a page
			// outside the range is reloaded with it.
			if(pageArr[0].getN() == i || pageArr[1].getN() == i || pageArr[2].getN() == i) continue;
			for(int j=0; j<3; j++){//遍历原来的三个page.png
				boolean isNeedChange = true;
				for(int k=i_1; k<=i_2; k++){
					if(pageArr[j].getN() == k){
						isNeedChange = false;
						break;
					}
				}
				if(isNeedChange){
					setBmp(pageArr[j],i);
					break;
				}
			}
		}
	}

	@Override
	public void onFrame(){
		super.onFrame();
		boolean followBtnVisible = getFollowBtnVisible();
		// The button is shown only while a current section exists and is not fully in view.
		followBtn.setVisibility(followBtnVisible == true || nowSection == null?GONE:VISIBLE);
		preloadPages();
	}
	
	@Override
	public void onMyScrollViewLayout(){
		// The scale is viewport width over page width minus
		// PianoConstants.ADPAT_GAP_YP_SCROLLVIEW. follow then scrolls to the current section
		// before the frame is applied.
		scale = myScrollView.scrollW/pageWidth-PianoConstants.ADPAT_GAP_YP_SCROLLVIEW;
		follow();
		super.onFrame();
	}

	public int getPageCount() {
		return pageCount;
	}
	public Page[] getPageArr() {
		return pageArr;
	}
	/**
	 * Frees the bitmaps held by the Page views, skipping null entries.
	 */
	public void recycleBmp() {
		if(pageArr == null || pageArr.length ==0)return ;
		for(int i=0; i<pageArr.length; i++){
			if(pageArr[i] != null)pageArr[i].recycleBmp();
		}
	}

	/**
	 * Left empty because children are placed directly by setBmp, canvasNoteRectView.layout and
	 * onFrame.
	 */
	@Override
	protected void onLayout(boolean b, int i, int i1, int i2, int i3) {}

}
