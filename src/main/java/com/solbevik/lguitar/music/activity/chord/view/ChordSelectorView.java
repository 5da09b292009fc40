/*
 * Draws a three-column chord picker and turns taps into chord requests. Each draw rebuilds hit
 * rectangles for the tonic column (one row per GDF.noteNames entry), the chord-type column (16
 * ChordDatabase names) and a 12-cell modifier column, highlighting the current selection. On
 * finger-up, onTouchEvent maps the point back to rows, updates the selection, converts the
 * modifier cells into send codes, and calls ChordCreatorUtil with the handler from
 * attachsercHandler, keeping the built name for getChordName. Hit-testing depends on an earlier
 * draw: before the first onDraw the lists are empty and taps select nothing.
 */
package com.solbevik.lguitar.music.activity.chord.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.evtania.guitar.R;
import com.evtania.guitar.solbevik.lguitar.library.comm.GDF;
import com.evtania.guitar.solbevik.lguitar.library.comm.windowsHW;
import com.solbevik.lguitar.music.activity.util.ChordCreatorUtil;
import com.solbevik.lguitar.music.activity.util.ChordDatabase;

import java.util.ArrayList;
import java.util.List;

public class ChordSelectorView extends View {

	private ChordListView chordView;
	private Handler sercHandler;
	
	/**
	 * Positions 0–15 here are the chordIndex values sent to ChordCreatorUtil and to the naming
	 * call.
	 */
	final String[] chordInfo={ChordDatabase.getChord(0).getName(), ChordDatabase.getChord(1).getName(), ChordDatabase.getChord(2).getName(),
			ChordDatabase.getChord(3).getName(), ChordDatabase.getChord(4).getName(), ChordDatabase.getChord(5).getName(),
			ChordDatabase.getChord(6).getName(), 	ChordDatabase.getChord(7).getName(), ChordDatabase.getChord(8).getName(),
			ChordDatabase.getChord(9).getName(),ChordDatabase.getChord(10).getName(), ChordDatabase.getChord(11).getName(),
			ChordDatabase.getChord(12).getName(),ChordDatabase.getChord(13).getName(), ChordDatabase.getChord(14).getName(),
			ChordDatabase.getChord(15).getName()};

	/**
	 * The cells form groups: 0–2 are mutually exclusive extensions, 3–4 are +/-, 5 is a standalone
	 * Add toggle, and 6–7, 8–9 and 10–11 are pairs in which at most one cell can be active.
	 */
	final String[] note9_11_13={"9", "11", "13", "+", "-", "Add", "/5+", "/5-", "/9+", "/9-", "/11+", "/11-" };

	private int chordTonic = 0;
	private int chordIndex = 0;
	/**
	 * The group fields hold raw cell positions, except alteration, which holds position+1 (1–3).
	 * In every group 0 means nothing is selected.
	 */
	private int alteration = 0;
	private int plusMinus = 0;
	private boolean add = false;
	private int add5 = 0;
	private int add9 = 0;
	private int add11 = 0;
	private int bassTonic = 0;

	private boolean sharp = true;
	
	/**
	 * These are the per-pair codes actually sent: 0 for none, 1 for the pair's first cell, 2 for
	 * its second.
	 */
	private int alteration_s = 0;
	private int plusMinus_s = 0;
	private int add5_s = 0;
	private int add9_s = 0;
	private int add11_s = 0;
	
	/**
	 * Rebuilt in row order on every draw, so a rectangle's position in its list equals its row
	 * index for touch lookup.
	 */
	private List<Rect> tonListRect = new ArrayList<Rect>();
	private List<Rect> markListRect = new ArrayList<Rect>();
	private List<Rect> otherListRect = new ArrayList<Rect>();
	
	
	private int textPaddingLeft = 0;
	private int selColor = getResources().getColor(R.color.n);
	private int lineColor = Color.rgb(205, 205, 205);
	private int paintColor = Color.rgb(55, 55, 55);

	private Context mb_context;
    
    public ChordSelectorView(Context context){
    	super(context);
    	mb_context=context;
    }
    
    public ChordSelectorView(Context context, AttributeSet attrs){
    	super(context, attrs);
    	mb_context=context;
    }
    
