/*
 * Draws the tuner's moving wheel from the shared TunerInfo pitch readings and reports each reading
 * to a Handler. Every onDraw after the first runs loop, which picks the target string, turns the
 * pitch into an offset from that string's note, and lets drawBtm slide the wheel toward the
 * matching x position. In-tune frames raise a counter; once it passes GDF1.minPeaks, isSuccess
 * switches onDraw to drawSuccessBtm, which stops the TuneListener, widens a success bar and sends
 * one TUNER_LOOP2 message. initSuccessBtm clears that state so measuring resumes.
 */
package com.solbevik.lguitar.music.activity.tuner;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;

import com.evtania.guitar.R;
import com.evtania.guitar.search.component.BTState;
import com.evtania.guitar.solbevik.bluetooth.BluetoothControlPlus;
import com.evtania.guitar.solbevik.lguitar.audioAnalyser.utils.GDF1;
import com.evtania.guitar.solbevik.lguitar.audioAnalyser.utils.TuneListener;
import com.evtania.guitar.solbevik.lguitar.audioAnalyser.utils.TunerInfo;
import com.evtania.guitar.solbevik.lguitar.library.comm.Tools;
import com.evtania.util.WindowSize;

import java.text.DecimalFormat;
import java.util.ArrayList;

import lib.tan8.util.ScreenTools;

import org.cocos2dx.entity.GuitarLight;

public class MyTunerLoopView extends View
{
	private Paint paint;
	private int loopWidth;
	/**
	 * Target x of the wheel, derived from the pitch offset; mb_defaultScrollX is the x actually
	 * drawn and chases this value a step per frame.
	 */
	private float bitmap_width;
	private int height;
	private float mb_scalWidth; // 刻度长度
	private int mMargin;
	private final int ONE_OCTAVE = 12;
	private boolean isFirst = true;
	private boolean isTuning = false;
	/**
	 * Index into the TuneListener tables of the string being tuned, or -1 while automatic mode has
	 * chosen none.
	 */
	private int XIAN_INDEX = -1;
	/**
	 * In manual mode, the string whose range the heard pitch falls into, or -1; XIAN_INDEX then
	 * holds the chosen string.
	 */
	private int XIAN__HAND_INDEX = -1;
	/**
	 * Net count of in-tune frames; off-tune frames lower it, but not below 0.
	 */
	private int mb_success_count = 0;
	private float mb_defaultScrollX;
	private boolean isHandTunering;
	private TuneListener tuneListener;
	private boolean isSuccess;// 成功后执行动画
	private float mb_successWidth;
	/**
	 * Stays true until the success bar is complete and its message is sent, so that message goes
	 * out once per success.
	 */
	private boolean isTunering;
	public int getXIAN_INDEX(){
		return XIAN_INDEX;
	}
	public int getMb_handTunerIndex() {
		return mb_handTunerIndex;
	}
	
	public void setMb_handTunerIndex(int mb_handTunerIndex) {
		this.mb_handTunerIndex = mb_handTunerIndex;
	}
	
	private int mb_handTunerIndex;
	
	/**
	 * True only while a success is still pending: none reached yet and the success message not yet
	 * sent.
	 */
	public boolean isSuccessTurn(){
		if (isSuccess == false && isTunering == true) {
			return true;
		}
		return false;
	}
	
	/**
	 * Carries one reading's texts, string index and offset to the Handler as a message object;
	 * painyiWidth is the offset in semitones past the tolerance edge.
	 */
	class LoopRemind{
		
		public float getPainyiWidth() {
			return painyiWidth;
		}
		public void setPainyiWidth(float painyiWidth) {
			this.painyiWidth = painyiWidth;
		}
		public int getIndex() {
			return index;
		}
		public void setIndex(int index) {
			this.index = index;
		}
		private float painyiWidth;
		private int index;
		public String getRemind1() {
			return remind1;
		}
		public void setRemind1(String remind1) {
			this.remind1 = remind1;
		}
		public String getRemind2() {
			return remind2;
		}
		public void setRemind2(String remind2) {
			this.remind2 = remind2;
		}
		private String remind1;
		private String remind2;
	}
	
