/*
 * Shows six touchable guitar strings on a transparent surface and plays each as a MIDI note
 * through a shared MidiListener. A background thread redraws the surface every
 * TunerInfo.refreshPeriod ms while recording lasts, rebuilding the touch zones each frame.
 * onTouchEvent maps each finger to a zone and remembers the note it started so the note-off
 * matches. setMidiListener must be called before the first touch.
 */
package com.solbevik.lguitar.music.activity.tuner;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.util.Log;
import android.util.SparseIntArray;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.levien.synthesizer.core.midi.MidiListener;
import com.evtania.guitar.solbevik.lguitar.audioAnalyser.utils.TunerInfo;
import com.evtania.guitar.solbevik.lguitar.library.comm.GDF;

import java.util.ArrayList;
import java.util.List;

public class PlayStringView extends SurfaceView implements SurfaceHolder.Callback, ViewInterface {
	private SurfaceHolder holder;
	private int bgColor = Color.rgb(220, 220, 220);
	private List<Rect> pressListRect = new ArrayList<Rect>();
	private Paint paint;
	private int nowPress = -1;
	private boolean isMidiStart = false;
	/**
	 * Static, so one listener serves every instance.
	 */
	private static MidiListener midiListener_;
	private int nowClick = 0;
	/**
	 * Maps each pointer id to the note that pointer started.
	 */
	private SparseIntArray pointerNotes = new SparseIntArray();
	/**
	 * The current draw thread; replacing or clearing it makes an older thread's loop exit.
	 */
	private volatile Thread drawThread;
	public PlayStringView(Context context) {
		super(context);
		paint = new Paint();
		paint.setAntiAlias(true);
		holder = getHolder();
		holder.addCallback(this);
		setZOrderOnTop(true);
		getHolder().setFormat(PixelFormat.TRANSLUCENT);
		setBackgroundColor(bgColor);
	}
	
	public static void setMidiListener(MidiListener midiListener) {
		midiListener_ = midiListener;
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// Each surface creation starts a new draw thread, which runs only while
		// TunerInfo.recording is true and until the surface is destroyed.
		startRecord();
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// Clearing the field ends the draw loop at its next check.
		drawThread = null;
	}

	@Override
	public void drawView(Canvas canvas) {
		paint.setColor(Color.rgb(55,55,55));
		canvas.drawCircle(getWidth()/2f, getHeight()/2, (float)((getWidth()/2)*0.9), paint);
		// The width splits into seven columns, with a string on each of the six inner column lines
		// and a one-column zone centred on it: width 700 puts strings at 100 to 600 and the first
		// zone at 50 to 149.
		int w = getWidth()/7;
		pressListRect.clear();
		for (int i = 1; i < 7; i++) {
			Rect r = new Rect(w*i - w/2, 0, w*i + w/2-1, getHeight());
			pressListRect.add(r);
		}
		
		paint.setColor(Color.WHITE);
		paint.setTextSize(w/5);
		float txw = paint.getTextSize();
		for (int i = 1; i < 7; i++) {
			// Thickness falls from 18 for the leftmost string, labelled 6, to 3 for the rightmost,
			// labelled 1.
			paint.setStrokeWidth((7-i)*3);
			canvas.drawLine(w*i, 0, w*i, getHeight(), paint);
			canvas.drawText(""+ (7-i), w*i - txw, getHeight(), paint);
			// nowPress holds a zone index, one less than i.
			if (i-1  == nowPress ) {
				canvas.drawCircle(w*i, getHeight()/2, (float) (getHeight()*0.2), paint);
			}
		}
		

		paint.setColor(Color.BLACK);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {

		switch (event.getActionMasked()) {

		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_POINTER_DOWN:
			int index = 0;
			int pointerIndex = event.getActionIndex();
			// Zones come from the last drawn frame, so touches before the first frame or outside
			// every zone play nothing.
			for (Rect r : pressListRect) {
				if (r.contains((int)event.getX(pointerIndex), (int)event.getY(pointerIndex))) {
					nowPress = index;
					// The zone index selects from GDF.guitarTuning, so that array needs at least six
					// entries.
					nowClick = GDF.guitarTuning[index];
					midiListener_.onNoteOn(0, nowClick, 100);
					pointerNotes.put(event.getPointerId(pointerIndex), nowClick);
					break;
				}
				index++;
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_POINTER_UP:
			int upId = event.getPointerId(event.getActionIndex());
			// Note-off is sent for the note this finger started, wherever it lifts.
			int upNote = pointerNotes.get(upId, -1);
			// A finger that began outside every zone has no entry and sends nothing; the highlight
			// clears only when the last sounding finger lifts.
			if (upNote != -1) {
				pointerNotes.delete(upId);
				if (pointerNotes.size() == 0) nowPress = -1;
				midiListener_.onNoteOff(0, upNote, 100);
			}
			break;
		}
		return true;
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// The parent's height is shared equally among TunerInfo.pitchCount views, so 600 and 3
		// give 200; a count of 0 keeps the default measurement and avoids dividing by zero.
		if (TunerInfo.pitchCount != 0) {
			View parent = (View)getParent();
			setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), parent.getHeight()/TunerInfo.pitchCount);	
		}
	}

	@Override
	public void startRecord() {
		drawThread = new Thread(new DrawThread());
		drawThread.start();
	}
	
	class DrawThread implements Runnable {
		@Override
		public void run() {
			Log.v("hantu", "========" + TunerInfo.recording);
			// The loop exits when recording stops or this thread is no longer the current
			// drawThread.
			while (TunerInfo.recording && Thread.currentThread() == drawThread) {
				Canvas c = null;
				try {
					// Drawing errors are swallowed, and the canvas is posted only if it was
					// actually locked.
					c = holder.lockCanvas(null);
					drawView(c);
				} catch(Exception e) {
				} finally {
					if (c != null) holder.unlockCanvasAndPost(c);
				}
				try {
					Thread.sleep(TunerInfo.refreshPeriod);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
	}

}
