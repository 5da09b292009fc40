/*
 * Draws a titled grid of guitar chord diagrams and lets the user tap one to highlight it, update a
 * tab view and hear its notes. `refesh` stores the chord and name lists, scrolls the enclosing
 * ScrollView to the top and marks the layout stale. `onDraw` then paints the first name and every
 * diagram; `paintChord` recomputes all spacing from the view width on each pass. After each
 * `refesh` or tap, the next draw also rebuilds the hit rectangles that `onTouchEvent` tests. A tap
 * sends notes to the listener from `setMidiListener`, so that must be set before any touch.
 */
package com.solbevik.lguitar.music.activity.chord.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;

import com.levien.synthesizer.core.midi.MidiListener;
import com.evtania.guitar.R;
import com.evtania.guitar.solbevik.lguitar.library.comm.GDF;
import com.evtania.guitar.solbevik.lguitar.staff.adapter.Color;
import com.evtania.guitar.solbevik.lguitar.staff.painters.TDPainter;
import com.evtania.util.Logger;
import com.evtania.util.WindowSize;
import com.solbevik.lguitar.music.activity.chord.Chord_MainActivity;
import com.solbevik.lguitar.music.activity.util.TGChordImpl1;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("ResourceAsColor")
public class ChordListView extends View {
	/** 和弦 各个线条的颜色*/
	private static Color COLORDOT = new Color(0, 0, 0);
	/**
	 * Fill colour for open-string circles and fretted dots, while `COLORNOTE` is the paint's
	 * resting colour.
	 */
	private static int COLORDOTBG = android.graphics.Color.rgb(0, 0, 0);
	private static int COLORNOTE = android.graphics.Color.rgb(255, 255, 255);
	/**
	 * Number of fret rows in each diagram; it also divides the cell width, so more frets make
	 * narrower diagrams.
	 */
	private int MAX_FRETS = 6;
	private int	CHORD_FIRST_FRET_SPACING = 12;
	private int	CHORD_STRING_SPACING = 8;
	private int	CHORD_FRET_SPACING = 10;
	private int CHORD_NOTE_SIZE = 6;
	/** 主界面的滑动*/
	private ScrollView MyScrollView;
	private TDPainter tdPainter;
	private TabView tabView;
	private TabView mTabView;
	private int paddingTop = 0;
	private boolean paintDone = true; // 判断画好了没
	/**
	 * Parallel to `chordListRect` by index once a stale draw has rebuilt the rectangles.
	 */
	private List<TGChordImpl1> chordList;
	private Context mb_context;
	private List<String> chordNameList = new ArrayList<String>();
	private List<Rect> chordListRect = new ArrayList<Rect>();
	/**
	 * Diagrams per row.
	 */
	private int rowNum = 3;
	private MidiListener midiListener_;
	/**
	 * Index of the highlighted chord, or -1 after `refesh` for none.
	 */
	private int nowClick;
	/**
	 * Milliseconds between successive notes when a chord is played.
	 */
	private int playTime = 300;
	private Handler hangdlerForCusChord;
	private int indexCusChord;
	private int scaleSize;

