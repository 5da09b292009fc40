/*
 * Draws a fixed six-string, 25-row fretboard on half the screen width and edits a chord that holds
 * one fret per string, by tapping. The chord lives only in chordImpl. drawGuitar both renders it
 * and rebuilds the string and row coordinates and the hit rectangles, so taps can only land after
 * the first draw. Each draw tells an optional handler whether anything was marked. Each tap
 * toggles a string's fret, plays the note when one is set, runs chord recognition and refreshes an
 * attached TabView.
 */
package com.solbevik.lguitar.music.activity.chord.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.levien.synthesizer.core.midi.MidiListener;
import com.evtania.guitar.solbevik.lguitar.library.comm.GDF;
import com.evtania.guitar.solbevik.lguitar.library.comm.windowsHW;
import com.solbevik.lguitar.music.activity.util.ChordRecognizer;
import com.solbevik.lguitar.music.activity.util.TGChordImpl1;

import java.util.ArrayList;
import java.util.List;

public class TabSelectorView extends View {
	
	private Paint paint;
	private static int LINECOLOR=Color.rgb(70, 70, 70);
	private static int PAINTCOLOR=Color.rgb(102, 177, 231);
	private static int GRAYCOLOR=Color.rgb(190, 190, 190);
	private int PaddingRight = 0;//右边框的距离
	private int PaddingTop = 0;//上面的距离
	private int PaddingLeft = 0;//左边框距离
	private int PinHeight = 0;//品的长度
	private float PinWidth = 0;//品宽
	private int dotSize = 0;//按点的大小
	/**
	 * Filled in drawGuitar rather than at construction, so this and tabPressX hold zeros until the
	 * first draw.
	 */
	private double[] tabPressY = new double[25];//各个品的y坐标
	private double[] tabPressX = new double[6];//每个弦的x坐标
	private List<Rect> pressListRect = new ArrayList<Rect>();//各个点的矩形区域
	/**
	 * Share of the screen width the view takes, used by onMeasure and for PinWidth.
	 */
	private float LeftWidth = 0.5f;
	private TGChordImpl1 chordImpl;//和弦库
	private Handler sercHandler;
	private MidiListener midiListener_;
	private TabView tabView;
	public TabSelectorView(Context context, AttributeSet attrs) {
		super(context,attrs);
		this.init();
	}
	