    @Override
    protected void onDraw(Canvas canvas) {
	    drawMenu(canvas);
	}
    
    
    /**
     * width and height are never assigned here, so they stay 0 when the text offsets are computed.
     */
    private int width = 0;
    private int height = 0;
    private int paddingRight = 4;
	public void drawMenu(Canvas canvas){
		int divide_h = GDF.noteNames.length;
		int divide_w = 3;
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		
		tonListRect.clear();
		markListRect.clear();
		otherListRect.clear();
		
		float h_offset = 0.0f;
		int line_h = 0;
		Rect rect;
		Paint.FontMetrics fontMetrics = paint.getFontMetrics();
		float line_h_font = fontMetrics.bottom - fontMetrics.top;
		paint.setTextAlign(Paint.Align.LEFT);
		for (int j = 0; j < divide_w; j++) {
			int line_w;
			
			// Every column is one third of the view width, and its text is indented by a ninth of
			// the column width.
			line_w = getWidth()/divide_w;
			textPaddingLeft = line_w/9;
			
			if (j == 0) {   //音调
				line_h = getHeight()/divide_h;
				int t_size = 40;
				paint.setTextSize(t_size);
				fontMetrics = paint.getFontMetrics();
				line_h_font = fontMetrics.bottom - fontMetrics.top;
				// With height at 0 this reduces to half the font height minus its bottom descent.
				// Adding it to the row's midline places the text's vertical centre on that
				// midline.
				h_offset = (height - (height - line_h_font)/2) - fontMetrics.bottom;
				for (int i = 0; i < divide_h; i++) {
					rect = new Rect(j*line_w, i*line_h, j*line_w+line_w-paddingRight, i*line_h + line_h);
					tonListRect.add(rect);
					
					paint.setColor(Color.rgb(224, 237, 240));
			        canvas.drawRect(rect, paint);
					if (i == chordTonic) {
						paint.setColor(selColor);
						canvas.drawRect(rect, paint);
						paint.setColor(Color.WHITE);
					}else {
						paint.setColor(paintColor);
					}
					canvas.drawText(GDF.noteNames[i], textPaddingLeft, i*line_h + h_offset + line_h/2, paint);
					
					paint.setColor(lineColor);
					canvas.drawLine(j*line_w, i*line_h + line_h, j*line_w+line_w-paddingRight, i*line_h + line_h, paint);
				}
			}else 

			if (j == 1) {   //和弦类型
				// With a 1200 px tall view, each of the 16 type rows is 75 px; in the modifier
				// column, each of the 12 rows is 100 px.
				line_h = getHeight()/chordInfo.length;
				int l_size = 30;
				paint.setTextSize(l_size);
				fontMetrics = paint.getFontMetrics();
				line_h_font = fontMetrics.bottom - fontMetrics.top;
				h_offset = (height - (height - line_h_font)/2) - fontMetrics.bottom;
				for (int i = 0; i < chordInfo.length; i++) {
					rect = new Rect(j*line_w, i*line_h, j*line_w+line_w-paddingRight, i*line_h + line_h);
					markListRect.add(rect);
					
					paint.setColor(Color.rgb(240, 236, 224));
			        canvas.drawRect(rect, paint);
					if (i == chordIndex) {
						paint.setColor(selColor);
						canvas.drawRect(rect, paint);
						paint.setColor(Color.WHITE);
					}else {
						paint.setColor(paintColor);
					}
					
					
					canvas.drawText(chordInfo[i], textPaddingLeft + j*line_w, i*line_h + h_offset + line_h/2, paint);
					
					paint.setColor(lineColor);
					canvas.drawLine(j*line_w, i*line_h + line_h, j*line_w+line_w-paddingRight, i*line_h + line_h, paint);
				}
			}else 

			if (j == 2) {   //9, 11, 13
				// The modifier column keeps the 30 px text size and the offset computed for the
				// type column.
				line_h = getHeight()/note9_11_13.length;
				for (int i = 0; i < note9_11_13.length; i++) {
					rect = new Rect(j*line_w, i*line_h, j*line_w+line_w-paddingRight, i*line_h + line_h);
					otherListRect.add(rect);
					
					if (i >= 0 && i<=2) {
						paint.setColor(Color.rgb(240, 236, 224));
						canvas.drawRect(rect, paint);
					}else if (i>=3 && i<=4) {
						paint.setColor(Color.rgb(224, 240, 230));
						canvas.drawRect(rect, paint);
					}else if (i==5) {
						paint.setColor(Color.rgb(230, 230, 230));
						canvas.drawRect(rect, paint);
					}else if (i>=6 && i<=7) {
						paint.setColor(Color.rgb(224, 237, 240));
						canvas.drawRect(rect, paint);
					}else if (i>=8 && i<=9) {
						paint.setColor(Color.rgb(224, 226, 240));
						canvas.drawRect(rect, paint);
					}else if (i>=10 && i<=11) {
						paint.setColor(Color.rgb(240, 224, 224));
						canvas.drawRect(rect, paint);
					}
					
					// When nothing is chosen, alteration-1 is -1 and matches no row. The other
					// groups need the non-zero check because 0 would otherwise highlight row 0.
					if (i == (alteration-1) || (i == plusMinus && plusMinus != 0) ||
							(i == add5 && add5 != 0) ||(i == add9 && add9 != 0)||
							(i == add11 && add11 != 0)||(add == true && i == 5)) {
						paint.setColor(selColor);
						canvas.drawRect(rect, paint);
						paint.setColor(Color.WHITE);
					}else {
						paint.setColor(paintColor);
					}
					canvas.drawText(note9_11_13[i], j*line_w + textPaddingLeft, i*line_h + h_offset + line_h/2, paint);
					
					paint.setColor(lineColor);
					canvas.drawLine(j*line_w, i*line_h + line_h, j*line_w+line_w-paddingRight, i*line_h + line_h, paint);
				}
			}
		}
		
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event){
		if (event.getAction() == event.ACTION_UP) {
			int index = 0;
			for(Rect t: tonListRect){
				if (t.contains((int)event.getX(), (int)event.getY())) {
					chordTonic = index;
					// A tonic tap also resets the bass, so the two always match after any tap.
					bassTonic = index;
				}
				index++;
			}
			
			index = 0;
			for(Rect m: markListRect){
				if (m.contains((int)event.getX(), (int)event.getY())) {
					chordIndex = index;
				}
				index++;
			}
			
			index = 0;
			for(Rect e: otherListRect){
				if (e.contains((int)event.getX(), (int)event.getY())) {
					// Tapping the active cell of a group clears it, and tapping the other cell
					// switches to it. For example, tapping row 1 sets alteration to 2, and tapping
					// row 1 again sets it back to 0.
					if (index >= 0&& index <= 2) {
						if (alteration == index+1) {
							alteration = 0;
						}else {
							alteration = index+1;
						}
					}else if (index>=3 && index<=4) {
						if (plusMinus == index) {
							plusMinus = 0;
						}else {
							plusMinus = index;
						}
					}else if (index == 5) {
						add= !add;
					}else if (index>=6 && index <= 7) {
						if (add5 == index) {
							add5 = 0;
						}else {
							add5 = index;
						}
					}else if (index>=8 && index <= 9) {
						if (add9 == index) {
							add9 = 0;
						}else {
							add9 = index;
						}
					}else if (index>=10 && index <= 11) {
						if (add11 == index) {
							add11 = 0;
						}else {
							add11 = index;
						}
					}
				}
				index++;
			}
			
			invalidate();
			
			// Raw positions become 1 or 2 within each pair: plusMinus 3→1 and 4→2, add5 6→1 and
			// 7→2, add9 8→1 and 9→2, add11 10→1 and 11→2. A value of 0 passes through as 0.
			if (plusMinus > 0) {
				plusMinus_s = plusMinus - 2;
			}else {
				plusMinus_s = plusMinus;
			}
			if (add5 > 0) {
				add5_s = add5 - 5;
			}else {
				add5_s = add5;
			}
			if (add9 > 0) {
				add9_s = add9 - 7;
			}else {
				add9_s = add9;
			}
			if (add11 > 0) {
				add11_s = add11 - 9;
			}else {
				add11_s = add11;
			}
			
			// Runs on every finger-up, even when the tap hit no cell, resending the unchanged
			// selection.
			ChordCreatorUtil.createChord(GDF.guitarTuning, chordIndex, alteration, plusMinus_s, add, add5_s, add9_s, add11_s, bassTonic, chordTonic, sharp, sercHandler);
			chordNameString = new ChordDatabase.ChordNamingConvention().buildChordName(bassTonic, chordIndex, alteration, plusMinus_s, add, add5_s, add9_s, add11_s, bassTonic, sharp);
		}
		return true;
	}
	
	/**
	 * Sends the current selection without a tap; with the initial fields this is chord type 0 on
	 * note 0 with no modifiers, and it also sets the name returned by getChordName.
	 */
	public void setFristChord(){
		ChordCreatorUtil.createChord(GDF.guitarTuning, chordIndex, alteration, plusMinus_s, add, add5_s, add9_s, add11_s, bassTonic, chordTonic, sharp, sercHandler);
		chordNameString = new ChordDatabase.ChordNamingConvention().buildChordName(bassTonic, chordIndex, alteration, plusMinus_s, add, add5_s, add9_s, add11_s, bassTonic, sharp);
	}
	
	@Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec){
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// The same rule as the listen view: the width is 80% of the screen width.
		setMeasuredDimension((int)(windowsHW.getScreenWidth()*0.8), heightMeasureSpec);
	}
	
	public void attachChordView(ChordListView chordListView) {
		chordView = chordListView;
	}

	public void attachsercHandler(Handler handler) {
		sercHandler = handler;
	}
	
	private String chordNameString;
	
	/**
	 * Returns null until setFristChord has run or a finger-up has been handled.
	 */
	public String getChordName(){
		return chordNameString;
	}
}