	/**
	 * getWidth is still 0 before layout, so these positions start at 0 and are set properly on the
	 * first draw.
	 */
	public MyTunerLoopView(Context context, AttributeSet attrs) {
		super(context, attrs);
		bitmap_width = getWidth()/2;
		mb_defaultScrollX = getWidth()/2;
		mb_successWidth = 0;
		isTunering = true;
		loopWidth =  WindowSize.dipToPx(10.0F);
		mMargin = WindowSize.dipToPx(5.0F);
		paint = new Paint(); 
		paint.setColor(Color.argb(70, 102, 177, 231));		
		setBackgroundColor(Color.TRANSPARENT);
	}
	public boolean isHandTunering() {
		return isHandTunering;
	}
	public void setHandTunering(boolean isHandTunering) {
		this.isHandTunering = isHandTunering;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The height is always one seventh of the screen height, whatever the parent asks.
		height = WindowSize.getHeight()/7;
		super.onMeasure(widthMeasureSpec, height);
		setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), height);
	}
	
	@Override
	protected void onDraw(Canvas canvas) {	
		// The first draw only centres the wheel, since the width is known from this point.
		if (isFirst) {
			isFirst = false;
			bitmap_width = getWidth()/2 - mMargin;
			mb_defaultScrollX = getWidth()/2 - mMargin;
			drawBtm(canvas, false,false);
		}else {
			if (isSuccess) {//成功后执行动画
				drawSuccessBtm(canvas);
			}else{
				loop(canvas);
			}
		}
	}
		
	private int centLast;
	/**
	 * Runs one measuring frame: a string is chosen only above volume 35 with pitchVariance at most
	 * GDF1.peakRatio, a reading at or above GDF1.noiseFloor or marked unstable drops it, and
	 * frames with no usable reading draw the wheel faded; any exception is printed and the frame
	 * skipped.
	 */
	private void loop(Canvas canvas){
		
		try {
			int margin = WindowSize.dipToPx(20.0F);
			mb_scalWidth = getWidth() - 2 * margin;
			if (TunerInfo.volume > 35) {// 大于35分贝 显示
				if (TunerInfo.pitchVariance <= GDF1.peakRatio) {
					if (XIAN_INDEX == -1 && !isHandTunering) {
						isTuning = true;
						mb_success_count = 0;
						//调弦调的
						for (int i = 0; i < TuneListener.leftRanges.length; i++) {
							// All ranges are scanned without stopping, so when ranges overlap the
							// last matching string wins; with no match isTuning falls back to
							// false.
							if (TunerInfo.averageMidi >= TuneListener.leftRanges[i] && TunerInfo.averageMidi < TuneListener.rightRanges[i]) {
								XIAN_INDEX = i;
								centLast = (int) (TunerInfo.averageMidi%ONE_OCTAVE);
							}
						}
						if (XIAN_INDEX == -1) {
							isTuning = false;
						}
					}else if (isHandTunering) {
						//手动调的
						XIAN_INDEX = mb_handTunerIndex;
						// In manual mode the target stays the chosen string, while
						// XIAN__HAND_INDEX records which string's range the pitch actually falls
						// into.
						for (int i = 0; i < TuneListener.leftRanges.length; i++) {
							if (TunerInfo.averageMidi >= TuneListener.leftRanges[i] && TunerInfo.averageMidi < TuneListener.rightRanges[i]) {
								XIAN__HAND_INDEX = i;
								centLast = (int) (TunerInfo.averageMidi%ONE_OCTAVE);
							}
						}
						
						if (isTuning == false) {
							isTuning = true;
							mb_success_count = 0;
						}
					}
				}
				
				// A break in the signal also resets the success count, so counting in-tune frames
				// starts over after any noisy frame.
				if (TunerInfo.pitchVariance >= GDF1.noiseFloor || (TunerInfo.stable == false)) {// 丢失值过大
					isTuning = false;
					if (isHandTunering) {
						XIAN_INDEX = mb_handTunerIndex;
						XIAN__HAND_INDEX = -1;
					}else{
						XIAN_INDEX = -1;
						XIAN__HAND_INDEX = -1;
					}
					mb_success_count = 0;
				}

				// A variance between GDF1.peakRatio and GDF1.noiseFloor selects nothing new but
				// keeps showing against the string chosen earlier.
				if (isTuning && TunerInfo.pitchVariance < GDF1.noiseFloor) {
					float painyiWidth = 0;
					LoopRemind lpRemind = new LoopRemind();
				
					String strRemind2 = "";
					
					float nearestValue = 0;
					// averageNoteClass is a position within the octave; it is placed in the octave
					// nearest the reference note, taken from the heard string in manual mode when
					// one was found, otherwise from the target string.
					if (isHandTunering && XIAN__HAND_INDEX != -1) {
						nearestValue = nearestCentOfMidiNote(TuneListener.notes[XIAN__HAND_INDEX], (float) TunerInfo.averageNoteClass);
					}else{
						nearestValue = nearestCentOfMidiNote(TuneListener.notes[XIAN_INDEX], (float) TunerInfo.averageNoteClass);
					}

					// Deviation is measured from the edge of the tolerance band, not from the
					// note: target note 40, tolerance t and nearestValue 40.5 give painyiWidth 0.5
					// - t semitones.
					if (nearestValue > TuneListener.notes[XIAN_INDEX] + GDF1.tolerance) {
						painyiWidth = nearestValue - (TuneListener.notes[XIAN_INDEX] + GDF1.tolerance);
						strRemind2 = String.format(getResources().getString(R.string.tuner_too_high), TuneListener.names[XIAN_INDEX]);
						if (mb_success_count-1 >= 0) {
							mb_success_count  = mb_success_count-1;
						}
						setBitmapLoop(canvas, painyiWidth, margin, false);
					} else if (nearestValue < TuneListener.notes[XIAN_INDEX]
							- GDF1.tolerance) {
						// Here painyiWidth is negative: nearestValue 39.5 against note 40 gives
						// -(0.5 - t).
						painyiWidth = nearestValue - (TuneListener.notes[XIAN_INDEX] - GDF1.tolerance);
						strRemind2 = String.format(getResources().getString(R.string.tuner_too_low), TuneListener.names[XIAN_INDEX]);
						if (mb_success_count-1 >= 0) {
							mb_success_count  = mb_success_count-1;
						}
						setBitmapLoop(canvas, painyiWidth, margin, false);
					} else {
						painyiWidth = 0;
						// Success is declared only after the count has passed GDF1.minPeaks
						// in-tune frames. The count then restarts at 0.
						if (mb_success_count > GDF1.minPeaks) {
							mb_success_count = GDF1.minPeaks;
							mb_success_count = 0;//重新计时
							isSuccess = true;
						}else{
							mb_success_count++;
						}
						setBitmapLoop(canvas, painyiWidth, margin, true);
						strRemind2 = "";
					}
					DecimalFormat decimalFormat = new DecimalFormat("0.0");
					String centsVale = "";
					// painyiWidth is in semitones, so times 100 gives cents; 0.25 shows as
					// +25.0cents.
					if (painyiWidth > 0) {
						centsVale = "+"+ decimalFormat.format(painyiWidth * 100);
					}else{
						centsVale = ""+ decimalFormat.format(painyiWidth * 100);
					}
					lpRemind.setRemind1(decimalFormat.format(TunerInfo.frequency)+"hz ("+centsVale+"cents)");
					lpRemind.setRemind2(strRemind2);
					lpRemind.setIndex(XIAN_INDEX);
					lpRemind.setPainyiWidth(painyiWidth);
					
					// TUNER_LOOP3 carries this frame's reading to the Handler, and the same string
					// is then lit over Bluetooth.
					Message msg = Message.obtain();
					msg.what = Tuner_MainActivity.TUNER_LOOP3;
					msg.obj = lpRemind;
					handler.sendMessage(msg);

					sendLamp(lpRemind.getIndex());
				} else {

					// Setting the target to the current position stops the wheel where it is.
					bitmap_width = mb_defaultScrollX;
					//没有参数时转轮盘
					drawBtm(canvas, true,false);

				}

			} else {// 显示转轮盘值
				//没有参数时转轮盘
				drawBtm(canvas, true,false);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * With a Bluetooth device connected, lights frets 0 to 24 on one string, 25 lights in all;
	 * string numbers run reversed, so index 0 lights string 5 and index 5 lights string 0.
	 */
	private void sendLamp(int index){
		if(BTState.isConnected){
			ArrayList<GuitarLight> lights = new ArrayList<GuitarLight>();
			for (int j = 0; j < 25; j++) {
				for (int i = 0; i < 6; i++) {
					if (i == 5 - index) {
						GuitarLight light = new GuitarLight();
						light.string = i;
						light.fret = j;
						lights.add(light);
					}
				}
			}
			BluetoothControlPlus.getInstance().sendLights(lights, null , 0, false);
		}
	}
	/**
	 * 判断音值偏差度 设置值
	 * @param canvas
	 * @param painyiWidth
	 * @param margin
	 * @param isSuccess
	 */
	private void setBitmapLoop(Canvas canvas,float painyiWidth,int margin,boolean isSuccess){

		// 判断音值偏差度
		bitmap_width = mb_scalWidth / 3 * painyiWidth + getWidth()/2 - mMargin;
		// One semitone of painyiWidth moves the wheel a third of the scale width from centre,
		// matching the ±150 cent scale of MyTunerView: a 600 px scale and painyiWidth 0.5 put it
		// 100 px right of centre. Targets past either scale end are pinned there, less mMargin.
		if (bitmap_width > getWidth() - margin) {
			bitmap_width = getWidth() - margin - mMargin;
		}

		if (bitmap_width < margin) {
			bitmap_width = margin - mMargin;
		}

		// The success-coloured wheel shows on any in-tune frame, or once the count has reached
		// GDF1.minPeaks.
		if (mb_success_count < GDF1.minPeaks && isSuccess == false) {//没达到次数无法判断成功
			drawBtm(canvas, false,false);
		} else {
			//画好音值摆动轮子
			drawBtm(canvas, false,true);
		}
	}
	
	/**
	 * Places a note class in the octave of nnn, then shifts it by 12 so it lies within 6 semitones
	 * of nnn: nnn 40 and value 11.8 give 36 + 11.8 = 47.8, which is 7.8 above 40, so 35.8 is
	 * returned.
	 */
	private float nearestCentOfMidiNote(int nnn, float value) {
		int octaveStart;
		float result;
		octaveStart = nnn / ONE_OCTAVE * ONE_OCTAVE;
		result = octaveStart + value;
		
		if ((nnn - result) > (ONE_OCTAVE / 2))
			result += ONE_OCTAVE;
		if (result - nnn > (ONE_OCTAVE / 2))
			result -= ONE_OCTAVE;
		return result;
	}
	
	/**
	 * Moves mb_defaultScrollX a step toward bitmap_width without overshooting, then draws the
	 * wheel there; steps are width/40 on phones and width/80 otherwise, four times larger when the
	 * gap is at least a third of the width, so width 800 on a phone gives 20 px steps, or 80 px
	 * for gaps of 266 px or more.
	 */
	private void drawBtm(Canvas canvas,boolean isLoop,boolean isSuccess){
		int stepNum = 0;
		if (ScreenTools.isPhone) {
			
			stepNum = getWidth() / 40;
			if (Math.abs(mb_defaultScrollX-bitmap_width) >= getWidth() / 3) {
				stepNum = getWidth() / 10;
			}
		} else {
			
			stepNum = getWidth() / 80;
			if (Math.abs(mb_defaultScrollX-bitmap_width) >= getWidth() / 3) {
				stepNum = getWidth() / 20;
			}
		}
		
		if (mb_defaultScrollX > bitmap_width) {
			if (mb_defaultScrollX - stepNum < bitmap_width) {
				mb_defaultScrollX = bitmap_width;
			} else {
				mb_defaultScrollX = mb_defaultScrollX - stepNum;
			}
		}
		
		if (mb_defaultScrollX < bitmap_width) {
			if (mb_defaultScrollX + stepNum > bitmap_width) {
				mb_defaultScrollX = bitmap_width;
			} else {
				mb_defaultScrollX = mb_defaultScrollX + stepNum;
			}
		}
		
		/**
		 * 音值摆轮
		 */
		
		
		Bitmap bitmap = null;
		// The bitmap is decoded and scaled to loopWidth by the view height on every draw.
		if (isSuccess) {
			bitmap = BitmapFactory.decodeResource(getResources(),R.drawable.tuner_loop_success);
		} else {
			bitmap = BitmapFactory.decodeResource(getResources(),R.drawable.tuner_loop);
		}
		
		bitmap = Tools.scaleBitmap(bitmap, loopWidth, height);
		// The faded style marks frames without a usable reading, and each such frame also sends a
		// TUNER_LOOP5 message.
		if (isLoop) {
			Paint p = new Paint();
			p.setStyle(Paint.Style.STROKE);  
			p.setAlpha(75);
			canvas.drawBitmap(bitmap, mb_defaultScrollX, 0, p);
			
			Message msg = Message.obtain();
			msg.what = Tuner_MainActivity.TUNER_LOOP5;
			handler.sendMessage(msg);
		}else{
			canvas.drawBitmap(bitmap, mb_defaultScrollX, 0, null);
		}
	
	}
	/**
	 * Runs on every frame after success: it stops the TuneListener, widens the bar by width/100
	 * per frame up to half the scale width, and draws it centred on the screen's horizontal
	 * midpoint.
	 */
	private void drawSuccessBtm(Canvas canvas){
		if(tuneListener != null){
			tuneListener.stop();
		}
		Bitmap bitmap = null;
	
		int scacaleNums = getWidth() / 100;
		if (mb_successWidth <= mb_scalWidth/2) {
			if (mb_successWidth + scacaleNums > mb_scalWidth / 2) {
				mb_successWidth = mb_scalWidth / 2;;
			} else {
				mb_successWidth = mb_successWidth + scacaleNums;
			}
		} else {
			mb_successWidth = mb_scalWidth / 2;
		}

			bitmap = BitmapFactory.decodeResource(getResources(),R.drawable.tuner_success_bar);
			
		 bitmap = Tools.scaleBitmap(bitmap, 2 * (int)mb_successWidth, height);
		canvas.drawBitmap(bitmap,WindowSize.getWidth()/2-mb_successWidth, 0, null);
		// isTunering is cleared here so the TUNER_LOOP2 message and lamp command go out once per
		// success.
		if (mb_successWidth == mb_scalWidth / 2) {
			if (isTunering &&isSuccess) {
				isTunering = false;
				if (handler != null) {
					DecimalFormat decimalFormat = new DecimalFormat("0.0");
					LoopRemind lpRemind = new LoopRemind();
					lpRemind.setRemind1(decimalFormat.format(TunerInfo.frequency)+"hz ("+0.0+"cents)");
					
					String strRemind = "";
					// The second argument counts strings from the other end: with a six-entry
					// notes array, index 0 gives 6.
					strRemind = String.format(getResources().getString(R.string.tuner_success), TuneListener.names[XIAN_INDEX],TuneListener.notes.length - XIAN_INDEX+"");
					lpRemind.setRemind2(strRemind);
					lpRemind.setIndex(XIAN_INDEX);
					
					
					Message msg = Message.obtain();
					msg.what = Tuner_MainActivity.TUNER_LOOP2;
					msg.obj = lpRemind;
					handler.sendMessage(msg);
					
					sendLamp(lpRemind.getIndex());
				}
				
			}
		
		}
	}
	
	/**
	 * Clears the success state so the next onDraw goes back to loop and a later success can send
	 * its message again.
	 */
	public void initSuccessBtm(){
		isSuccess = false;
		mb_successWidth = 0;
		isTunering = true;
	}
	private Handler handler; 
	public void setHandler(Handler handler) {
		this.handler = handler;
	}
	public void setTuneListener(TuneListener tuneListener) {
		this.tuneListener = tuneListener;
	}
}