	/**
	 * For a 1080-pixel screen width: PaddingRight 43, PinHeight 154, PaddingTop 92, PaddingLeft
	 * 61, PinWidth (540 - 61 - 43) / 5 = 87.2 and dotSize 34.
	 */
	public void init() {
		paint = new Paint();
		paint.setAntiAlias(true);
        paint.setColor(LINECOLOR);
		PaddingRight = (int) (windowsHW.getScreenWidth() * 0.04);
		PinHeight = windowsHW.getScreenWidth() / 7;//一个品的高度
		PaddingTop =(int)(PinHeight*0.6);//顶部距离
		PaddingLeft=(int)(PinHeight*0.4);//左边距离
		PinWidth = (windowsHW.getScreenWidth() * LeftWidth-PaddingLeft-PaddingRight) / 5;//品宽//
		dotSize = (int)(PinWidth/2.5);//实心按点的大小根据品宽确定

		chordImpl = new TGChordImpl1(6);
		chordImpl.setFirstFret(1);
		
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// Ignores the parent's specs; height is 25 rows of PinHeight, e.g. 154 * 25 = 3850.
		setMeasuredDimension((int)( windowsHW.getScreenWidth()*LeftWidth), PinHeight * 25);
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		drawGuitar(canvas);
	}
	
	
	
	
	/**
	 * Besides drawing, it writes tabPressX, tabPressY and pressListRect, which onTouchEvent
	 * depends on.
	 */
	private void drawGuitar(Canvas canvas) {
		paint.setTextSize((float) (PaddingLeft / 1.2));
		paint.setTextAlign(Paint.Align.CENTER);
		//画竖线
		for (int i = 0; i < 6; i++){
			canvas.drawLine((float)PaddingLeft +PinWidth * i, (float)PaddingTop,(float) PaddingLeft + PinWidth * i,(float) PinHeight *25, paint);
			tabPressX[i] = (double) PaddingLeft + PinWidth * i;
		}
		//画横线
		for (int i = 0; i < 25; i++) {
			paint.setStrokeWidth(2);
			int lineY = PinHeight * i + PaddingTop;
			canvas.drawLine(PaddingLeft, lineY,getWidth() -PaddingRight , lineY, paint);
			if (i == 0) {//第一品的y坐标是按着顶部的距离走的
				tabPressY[i] = (double) PaddingTop / 1.7;
			} else {//品间空格的坐标是根据品的高度走的
				tabPressY[i] = (double) PinHeight * i + PaddingTop - PinHeight / 2;//y坐标是以空格为中心，所以y－高度/2
			}
			paint.setStyle(Paint.Style.FILL);
			if(i!=0)
			canvas.drawText(""+i, PaddingLeft / 2, (float) tabPressY[i]+ dotSize / 2, paint);

			paint.setColor(GRAYCOLOR);
			// Inlays only at rows 5, 7 (two dots) and 9, half a string gap right of their column.
			if (i == 5) {
				canvas.drawCircle((float) tabPressX[2] + PinWidth / 2, (float) tabPressY[i], (float) dotSize / 2, paint);
				
			}
			if (i == 7) {
				canvas.drawCircle((float) tabPressX[1] + PinWidth / 2, (float) tabPressY[i], (float) dotSize / 2, paint);
				canvas.drawCircle((float) tabPressX[3] + PinWidth / 2, (float) tabPressY[i], (float) dotSize / 2, paint);								
			}
			if (i == 9) {
				canvas.drawCircle((float) tabPressX[2] + PinWidth / 2, (float) tabPressY[i], (float) dotSize / 2, paint);
			}
			
			paint.setColor(LINECOLOR);
		}
		//操作记录
		boolean isZero=true;//没有画出任何按点
		// Rebuilt on every draw in row-major order, so index = fret * 6 + screen column.
		pressListRect.clear();
		for (int i = 0; i < 25; i++) {
			for (int j = 0; j < 6; j++) {
				Rect rect = new Rect((int) (tabPressX[j] - PinWidth / 2),
						(int) (tabPressY[i] - PinHeight / 2),
						(int) (tabPressX[j] + PinWidth / 2),
						(int) (tabPressY[i] + PinHeight / 2));
				pressListRect.add(rect);
				// A positive fret value puts a dot in that row; getFretValue takes string index j,
				// and the dot is drawn at screen column 5 - j.
				if (chordImpl.getFretValue(j) > 0 && i==chordImpl.getFretValue(j)) {
						paint.setColor(PAINTCOLOR);
						canvas.drawCircle((float) tabPressX[5 - j], (float) tabPressY[i], (float) dotSize, paint);
						paint.setColor(LINECOLOR);
						canvas.drawText(getNoteName(5 - j, i), (float) tabPressX[5 - j], (float) tabPressY[i]+ dotSize / 2, paint);
						isZero=false;
				}
				// Row 0 shows open and muted strings: -1 draws a cross, and 0 draws a filled dot
				// with the open-string note name.
				if(chordImpl.getFretValue(j)== -1 && i==0){
					//画叉
					drawX( canvas,(float)tabPressX[5 - j] ,(float) tabPressY[i]);
				}else if(chordImpl.getFretValue(j)== 0 && i==0){
					//填充
					paint.setColor(PAINTCOLOR);
					canvas.drawCircle((float) tabPressX[5 - j], (float) tabPressY[i], (float) dotSize, paint);
					paint.setStyle(Paint.Style.FILL);
					paint.setColor(LINECOLOR);
					canvas.drawText(getNoteName(5 - j, i), (float) tabPressX[5 - j], (float) tabPressY[i]+ dotSize / 2, paint);
					isZero=false;
				}
			}
		}
		// what is 1 when no dot or open marker was drawn and 0 otherwise; crosses alone count as
		// nothing drawn.
		if(isZero){
			sendHandler(1);
		}else{
			sendHandler(0);
		}
	}

