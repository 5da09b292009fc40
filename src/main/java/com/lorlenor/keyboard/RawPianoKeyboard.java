/*
 * Draws an 88-key piano as a ViewGroup of PianoKey children, takes its images from two static
 * ImageArr holders, and reports key geometry through IKeyboard. Children are added as 52 white
 * keys then 36 black keys, while pianoKeyArr, left and right are indexed by key number through the
 * two PianoKeyboardData tables. onLayout places keys in fixed design units and multiplies them by
 * scale, which only getScaledHeight changes, so that call must come before layout to take effect.
 * noteOn, noteOff and redyColor only set fields on keys and in mKeyStateArray, and render calls
 * update on every key. Touches press one key at a time through the Player.
 */
package com.lorlenor.keyboard;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.lorlenor.constant.PianoKeyboardData;
import com.lorlenor.control.player.Player;
import com.lorlenor.global.GBtanStatus;
import com.lorlenor.listener.IKeyboard;
import com.ralvora.R;
import com.evtania.util.UIUtils;

import lib.tan8.util.ScreenTools;

import java.io.IOException;
import java.io.InputStream;

public class RawPianoKeyboard extends ViewGroup implements IKeyboard {
	
	/**
	 * Design-space sizes in unscaled pixels. onLayout multiplies them by scale, while the getters
	 * return them raw.
	 */
	private static final int NORMAL_HEIGHT = 102;
	private static final int GAP_RL = 10, GAP2_BT = 5;
	private static final int WHITE_WIDTH = 23, BLACK_WIDTH = 14;
	
	/**
	 * Static, so all instances share these holders, and each construction decodes the images again
	 * into them.
	 */
	public static ImageArr whiteImageArr = new ImageArr();
	public static ImageArr blackImageArr = new ImageArr();
	
	/**
	 * Set to 1 by noteOn only in the guide cases it checks; it is cleared by noteOff and
	 * allKeyOff.
	 */
	public int[] mKeyStateArray = new int[88];
	private Player mPlayer;
	
	private PianoKey[] pianoKeyArr = new PianoKey[88];
	
	/**
	 * Scaled pixel edges per key number, written in onLayout and read by getRLPosition.
	 */
	public int[] left = new int[88];
	public int[] right = new int[88];
	
	private double scale = 1;
	
	
	public RawPianoKeyboard(Context context, Player pianoPlayer) {
		super(context);
		init(context, pianoPlayer);
	}
	
	/**
	 * pianoKeyArr must be filled before allKeyOff and render, which touch all 88 slots. The
	 * background resource set last replaces the black colour.
	 */
	private void init(Context context, Player pianoPlayer) {
		for(int i = 0; i <88 ; i++) {
			mKeyStateArray[i] = 0;
		}
		
		this.setBackgroundColor(0xff000000);
		
		mPlayer = pianoPlayer;
		initImgArr(context);
		initPianoKeys(context);
		
		this.allKeyOff();
		this.render();
		
		this.setBackgroundResource(R.drawable.background);
		
	}
	
	/**
	 * onLayout reads children with getChildAt, so this add order, whites then blacks, is what it
	 * depends on.
	 */
	private void initPianoKeys(Context context) {
		for(int i = 0; i < 52; i++) {
			PianoKey key = new PianoKey(context);
			key.imageArr = whiteImageArr;
			addView(key);
			pianoKeyArr[PianoKeyboardData.WHITE_KEY_INDEXES[i]] = key;
			
		}

		for(int i = 0; i < 36; i++) {
			PianoKey key = new PianoKey(context);
			key.imageArr = blackImageArr;
			addView(key);
			pianoKeyArr[PianoKeyboardData.BLACK_KEY_INDEXES[i]] = key;
		}
	}
	
	/**
	 * Loads the plain and down images, plus four numbered mark and down variants per colour, into
	 * the shared holders.
	 */
	private static void initImgArr(Context context) {
		whiteImageArr.bmp = decodeAndClose("pianos/white.PNG");
		whiteImageArr.bmp_down = decodeAndClose("pianos/white.down.PNG");
		
		blackImageArr.bmp = decodeAndClose("pianos/black.PNG");
		blackImageArr.bmp_down = decodeAndClose("pianos/black.down.PNG");
		
		for(int i = 0; i < 4; i++) {
			whiteImageArr.bmp_markArr[i] = decodeAndClose("pianos/white.mark."+(i+1)+".PNG");
			whiteImageArr.bmp_downArr[i] = decodeAndClose("pianos/white.down."+(i+1)+".PNG");
			
			blackImageArr.bmp_markArr[i] = decodeAndClose("pianos/black.mark."+(i+1)+".PNG");
			blackImageArr.bmp_downArr[i] = decodeAndClose("pianos/black.down."+(i+1)+".PNG");
			
		}
	}
	
	/**
	 * The stream is closed whatever decoding does, and close errors are ignored.
	 */
	private static Bitmap decodeAndClose(String path) {
		InputStream in = ScreenTools.getResourcesByPath(path);
		try {
			return BitmapFactory.decodeStream(in);
		} finally {
			if(in != null) {
				try {
					in.close();
				} catch(IOException e) {
				}
			}
		}
	}
	
	public void render() {
		for(int i = 0; i < 88; i++) {
			pianoKeyArr[i].update();
		}
	}
	
