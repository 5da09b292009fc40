/*
 * Draws a fretboard with an outline dot on every fret whose pitch class is in the current 12-slot
 * scale pattern, plus filled dots for each note in the static nowNote array. Scale_MainActivity
 * calls refreshScale with a root index and a template; it copies the template, rotates the copy by
 * the root and invalidates, so onDraw runs DrawScale. Each draw also gathers the dot positions
 * into two GuitarLight lists and sends them through BluetoothControlPlus.
 */
package com.solbevik.lguitar.music.activity.scale;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.Log;

import com.evtania.guitar.R;
import com.evtania.guitar.solbevik.bluetooth.BluetoothControlPlus;
import com.solbevik.lguitar.music.activity.chord.TabViewBase;
import com.solbevik.lguitar.music.activity.util.ChordDatabase;
import com.solbevik.lguitar.music.activity.util.ScaleDataBase;

import java.util.ArrayList;

import lib.tan8.util.TanDebug;

import org.cocos2dx.entity.GuitarLight;
import org.cocos2dx.util.GuitarLightPool;

public class TabView extends TabViewBase {

	/**
	 * Static and shared by every TabView; null means no filled dots are drawn.
	 */
	public static int[] nowNote = null;
	public Boolean init = false;
	/**
	 * Rebuilt on every draw: mNext holds the scale's outline dots and mCurrent holds the nowNote
	 * highlights.
	 */
	private ArrayList<GuitarLight> mCurrent, mNext;
	ChordDatabase.ChordShape pitchClasses;
	private String VIewPrev = "";
	private Paint paintForWhite  =   new  Paint();
	public TabView(Context context) {
		super(context);
		paintForWhite.setColor(getResources().getColor(R.color.n));
		paintForWhite.setAntiAlias(true);
		paintForWhite.setStyle(Paint.Style.STROKE);
		// setSigniture writes into pitchClasses.intervals in place, so pitchClasses must not be a shared template
		// when it is rotated.
		pitchClasses = ScaleDataBase.scaleTemplates[0];
	}

	// Rotates the pitch-class pattern up by the given number of semitones
	private void setSigniture(int signiture_Value) {
		// Each outer pass moves every slot up by one and wraps slot 11 into slot 0. For example,
		// with a value of 2, a 1 in slot 0 ends in slot 2 and a 1 in slot 11 ends in slot 1.
		int last = 0;
		for (int i = 0; i < signiture_Value; i++) {
			for (int j = 11; j >= 0; j--) {
				if (j == 11) {
					last = pitchClasses.intervals[j];
				}
				if (j == 0) {
					pitchClasses.intervals[j] = last;
				} else {
					pitchClasses.intervals[j] = pitchClasses.intervals[j - 1];
				}
			}
		}
	}

	public void DrawScale(Canvas canvas) {

		if (mCurrent == null) {
			mCurrent = new ArrayList<GuitarLight>();
		} else {
			mCurrent.clear();
		}

		if (mNext == null) {
			mNext = new ArrayList<GuitarLight>();
		} else {
			mNext.clear();
		}
		
		// The text size is 1/2.5 of the spacing between the first two fret positions.
		paintForWhite.setTextSize((float)((tabPressX[1]-tabPressX[0])/2.5));
		for (int iString = 0; iString < stringNum; iString++) {
			// 每个循环是一根琴弦 a String
			// 先计算同String，品格品 对应的 音高值
			int pitchClass = 0;
			// Counts the 1-entries of template 0 until the count equals turn[iString]. pitchClass is
			// set to iPitch - 1 because the fret loop increments before use, so fret 0 gets
			// iPitch.
			for (int iPitch = 0; iPitch < 12; iPitch++) {
				int interval = ScaleDataBase.scaleTemplates[0].intervals[iPitch];
				if (interval == 1) {
					pitchClass += interval;
				}
				if (pitchClass == turn[iString]) {
					pitchClass = iPitch - 1;
					break;
				}
			}

			// pitchClass is bumped before each use and wraps from 12 to 0, so it always stays a
			// valid index 0..11 into intervals.
			for (int iFrecher = 0; iFrecher < fretNum; iFrecher++) {
				// 每个循环是一个品 a frecher
				pitchClass++;
				if (pitchClass == 12) {
					pitchClass = 0;
				}
				if (pitchClasses.intervals[pitchClass] == 1) {
					// The tabPressY entry is the x coordinate and the tabPressX entry the y
					// coordinate, with the string index reversed so string 0 uses the last
					// position.
					canvas.drawCircle(tabPressY[stringNum
							- 1 - iString], tabPressX[iFrecher],
							dotSize, paintForWhite);
					GuitarLight g = GuitarLightPool.getObject();
					g.fret=iFrecher;
					g.string=iString;
					mNext.add(g);
				}
			}
			if(nowNote!=null){			
			// The paint is switched to fill for the highlights and reset to stroke at the end of
			// this block, so the next string's scale dots are outlines again.
			paintForWhite.setStyle(Paint.Style.FILL);
			paintForWhite.setStrokeWidth(2);
			paintForWhite.setColor(getResources().getColor(R.color.n));
			for(int i=0;i<nowNote.length;i++){				
				for (int iFrecher = 0; iFrecher < fretNum; iFrecher++) {
					// A fret's pitch is the open-string tuning plus the fret number, modulo 12,
					// read with the same reversed string index used for drawing; it is compared
					// with each nowNote entry modulo 12.
					int temp=(tuning[stringNum-1-iString]+iFrecher)%12;
					if(temp==(nowNote[i]%12)){
						canvas.drawCircle(tabPressY[stringNum
								- 1 - iString], tabPressX[iFrecher],
								dotSize+1, paintForWhite);
						GuitarLight g = GuitarLightPool.getObject();
						g.fret=iFrecher;
						g.string=iString;
						mCurrent.add(g);
					}
				}
			}
			paintForWhite.setStrokeWidth(1);
			paintForWhite.setStyle(Paint.Style.STROKE);
			}
		}
		// Both lists are sent on every redraw, even when they are empty.
		BluetoothControlPlus.getInstance().sendLights(mCurrent, mNext, 0, false);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		DrawScale(canvas);
	}

	public void refreshScale(int signatureVlue,ChordDatabase.ChordShape scaleTemplate) {
		if(TanDebug.mIsDebug){
			Log.v("jdoe", "重绘音阶 "+signatureVlue+" "+scaleTemplate.title);
		}
		try {
			// On CloneNotSupportedException pitchClasses keeps its previous pattern and is rotated again.
			this.pitchClasses = scaleTemplate.copy();
		} catch (CloneNotSupportedException e) {
			e.printStackTrace();
		}
		// The rotation acts on the newly copied pattern, moving its slots up by the root's
		// semitone count.
		setSigniture(signatureVlue);

		// invalidate schedules onDraw, which repaints through DrawScale.
		this.invalidate();
	}
}