	/**
	 * 获取点的名称
	 */
	private String getNoteName(int x, int y) {
		return GDF.noteNames[(GDF.guitarTuning[x] + y) % 12];
	}

	/**
	 * Two diagonals of half-length dotSize / 2 cross at the point, drawn with the paint's current
	 * colour and stroke width.
	 */
	private void drawX(Canvas canvas, float referX, float referY) {
		float lineLengh = (float) (dotSize * 0.5);
		canvas.drawLine(referX - lineLengh, referY - lineLengh, referX + lineLengh, referY + lineLengh, paint);
		canvas.drawLine(referX + lineLengh, referY - lineLengh, referX - lineLengh, referY + lineLengh, paint);
	}
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_MOVE:
			break;
		case MotionEvent.ACTION_UP:
			for (int i = 0; i < pressListRect.size(); i++) {
				Rect rect1 = pressListRect.get(i);
				if (rect1.contains((int) event.getX(), (int) event.getY())) {
					
					// Tapping the fret a string already holds sets it to -1, so taps on row 0
					// alternate between open (0) and muted (-1), while a tap on any other fret
					// replaces the string's value. Example: i = 13 is fret 2, column 1, string
					// index 4.
					if(chordImpl.getFretValue(5 - i % 6) == i / 6){
						chordImpl.addFretValue(5 - i % 6, -1);
					}else{
						chordImpl.addFretValue(5 - i % 6, i / 6);
						
						//Midi音频
						int note = GDF.guitarTuning[i % 6];
						// The MIDI note is the screen column's tuning plus the fret; midiListener_
						// must be set through setMidiListener before this runs.
						int midiNote = note + i / 6;
						for (int c = 0; c < 128; c++)
							midiListener_.onNoteOff(0, c, 100);//关闭所有的音
						midiListener_.onNoteOn(0, midiNote, 100);//当前弦激发
					}
					
					(myChordRecognizer).recognize(chordImpl,true, false,sercHandler);//发送到声蝶病显示
					
					/*表格界面同步显示弹奏的音*/
					if(tabView!=null)
						tabView.refresh(chordImpl);
					
					// Redrawing rebuilds the hit rectangles and sends a fresh message to the
					// handler.
					invalidate();
					break;
				}
			}
			
		break;
		case MotionEvent.ACTION_CANCEL:
			break;
		}
		return true;
	}
	
	/**
	 * Replaces the chord with a new empty one and redraws; no MIDI or recognition call is made.
	 */
	public void reduction(){
		chordImpl = new TGChordImpl1(6);
		chordImpl.setFirstFret(1);
		invalidate();
	}
	
	public void attachsercHandler(Handler sercHandler) {
		this.sercHandler = sercHandler;
	}
	
	private ChordRecognizer myChordRecognizer;
	public void attachChordRecognizer(ChordRecognizer chordRecognizer) {
		this.myChordRecognizer = chordRecognizer;
	}
	
	public void attchTabView(TabView tabView) {
		this.tabView = tabView;
	}
	private Handler handler;
	public void setHandlerVisibale(Handler handler){
		this.handler = handler;
	}

	/**
	 * Does nothing until setHandlerVisibale supplies a handler; Message.obtain takes a message
	 * from the shared pool.
	 */
	private void sendHandler(int type){
		if(handler!=null){
			Message msg=Message.obtain();	
			msg.what = type;
			handler.sendMessage(msg);
		}
	}
	public void setMidiListener(MidiListener midiListener) {
		midiListener_=midiListener;
	}


	public float getDotSize() {
		return dotSize;
	}
}