	public ChordListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mb_context = context;

	}

	public ChordListView(Context context) {
		super(context);
		mb_context = context;
	}

	public void setMAX_FRETS(int mAX_FRETS) {
		MAX_FRETS = mAX_FRETS;
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
	}

	@Override
	protected void onDraw(Canvas canvas) {

		if (chordList == null) {
			return;
		}
		paintChordName(canvas);
		paintChord(canvas);
	}

	/**
	 * Draws only the first name, centred horizontally with its baseline at 80. Setting
	 * `paddingTop` here shifts every diagram and hit rectangle down by 80; with no names it keeps
	 * its earlier value, initially 0.
	 */
	private void paintChordName(Canvas canvas) {
		if (chordNameList.size() > 0) {
			Paint paint = new Paint();
			paint.setTextSize(40);
			paddingTop = 80;
			paint.setColor(getResources().getColor(R.color.f));
			float textLenth = paint
					.measureText(chordNameList.get(0));
			canvas.drawText(chordNameList.get(0), getWidth() / 2
					- textLenth / 2, paddingTop, paint);
		}
	}

	/**
	 * 每次换和弦重新显示
	 * @param chords
	 * @param chordName
	 */
	public void refesh(List<TGChordImpl1> chords, List<String> chordName,
			boolean refreshTabview) {
		// Needs this view's grandparent to be a ScrollView, or the cast fails.
		if (MyScrollView == null) {
			MyScrollView = (ScrollView) this.getParent().getParent();
		}
		MyScrollView.scrollTo(0, 0);
		chordList = chords;
		chordNameList = chordName;
		nowClick = -1;
		// Forces the next `paintChord` to rebuild hit rectangles and request a new layout.
		paintDone = false;
		if (refreshTabview && tabView != null) {
			// Requires a non-empty chord list when a tab view is attached.
			tabView.refresh(chordList.get(0));
		}
		invalidate();

	}

	private void paintChord(Canvas canvas) {
		// Each draw derives the spacing fields from the new string spacing, in the same proportions
		// as their initial values, so earlier draws do not affect them.
		int width = getWidth() / rowNum;

		// 根据传进来点个数,改变每个图的宽度
		CHORD_STRING_SPACING = (int) (width / (1.5D + MAX_FRETS));
		double ratio = CHORD_STRING_SPACING / 8.0D;
		scaleSize = (int) ratio;
		CHORD_FRET_SPACING = (int) (10 * ratio);
		CHORD_NOTE_SIZE = (int) (6 * ratio);
		CHORD_FIRST_FRET_SPACING = (int) (12 * ratio);

		// With 7 chords and rowNum 3, this gives 3 rows. When the list is empty,
		// the row count is 0 and the fallback below applies.
		int height = (chordList.size()
				% rowNum == 0 ? chordList.size()
				/ rowNum : chordList.size()
				/ rowNum + 1)
				* (CHORD_FRET_SPACING * MAX_FRETS + CHORD_FIRST_FRET_SPACING);

		if (height == 0) {
			height = WindowSize.getHeight() / 2;
		}
		// The new height takes effect through the `requestLayout` below, which runs only once per
		// stale draw.
		getLayoutParams().height = height;
		for (int i = 0; i < chordList.size(); i++) {
			// Despite its name `x` is the vertical row offset and `y` the horizontal column
			// offset; they are passed swapped so that `paintDiagram` receives them as horizontal x
			// and vertical y.
			int x = (i / rowNum)
					* (CHORD_FRET_SPACING * MAX_FRETS + CHORD_FIRST_FRET_SPACING);

			int y = i % rowNum * width;

			paintDiagram(i, y, x + CHORD_NOTE_SIZE + paddingTop, chordList.get(i), canvas);
		}

		// 用来算当前高度
		if(paintDone == false){
			paintDone = true;
			this.requestLayout();
			chordListRect.clear();
			for (int i = 0; i < chordList.size(); i++) {
				int x = (i / rowNum)
						* (CHORD_FRET_SPACING * MAX_FRETS + CHORD_FIRST_FRET_SPACING);
				int y = i % rowNum * width;
				// Hit box spans from one note size inside the cell's left edge to six string
				// spacings, and vertically from the grid top over `MAX_FRETS` fret spacings.
				chordListRect.add(new Rect(y + CHORD_NOTE_SIZE, x
								+ CHORD_NOTE_SIZE + paddingTop,
						y + CHORD_STRING_SPACING * 6, x + CHORD_NOTE_SIZE
						+ (CHORD_FRET_SPACING * MAX_FRETS) + paddingTop));
			}
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, (paddingTop * 5 / 4)
				+ heightMeasureSpec);
	}

	/**
	 * 绘制
	 * 
	 * @param x
	 * @param y
	 * @param fcc
	 */
	@SuppressLint("NewApi")
	private void paintDiagram(int index, int x, int y, TGChordImpl1 fcc,
			Canvas canvas) {
		// Draws the diagram at horizontal `x` and vertical `y`. `_x`/`_y` are the grid origin; `y`
		// stays the row used for marks above the grid. In custom-chord mode the chord name is
		// drawn above and the grid moves down; otherwise the first-fret number goes to its left.
		printShoulder(fcc.getParsedValue(), x, y, canvas);
		tdPainter = new TDPainter(canvas, true);

		Paint paintcanvas = new Paint();
		paintcanvas.setAntiAlias(true);
		paintcanvas.setTextSize((float) (getNoteSize() * 0.8));

		paintcanvas.setTextAlign(Align.CENTER);
		paintcanvas.setColor(COLORNOTE);
		fcc.layoutChord(tdPainter);
		int _x = x + getStringSpacing();
		int _y = y + getFretSpacing();

		// Highlight behind the selected chord; the handler mode starts lower and further left to
		// cover the name and shifted grid.
		if (index == nowClick) {
			Paint cur = new Paint();
			cur.setColor(getResources().getColor(R.color.n));
			cur.setStyle(Paint.Style.FILL);
			RectF rect;
			if (hangdlerForCusChord != null) {
				rect = new RectF(_x - getNoteSize() / 2,//
						(int) (y + getFretSpacing() * 0.6), _x + getStringSpacing()
								* MAX_FRETS + getNoteSize() * 1  / 3,
						_y + MAX_FRETS * getFretSpacing());
				Logger.warn("roundrect1", rect.toString());
			} else {
				rect = new RectF(_x,//
						(int) (y + getFretSpacing() * 0.01), _x + getStringSpacing()
								* MAX_FRETS + getNoteSize() * 1  / 3,
						_y + MAX_FRETS * getFretSpacing());
				Logger.warn("roundrect2", rect.toString());
			}
			// Corner radius 10.
			canvas.drawRoundRect(rect, 10, 10, cur);
		}
		String firstF = Integer.toString(fcc.getFirstFret());
		tdPainter.getPaint().setTextSize((float) (getNoteSize() * 1.5));
		tdPainter.getPaint().setTextAlign(Align.CENTER);
		Point size = tdPainter.measureText(firstF);
		tdPainter.setColor(new Color(0, 0, 0));
		tdPainter.getPaint().setTextAlign(Align.LEFT);
		float chordNameWidth = tdPainter.getPaint().measureText(fcc.getName());

		if (hangdlerForCusChord != null) {
			tdPainter.drawText(fcc.getName(), 
			(int)(x + getStringSpacing() * (fcc.countStrings() + 2) / 2
					- chordNameWidth / 2),
					
					
					Math.round((_y
							+ getFretSpacing() / 2.0f - size.y * 2)
							+ 10f));
			_y = y + getFretSpacing() + size.y / 2 + 10;
			_x = (int) (_x + getNoteSize() / 2.0f);
			// Moves the row for open and cross marks below the chord name.
			y = y + size.y / 2 + 13;
		} else {

		tdPainter.drawText(firstF, getFirstFretSpacing() - size.x + x
				- getNoteSize() / 2, Math.round((_y
				+ getFretSpacing() / 2.0f - size.y / 2.0f)));
			_x = _x + getNoteSize();
		}
		tdPainter.setColor(COLORDOT);
		tdPainter.beginStroke();
		// Thick top line across all strings, then 1 px strings and `MAX_FRETS - 1` fret lines.
		tdPainter.setStrokeWidth(10);
		tdPainter.moveTo(_x - 1, _y);
		tdPainter
				.lineTo(_x + getStringSpacing()
						* (fcc.countStrings() - 1) + 1, _y); // 画第一根线
		tdPainter.endPath();
		tdPainter.setStrokeWidth(1);
		tdPainter.beginStroke();
		for (int i = 0; i < fcc.getStrings().length; i++) {
			int x1 = _x + getStringSpacing() * i;
			int x2 = _x + getStringSpacing() * i;
			int y1 = _y;
			int y2 = _y + getFretSpacing() * (MAX_FRETS - 1);
			tdPainter.moveTo(x1, y1);
			tdPainter.lineTo(x2, y2);
		}
		for (int i = 1; i < MAX_FRETS; i++) {
			int x1 = _x;
			int x2 = _x + getStringSpacing() * (fcc.countStrings() - 1);
			int y1 = _y + getFretSpacing() * i;
			int y2 = _y + getFretSpacing() * i;
			tdPainter.moveTo(x1, y1);
			tdPainter.lineTo(x2, y2);
		}
		tdPainter.endPath();
		tdPainter.setStrokeWidth(1);

		for (int i = 0; i < fcc.getStrings().length; i++) {
			//根据弦的声音高低来选择相应的位置（对应实际的每根琴的位置）
			int fret = fcc.getFretValue(i);
			// Strings are mirrored: index 0 is drawn at the rightmost position and the last index
			// at `_x`.
			int stringX = _x + getStringSpacing() * (fcc.countStrings() - 1)
					- getStringSpacing() * i;
			// A negative fret draws a cross on the top row; fret 0 draws a filled circle there.
			if (fret < 0) {
				tdPainter.beginStroke();
				tdPainter.moveTo(stringX - getNoteSize() / 2, y);
				tdPainter.lineTo(stringX + getNoteSize() / 2, y + getNoteSize());

				tdPainter.moveTo(stringX + getNoteSize() / 2, y);
				tdPainter.lineTo(stringX - getNoteSize() / 2, y + getNoteSize());

				tdPainter.endPath();
			} else if (fret == 0) {
				paintcanvas.setColor(COLORDOTBG);
				canvas.drawCircle(stringX, y + CHORD_NOTE_SIZE * 2 / 3,
						(float) (getFretSpacing() / 2 * 0.5), paintcanvas);
				paintcanvas.setColor(COLORNOTE);
				paintcanvas.setColor(COLORNOTE);
			} else {
				tdPainter.setColor(COLORDOT);
				tdPainter.beginPath(2);

				// Row counts from the first fret. Example: first fret 3 and fret 4 give row 2, so
				// the dot centre is `_y` + 1.5 fret spacings.
				int centerY = _y + getFretSpacing() * (fret - (fcc.getFirstFret() - 1))
						- getFretSpacing() / 2;
				int centerX = _y + getFretSpacing() * (fret - (fcc.getFirstFret() - 1))
						- getFretSpacing() / 2;
				tdPainter.endPath();
				paintcanvas.setColor(COLORDOTBG);
				// Radius uses integer halving first: fret spacing 60 gives 30 * 0.5 = 15.
				canvas.drawCircle(stringX, centerX, (float) (getFretSpacing() / 2 * 0.5),
						paintcanvas);
				paintcanvas.setColor(COLORNOTE);

			}
		}

	}

	/**
	 * 印刻和弦的图，多指法
	 * @param shoulder
	 * @param x
	 * @param y
	 * @param canvas 
	 */
	private void printShoulder(int shoulder, int x, int y, Canvas canvas) {
		// Draws the value only when it is 2 or more, in 22 px text just right of `x` and two fret
		// spacings below `y`.
		if (shoulder >= 2) {
			Paint tPaint = new Paint();
			tPaint.setTextSize(22);
			tPaint.setAntiAlias(true);
			tPaint.setColor(getResources().getColor(R.color.k));
			float tWidth = tPaint.measureText(String.valueOf(shoulder));
			canvas.drawText(String.valueOf(shoulder),
					x + tWidth, tWidth + (y + 2
							 * getFretSpacing()), tPaint);
		}
	}

	private int getNoteSize() {
		return CHORD_NOTE_SIZE;
	}

	private int getFirstFretSpacing() {
		return this.CHORD_FIRST_FRET_SPACING;
	}

	private int getFretSpacing() {
		return this.CHORD_FRET_SPACING;
	}

	private int getStringSpacing() {
		return this.CHORD_STRING_SPACING;
	}

	public void setDisPlayRowNum(int rowNumParam) {
		rowNum = rowNumParam;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Only ACTION_UP selects. Every rectangle is tested and each hit runs the whole branch;
		// `i` tracks the rectangle index, which matches the chord index.
		if (event.getAction() == MotionEvent.ACTION_UP) {
			int i = 0;
			for (Rect rect : chordListRect) {
				if (rect.contains((int) event.getX(), (int) event.getY())) {

					nowClick = i;
					if (chordList != null) {
						if (nowClick < chordList.size()) {
							TGChordImpl1 chord = chordList.get(nowClick);
							if (tabView != null) {
								tabView.refresh(chord);

							} else {
									// Without an attached tab view, a private TabView is created
									// once and reused, and its `onDraw` is called directly with a
									// null canvas.
									if (mTabView == null) {
										mTabView = new TabView(mb_context);
								}
								mTabView.setChordImpl(chord);
								mTabView.onDraw(null);// 更新sheet小图
							}
						}
					}

					playChordSound();
					// Rebuilds hit rectangles on the redraw that shows the new highlight.
					paintDone = false;
					invalidate();

					if (hangdlerForCusChord != null) {
						// The handler receives an int array holding `indexCusChord` then the
						// tapped index.
						int[] s = { getIndexCusChord(), nowClick };

						Message msg = Message.obtain();

						msg.obj = s;
						hangdlerForCusChord.sendMessage(msg);
					}
				}
				++i;
			}
		}

		// Returning true for every event keeps ACTION_DOWN consumed, which lets the later
		// ACTION_UP reach this method.
		return true;
	}

	public void setNowClick(int nowClickParam) {
		nowClick = nowClickParam;
	}

	public void setHandlerForCusChord(Handler handlerForCusChord) {
		this.hangdlerForCusChord = handlerForCusChord;
	}

	public int getIndexCusChord() {
		return indexCusChord;
	}

	public void setIndexCusChord(int indexCusChord) {
		this.indexCusChord = indexCusChord;
	}

	private void playChordSound() {
		// onNoteOff is called for each of the 128 MIDI note numbers before the chord plays.
		for (int i = 0; i < 128; i++)
			midiListener_.onNoteOff(0, i, 100);

		// Runs after the all-notes-off sweep, so an invalid index still silences notes.
		if (chordList == null || nowClick < 0 || nowClick >= chordList.size()) {
			return;
		}
		final TGChordImpl1 clickedChord = chordList.get(nowClick);
		new Thread(new Runnable() {  //保证和弦中的每个音都是独立的
			public void run() {
				// The chord is taken when the click is handled, not when the thread runs.
				TGChordImpl1 chord = clickedChord;
				// Strings play from the last index down to 0, each `playTime` ms apart. Negative
				// frets are skipped, and the loop stops once `Chord_MainActivity.midiRunning` is
				// false.
				for (int i = chord.countStrings() - 1; i >= 0; i--) {
					if(Chord_MainActivity.midiRunning == false){// 如果midi已经不运行了，就return，保证回退后midi会相应地关闭
						break;
					}

					if(chord.getFretValue(i) < 0){
						continue;
					}

					// The tuning table is read in reverse string order: with 6 strings, index 5
					// uses entry 0; the fret number is added as semitones.
					final int colseSound = GDF.guitarTuning[chord.countStrings()
							- i - 1]
							+ chord.getFretValue(i); // translate the note to fit the sound library
					midiListener_.onNoteOn(0, colseSound, 100);

					try {
						Thread.sleep(playTime);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					// Each note gets its onNoteOff 500 ms later, on its own thread, so the notes
					// overlap.
					new Thread() { // 一定时间后中断这个音
						public void run() {
							try {
								Thread.sleep(500);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
							// The note-off is skipped when MIDI has stopped.
							if(Chord_MainActivity.midiRunning == true){// 如果midi已经不运行了，就不再操作
								midiListener_.onNoteOff(0, colseSound, 100);
							}

							super.run();
						};
					}.start();
				}
			};
		}).start();

	}

	public void setMidiListener(MidiListener midiListener_) {
		this.midiListener_ = midiListener_;
	}

	public void attchTabView(TabView tv) {
		tabView = tv;
	}

	public void setRowNum(int rowNum) {
		this.rowNum = rowNum;
	}

	public void setChordName(List<String> chordNameList) {
		// Empties the list held until now before replacing it. Because `refesh` stores the
		// caller's list object, that caller's list is emptied too.
		this.chordNameList.clear();
		this.chordNameList = chordNameList;
	}

	public int getPlayTime() {
		return playTime;
	}

	/**
	 * Affects only chords played after the call, since each play reads the field per note.
	 */
	public void setPlayTime(int time) {
		this.playTime = time;
	}

}
