/*
 * Shows a live chord-recognition display on a translucent SurfaceView drawn above its window. A
 * tap toggles a ChordListener. Starting it spawns a DrawThread that repaints roughly every 50 ms
 * while the listener runs, showing the current chord, a stability bar with the candidate chord,
 * and an alternating icon. Stopping it spawns a StopDraw that paints a single idle frame. Start
 * and stop are sent as message what 0 and 1 to the handler from setHandlerVisibale, and recognised
 * chord changes are passed to ChordCreatorUtil along with the handler from attachsercHandler.
 */
package com.solbevik.lguitar.music.activity.chord.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.evtania.guitar.R;
import com.evtania.guitar.solbevik.lguitar.audioAnalyser.utils.Chord;
import com.evtania.guitar.solbevik.lguitar.audioAnalyser.utils.ChordListener;
import com.evtania.guitar.solbevik.lguitar.audioAnalyser.utils.ChordListenerDelegate;
import com.evtania.guitar.solbevik.lguitar.library.comm.GDF;
import com.evtania.guitar.solbevik.lguitar.library.comm.windowsHW;
import com.solbevik.lguitar.music.activity.util.ChordCreatorUtil;

public class ChordListenView extends SurfaceView implements SurfaceHolder.Callback, ChordListenerDelegate{
	
	/**
	 * Stays null until attachsercHandler is called, and is handed unchanged to ChordCreatorUtil on
	 * each chord change.
	 */
	private Handler sercHandler;
	
	private Context context;
	
	private SurfaceHolder holder;
	private int colorBg =  Color.rgb(240, 236, 224);
	private int colorRecorder = Color.rgb(255, 51, 85);
	
	private ChordListener chordListener;
	private Paint paint;
	
	public ChordListenView(Context context, AttributeSet attrs){
		super(context, attrs);
		
		this.context = context;
		
		paint = new Paint();
		paint.setColor(Color.BLACK);
		paint.setAntiAlias(true);
		
		holder = getHolder();
		holder.addCallback(this);
		// Z-order on top together with the TRANSLUCENT format lets this surface render above the
		// window and blend with it.
		setZOrderOnTop(true);
		getHolder().setFormat(PixelFormat.TRANSLUCENT);
		
		chordListener = new ChordListener();
		// Registering as delegate is what routes the listener's chord changes into
		// chordListenerChordChange.
		chordListener.setDelegate(this);
	}
	
	/**
	 * Scales each axis independently to exactly width by height, so the aspect ratio is not kept:
	 * for example, a 200x100 bitmap resized to 50x50 uses scales 0.25 and 0.5. If either target
	 * size is 0 or the bitmap is null, the input is returned unchanged.
	 */
	public static Bitmap resizeBitmap(Bitmap bitmap, int width, int height){
		if (width != 0 && height != 0) {
			if (bitmap != null) {
				int bmWidth = bitmap.getWidth();
				int bmHeight = bitmap.getHeight();
				Matrix matrix = new Matrix();
				float scaleWidth = (float) width / bmWidth;
				float scaleHeight = (float) height / bmHeight;
				matrix.postScale(scaleWidth, scaleHeight);
				bitmap = Bitmap.createBitmap(bitmap, 0, 0, bmWidth, bmHeight, matrix, true);
			}
		}
		
		return bitmap;
	}
	
	public void startListen(){
		// The isRunning guard means a new DrawThread starts only when none is looping, because the
		// draw loop ends by itself once the listener stops.
		if (chordListener.isRunning() == false) {
			chordListener.start();
			Thread thread = new Thread(new DrawThread());
			thread.start();
			sendHandler(0);
		}
	}
	
	public void stopListen(){
		// Doing nothing when not running lets surfaceDestroyed call this unconditionally.
		if (chordListener.isRunning() == true) {
			chordListener.stop();
			Thread thread = new Thread(new StopDraw());
			thread.start();
			sendHandler(1);
		}
	}
	
	/**
	 * Paints only the idle frame and leaves the listener untouched; surfaceCreated uses it so the
	 * view has content before the first tap.
	 */
	public void initDraw(){
		Thread thread = new Thread(new StopDraw());
		thread.start();
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event){
		// Only ACTION_DOWN toggles listening; every other action goes straight to the superclass.
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			if (chordListener.isRunning() == false) {
				startListen();
			}else {
				stopListen();
			}
			
			break;

		default:
			break;
		}
		