	// light
	public void noteOn(int note, int hand) {
		if(note >= 0 && note < 88) {
			if(GBtanStatus.getInstance().m_gentanEnable&&GBtanStatus.getInstance().m_gbantanType==GBtanStatus.Gentan_type_left
					&&hand==1){
				mKeyStateArray[note] = 1;
			}else if(GBtanStatus.getInstance().m_gentanEnable&&GBtanStatus.getInstance().m_gbantanType==GBtanStatus.Gentan_type_right
					&&hand==0){
				mKeyStateArray[note]=1;
			}else if(GBtanStatus.getInstance().m_gbantanType==GBtanStatus.Gentan_type_all_hand&&GBtanStatus.getInstance().m_gentanEnable){
				mKeyStateArray[note] = 1;
			}
			
			
			pianoKeyArr[note].isKeyDown = true;
		}

	}
	
	// dark
	public void noteOff(int note, int velocity) {
		if(note >= 0 && note < 88) {
			mKeyStateArray[note] = 0;
			pianoKeyArr[note].isKeyDown = false;
		}
		
	}

	// dark
	public void allKeyOff() {
		for(int note = 0; note < 88; note++) {
			mKeyStateArray[note] = 0;
			pianoKeyArr[note].isKeyDown = false;
		}
		
	}
	
	/**
	 * Clears only the flag; redyColor keeps its last value.
	 */
	public void allRedyOff() {
		for(int note = 0; note < 88; note++) {
			pianoKeyArr[note].isKeyRedy = false;
		}
		
	}

	@Override
	public void redyColor(int note,  int mark,int color) {
		if(note >= 0 && note < 88) {
			PianoKey pianoKey = pianoKeyArr[note];
			pianoKey.isKeyRedy = true;
			pianoKey.redyColor = color;
		}
		
	}
	
	/**
	 * Changes scale as a side effect. For example, paramHeight 1216 gives h_param 1196 and scale
	 * 1.0, so the result is 102 + 10 = 112.
	 */
	public int getScaledHeight(int paramHeight) {
		int h_design = NORMAL_HEIGHT;
		int h_param = paramHeight - GAP2_BT * 4;
		scale = h_param / 1196.0;
		int scaled_height = (int)(h_design * scale) + GAP2_BT * 2;
		return scaled_height;
	}
	
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		for(int note = 0; note < 88; note++) {
			
			View child = getChildAt(note);
			child.setVisibility(View.VISIBLE);
			child.measure(r - l, b - t);
			int child_w = child.getMeasuredWidth(), child_h = child.getMeasuredHeight();
			int l_child, index;
			if(note < 52) {
				index = PianoKeyboardData.WHITE_KEY_INDEXES[note];
				l_child = WHITE_WIDTH * note;
			} else {
				index = PianoKeyboardData.BLACK_KEY_INDEXES[note - 52];
				l_child = WHITE_WIDTH * (PianoKeyboardData.BLACK_KEY_INDEXES[note - 52] - (note - 52)) - BLACK_WIDTH / 2;
				
			}
			
			left[index] = (int)(l_child * scale + GAP_RL);
			right[index] = (int) ((l_child + child_w) * scale + GAP_RL);
			
			child.layout(left[index], GAP2_BT,
					right[index], (int)(child_h * scale + GAP2_BT));
			
		}

		
	}
	
	@Override
	public void getRLPosition(int noteIndex, int[] arr) {
		if(arr.length >= 2) {
			arr[0] = left[noteIndex];
			arr[1] = right[noteIndex];
		}

	}
	

	@Override
	public int getRectRadius(boolean isWhiteKey, float widthScale) {
		if(isWhiteKey) {
			return (int)(WHITE_WIDTH * widthScale);
		}
		else {
			return (int)(BLACK_WIDTH * widthScale);
		}
	}
	
	@Override
	public float getAnimWidth(boolean isWhiteKey, float widthScale) {
		if(isWhiteKey) {
			return WHITE_WIDTH * widthScale;
		} else {
			return BLACK_WIDTH * widthScale;
		}
	}
	
	@Override
	public int getWhiteWidth() {
		return WHITE_WIDTH;
	}
	
	@Override
	public int getBlackWidth() {
		return BLACK_WIDTH;
	}
	
	
	/**
	 * Key number currently sounded by touch, or -1 when none is sounded; only one key is tracked
	 * at a time.
	 */
	int activeKeyIndex = -1;
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		
		if(mPlayer == null) {
			return false;
		}

		super.onTouchEvent(event);

		if(event.getAction() == MotionEvent.ACTION_MOVE || event.getAction() == MotionEvent.ACTION_DOWN) {
			float x = event.getX();
			float y = event.getY();

			// 先检查黑键，再检查白键
			for(int i = 0; i < 88; i++) {
				
				int index = i < 36 ? PianoKeyboardData.BLACK_KEY_INDEXES[i] : PianoKeyboardData.WHITE_KEY_INDEXES[i - 36];
				PianoKey key = pianoKeyArr[index];
				float l = key.getLeft(), r = key.getRight();
				float t = key.getTop(), b = key.getBottom();

				if(x > l && x < r && y > t && y < b) {
					
					if(activeKeyIndex != -1 && activeKeyIndex != index) {
						UIUtils.showReleased(pianoKeyArr[activeKeyIndex]);
						mPlayer.noteOffKey(activeKeyIndex);
					}
					if(activeKeyIndex != index) {
						activeKeyIndex = index;
						UIUtils.showPressed(pianoKeyArr[activeKeyIndex]);
						mPlayer.noteOnKey(activeKeyIndex);
					}
					
					break;
				}

			}

		} else if(event.getAction() == MotionEvent.ACTION_UP) {
			if(activeKeyIndex != -1) {
				UIUtils.showReleased(pianoKeyArr[activeKeyIndex]);
				mPlayer.noteOffKey(activeKeyIndex);
				activeKeyIndex = -1;
			}
		}

		return true;

	}

}