		return super.onTouchEvent(event);
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec){
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// The width is forced to 80% of the screen width, whatever the parent offers.
		setMeasuredDimension((int)(windowsHW.getScreenWidth()*0.8), heightMeasureSpec);
	}

	@Override
	public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {
		
		
	}

	@Override
	public void surfaceCreated(SurfaceHolder surfaceHolder) {
		initDraw();
		
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
		stopListen();
	}
	
	class StopDraw implements Runnable{   //开启线程
		public void run() {
			Canvas canvas = null;
			try {
				// If the surface is not ready, lockCanvas can return null; the exception from
				// drawing is caught and the idle frame is skipped.
				canvas = holder.lockCanvas(null);
				drawStop(canvas);
				
				holder.unlockCanvasAndPost(canvas);
				// already posted, must not be unlocked again
				canvas = null;
			} catch (Exception e) {
				
			}finally{
				if (canvas != null) {
					holder.unlockCanvasAndPost(canvas);
			    }
			}
            
		}
		
		private void drawStop(Canvas canvas){
			canvas.drawColor(colorBg);
			
			// The icon is a quarter of the view width, centred horizontally, with its top at 1.3
			// icon sizes above the bottom edge. It is decoded from resources on each idle paint.
			int dropSize = getWidth()/4;
			Bitmap drop = resizeBitmap(BitmapFactory.decodeResource(context.getResources(),
					R.drawable.d), dropSize, dropSize);
			canvas.drawBitmap(drop, getWidth()/2 - dropSize/2, getHeight() - dropSize*1.3f, paint);
		}
	}
	
	class DrawThread implements Runnable{   //开启线程

		/**
		 * These counters belong to each DrawThread instance, so every start begins with the icon
		 * cycle at 0 and the stability bar empty.
		 */
		private int i = 0;
		private int nowTop = 0;
		private int nowRight = 0;
		
		public void run() {
			int dropSize = getWidth()/4;
			// Both icon frames are decoded once per thread, before the loop, rather than on every
			// frame.
			Bitmap drop_a = resizeBitmap(BitmapFactory.decodeResource(context.getResources(),
					R.drawable.e), dropSize, dropSize);
			Bitmap drop_b = resizeBitmap(BitmapFactory.decodeResource(context.getResources(),
					R.drawable.f), dropSize, dropSize);
			
			while (chordListener.isRunning()) {
				Canvas canvas = null;
				
					try {
						canvas = holder.lockCanvas(null);
						
						drawChord(canvas, dropSize);

			        	// i runs 0 to 21 and then resets, a 22-frame cycle. drop_a shows only for
			        	// i from 10 to 19 (10 frames) and drop_b for the other 12, so at about 50
			        	// ms per frame the icon alternates roughly every half second.
			        	if (i/10 == 1) {
							canvas.drawBitmap(drop_a, getWidth()/2 - dropSize/2, getHeight() - dropSize*1.3f, paint);
						}else {
							canvas.drawBitmap(drop_b, getWidth()/2 - dropSize/2, getHeight() - dropSize*1.3f, paint);
						}
			        	
						if (i > 20) {
							i = 0;
						}else {
							i++;
						}
						
						// 更换画布
						holder.unlockCanvasAndPost(canvas);
						// already posted, must not be unlocked again
						canvas = null;
		                
						// The sleep sits inside the try, so an interrupt is swallowed and the loop
						// simply re-checks isRunning.
						Thread.sleep(50); 
					} catch (Exception e) {
						// keep drawing until the listener stops
					}finally{
						if (canvas != null) {
							holder.unlockCanvasAndPost(canvas);
					    }
					}
				
					
			}
				
		}
		
		private void drawChord(Canvas canvas, int dropSize){

            canvas.drawColor(colorBg);


			paint.setTextAlign(Paint.Align.CENTER);
            paint.setTextSize(getWidth()/6);
            paint.setColor(colorRecorder);
            canvas.drawText(chordListener.getCurrentChord(), (getWidth()/2*0.97f), getHeight()/2, paint);
            
            // The bar target is the stability scaled to the view width. nowRight moves 30% of the
            // remaining gap each frame: with width 800 and stability 0.5, the target is 400 and
            // the bar grows 0, 120, 204, … toward it.
            int tempTop = (int)(getWidth() * chordListener.getStability());
            nowRight += (tempTop - nowRight)*0.3;
            if (nowRight > getWidth()) {
            	nowRight = getWidth();
			}
            
            // The bar is one sixth of the width tall and spans the top edge; a light full-width
            // track is drawn first, then the dark filled part.
            int recH = getWidth()/6;
            Rect rect1 = new Rect(0, 0, getWidth(), recH);
            paint.setColor(Color.rgb(200, 196, 184));
            canvas.drawRect(rect1, paint);
            Rect rect = new Rect(0, 0, nowRight, recH);
            paint.setColor(Color.rgb(44, 44, 44));
            canvas.drawRect(rect, paint);

            paint.setTextSize(recH);
            paint.setColor(Color.WHITE);
            // The candidate chord is drawn in white over the bar, with a text size equal to the
            // bar height and its baseline at 90% of the bar height.
            canvas.drawText(chordListener.getCandidateChord(), (getWidth()/2*0.95f), recH*0.9f, paint);
		}
	}
	
	private Handler handler;

	public void setHandlerVisibale(Handler handler){
		this.handler = handler;
	}
	
	/**
	 * Does nothing when no handler is set; otherwise it posts a fresh Message whose what is 0 for
	 * start or 1 for stop.
	 */
	private void sendHandler(int n){
		if (handler != null) {
			Message msg = Message.obtain();
			msg.what = n;
			handler.sendMessage(msg);
		}
	}
	
	public String getChordName(){
		return chordListener.getCurrentChord();
	}

	@Override
	public void chordListenerChordChange(Chord chord, int chordIndex) {
		Log.e("hantu", "chordListenerChordChange");
    	// rootNote%12 folds the root into 0–11 (for example, 14 becomes 2) and is used as both
    	// bass and tonic, with the listener's chord index, no modifiers and sharp spelling.
    	ChordCreatorUtil.createChord(GDF.guitarTuning, chordIndex, 0, 0, false, 0, 0, 0, chord.rootNote%12, chord.rootNote%12, true, sercHandler);
	}

	public void attachsercHandler(Handler handler) {
		sercHandler = handler;
	}
}
