/*
 * Draws the falling note bars of the karaoke piano on a surface. For each frame, refreshUI fetches
 * one screen of note data, from the play time to the play time plus KaraConstant.zeroOffset. It
 * takes x positions from the keyboard listener and y positions from KaraConstant.tickToX, and
 * fills size-reusing arrays of rectangles. Notes whose type has bit 0x04 set are handed to
 * KaraAnimPool to light. onCanvasDraw then paints the background, the bars and the animations
 * before the canvas is posted. Drawing needs a keyboard set through setGetRLPositionListener and a
 * background from setBGid, and onMeasure and onLayout keep the shared height, time window and
 * visible rect current.
 */
package com.lorlenor.kara.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.lorlenor.constant.KaraConstant;
import com.lorlenor.kara.KaraObjectRecycler;
import com.lorlenor.kara.listener.GetRLPositionListener;
import com.lorlenor.kara.listener.SurfaceViewListener;
import com.lorlenor.kara.model.KaraViewData;
import com.lorlenor.kara.parser.KaraDataParser;
import com.evtania.util.DataKeeper;
import com.evtania.util.DataUtil;
import com.evtania.util.Logger;

import java.util.LinkedList;

import lib.tan8.global.TanApplication;
import lib.tan8.util.LibCrossedLogic;
import lib.tan8.util.TanDebug;

public class KaraFlowView extends SurfaceView {

	public static final byte LEFT_LIGHT_YELLOW = 0x00;
	public static final byte LEFT_ORANGE = 0x01;
	public static final byte RIGHT_LIGHT_LBLUE = 0x02;
	public static final byte RIGHT_BLUE = 0x03;

	public static final byte RECT_MODE_COLOR = 0x01;
	public static final byte RECT_MODE_9PATCH = 0x02;
	public static final byte DATA_MODE_KARA_FLOW = 0x01;
	public static final byte DATA_MODE_KARA_PIANO = 0x02;
	public static int MAX_ANIM_COUNT = 10;
	public static float offset = 0.1f;
	private String tag = KaraFlowView.class.getSimpleName();

	private Bitmap bg;
	private Paint mbgPaint;// 默认的绘图
	/**
	 * initRectGener fills indices 0 to 3 with the four default colours; drawRoundRect picks one by
	 * rect type.
	 */
	private Paint mpaints[] = null;
	/**
	 * surfaceview的高度，用于计算钢琴的终点(亦即:自下而上的画作动画)
	 */
	private int karaHeight = 0;
	/**
	 * Rect的绘制方式，默认以点九图绘制(RECT_MODE_9PATCH)
	 */
	private byte mRectMode = RECT_MODE_9PATCH;
	/**
	 * 数据的模式，默认以kara流的数据来滚动(DATA_MODE_KARA_FLOW)
	 */
	private byte mDataMoe = DATA_MODE_KARA_FLOW;

	/**
	 * 记录每个rect的状态
	 */
	private byte mRectBitmapTypes[] = null;
	/**
	 * rect的坐标
	 */
	private RectF mRectFPositions[] = null;

	private Rect mRectPositions[] = null;
	private SuperNinePatchItem mNinePatchItems[] = null;

	private int[] mRadius = null;
	/**
	 * 容器的实际长度，容器会重用，可能大于需要绘制的数量
	 */
	private int mRectsRealLength = 0;

	/**
	 * 总共需要绘制的rect数量
	 */
	private int mLengthNeedToDraw = 0;

	/**
	 * log
	 */
	private boolean isLog = false;
	/**
	 * Guards refreshUI against overlapping calls, which return at once instead of waiting.
	 */
	private boolean isInRefreshUI = false;

	private KaraAnimPool mKaraAnimPool;
	private GetRLPositionListener mKeyboard;
	private SurfaceHolder mSurfaceHolder;
	private SurfaceViewListener mSurfaceListener;
	private NineDrawablePool mNineDrawablePool;
	/**
	 * Reused each frame to collect the notes that should light an animation.
	 */
	private LinkedList<KaraViewData> datasToLighting = new LinkedList<KaraViewData>();
	private final Handler mHandler;

	/**
	 * 代用，用于提升效率的
	 */
	private int[] leftAndRight = new int[2];
	/**
	 * Ratio passed to getRectRadius when computing corner radii.
	 */
	private float RATE = 0.25f;
	public boolean isClick = false;

	public boolean isKaraAnimActivited() {
		return mKaraAnimPool == null ? false : mKaraAnimPool.mIsKaraActive;
	}

	public KaraFlowView(Context context, byte mode) {
		super(context, null);
		mRectMode = mode;
		// Records in DataKeeper whether bars are drawn as solid colour blocks.
		DataKeeper.getInstance().putBoolean("isBlockColor", mRectMode == RECT_MODE_COLOR);// flag是否是块
		init(context);
		mHandler = new Handler();
	}

	public void setDataMode(byte mode) {
		mDataMoe = mode;
	}

	public void bindSurfaceListener(SurfaceViewListener sListener) {
		mSurfaceListener=sListener;
		if (mSurfaceListener != null) {
			mSurfaceHolder.addCallback(mSurfaceListener);
		}
	}

	/**
	 * 切换图片模式
	 */
	public void changeRectMode(byte mode) {
		mRectMode = mode;
		initRectGener();
	}

	private void init(Context context) {
		initRectGener();
		mbgPaint = new Paint(0xFF1D9ED6);
		mbgPaint.setFilterBitmap(true);
		mbgPaint.setAntiAlias(true);
		mbgPaint.setDither(true);
		mSurfaceHolder = getHolder();
		mSurfaceHolder.setFormat(PixelFormat.RGB_565);
		mKaraAnimPool = new KaraAnimPool();
		mKaraAnimPool.init();
		mKaraAnimPool.setAnimCallback(this);

	}

	/**
	 * Each part is created only once, so changeRectMode afterwards switches only how the bars are
	 * drawn.
	 */
	private void initRectGener() {
		if (mpaints == null) {
			int[] colors = { 0xFF1D9ED6, 0xFF61FFFF, 0xFFFFEA50, 0xFFFAA318 };// 默认的颜色
			mpaints = new Paint[8];
			for (int i = 0; i < colors.length; i++) {
				mpaints[i] = new Paint();
				mpaints[i].setColor(colors[i]);
				mpaints[i].setStyle(Paint.Style.FILL);
				mpaints[i].setAntiAlias(true);
				mpaints[i].setStrokeWidth(1.0f);
			}
		}

		if (mNineDrawablePool == null) {
			mNineDrawablePool = new NineDrawablePool(10, this);
			mNineDrawablePool.build();
		}
	}

	public void setBGid(int piano_notation_bg, int scaled_size) {
		// A value of -1 decodes without density scaling, at the display's density; any other value
		// uses the default decode.
		if (scaled_size == -1) {
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inTargetDensity = TanApplication.getContext().getResources().getDisplayMetrics().densityDpi;
			options.inScaled = false;
			if (scaled_size != -1) {
				options.inSampleSize = scaled_size;
			}
			bg = BitmapFactory.decodeResource(getResources(), piano_notation_bg, options);
		} else {
			bg = BitmapFactory.decodeResource(getResources(), piano_notation_bg);
		}
		bg.prepareToDraw();
	}

	public void setGetRLPositionListener(GetRLPositionListener listener) {
		mKeyboard = listener;

		// Uses the right edge of the visible rect, captured in onLayout, as the window width for
		// the animation scale.
		mKaraAnimPool.layout(KaraConstant.tempRect.right);
	}

	public boolean hasItemToEnd() {
		return mLengthNeedToDraw == 0 ? false : true;
	}

	/**
	 * 刷新UI
	 */
	public void refreshUI(float nowPlayTime) {
		try {
			// Unlocked pre-check, repeated inside the lock, so a concurrent call returns instead
			// of blocking.
			if (isInRefreshUI) {
				return;
			}
			synchronized (this) {
				if (isInRefreshUI) {
					return;
				}
				isInRefreshUI = true;
				if (mKeyboard == null) {
					isInRefreshUI = false;
					Logger.debug(tag, "还没有设置keyboard");
					return;
				}

				// The previous frame's nine-patch items go back to the pool before new ones are
				// taken; the slots are cleared so the drawables are not kept twice.
				if ((mRectMode==RECT_MODE_9PATCH)&&mRectFPositions != null && mNineDrawablePool != null) {
					for (int i = 0; i < mNinePatchItems.length; i++) {
						mNineDrawablePool.giveBack(mNinePatchItems[i], mRectBitmapTypes[i]);
						mNinePatchItems[i]=null;
					}
				}
				Canvas canvas = mSurfaceHolder.lockCanvas();
				// lockCanvas returns null when the surface is not ready; the flag is reset so the
				// next frame can try again.
				if (canvas == null) {
					isInRefreshUI = false;
					return;
				}

				try {
				boolean needdraw = false;
				final LinkedList<KaraViewData> tempArrayToDraw = KaraDataParser.getOneScreenData(nowPlayTime, nowPlayTime+ KaraConstant.zeroOffset, (mRectMode==RECT_MODE_9PATCH));
				final int size = tempArrayToDraw.size();
				mLengthNeedToDraw = size;
				needdraw = true;
				if (mLengthNeedToDraw == 0) {
					needdraw = false;
				}else {
					// 自动扩容
					if (mRectBitmapTypes == null || (mRectsRealLength < mLengthNeedToDraw)) {
						// 容器，用于绘制采用
						mRectBitmapTypes = null;
						mRectFPositions = null;
						mRadius = null;
						mNinePatchItems = null;
						mRectPositions = null;

						mRectBitmapTypes = new byte[size];
						mRectFPositions = new RectF[size];
						mRadius = new int[size];
						mNinePatchItems=new SuperNinePatchItem[size];
						mRectPositions=new Rect[size];

						mRectsRealLength = size;
					}
					datasToLighting.clear();
					for (int i = 0; i < size; i++) {
						int temp;
						KaraViewData tempData = tempArrayToDraw.get(i);
						if(tempData==null){
							continue;
						}
						temp = tempData.note;
						int bitmapType = tempData.bitmapType;
						int keyType=bitmapType & 0x01;// keyName&0x01等同于 keyName %2
						// Notes with bit 0x04 set are the ones KaraAnimPool lights.
						if ((bitmapType & 0x04) == 0x04) {
							datasToLighting.add(tempData);
						}

						mKeyboard.getRLPosition(temp, leftAndRight);
						// A note with no width on the keyboard gets a null rect, which
						// onCanvasDraw skips; a later frame allocates a new one.
						if (leftAndRight[0] == leftAndRight[1]) {
							mRectFPositions[i] = null;
							continue;
						}
						mRectBitmapTypes[i] = KaraDataParser.getRectType(tempData.bitmapType);
						// 计算圆角半径
						mRadius[i] = mKeyboard.getRectRadius(mRectBitmapTypes[i]%2==0, RATE);
						if(mRectFPositions[i] == null) {
							mRectFPositions[i] = new RectF();
							mRectPositions[i] = new Rect();
						}
						RectF rectF=mRectFPositions[i];
						Rect rect=mRectPositions[i];
						// 这里keyType为1是白色
						int colorWidth = 1 == keyType ? mKeyboard.getWhiteWidth() : mKeyboard.getBlackWidth();
						// The top comes from the note's end, ms6 plus press_ms6, and the bottom
						// from its start, both offset by the top of the visible rect.
						rectF.top = (KaraConstant.tempRect.top + KaraConstant.tickToX(tempData.ms6+ tempData.press_ms6, nowPlayTime, karaHeight));
						rectF.bottom = (KaraConstant.tempRect.top + KaraConstant.tickToX(tempData.ms6, nowPlayTime, karaHeight));
						
						// Both sides are inset by a fraction of the key width. For a white key 40
						// wide with offset 0.1, that is 4 px on each side.
						rectF.left = (KaraConstant.tempRect.left + leftAndRight[0] + colorWidth * offset);
						rectF.right = (KaraConstant.tempRect.left + leftAndRight[1] - colorWidth * offset);
						
						// Integer copy of the same bounds, used to size the nine-patch drawable.
						rect.top = (KaraConstant.tempRect.top + KaraConstant.tickToX(tempData.ms6+ tempData.press_ms6, nowPlayTime, karaHeight));
						rect.bottom = (KaraConstant.tempRect.top + KaraConstant.tickToX(tempData.ms6, nowPlayTime, karaHeight));
						rect.left = (int)(KaraConstant.tempRect.left + leftAndRight[0] + colorWidth * offset);
						rect.right = (int)(KaraConstant.tempRect.left + leftAndRight[1] - colorWidth * offset);

						if ((mRectMode == RECT_MODE_9PATCH) && (mNinePatchItems != null) && (mNineDrawablePool != null)) {
							mNinePatchItems[i] = (SuperNinePatchItem) mNineDrawablePool.getDrawable(mRectBitmapTypes[i]);
							mNinePatchItems[i].setBounds(rect);
						}
						KaraObjectRecycler.getInstance().addToCache(tempData);
					}
					// Uses the bottom of the visible rect as the keyboard line; an empty list
					// stops every live animation.
					mKaraAnimPool.calcAdsToDraw(datasToLighting, mKeyboard, KaraConstant.tempRect.bottom);

					datasToLighting.clear();
					tempArrayToDraw.clear();
				}
				
				// When there were no notes, only the background is painted.
				onCanvasDraw(canvas, !needdraw);
				} finally {
				try {
					// Runs in finally, so a locked canvas is always posted; a failure is reported
					// on the thread that created mHandler.
					mSurfaceHolder.unlockCanvasAndPost(canvas);
				} catch (final Exception e) {
					// 在UI线程上报问题
					mHandler.post(new Runnable() {
						
						@Override
						public void run() {
							String report = "卡拉钢琴出现了一点小问题:"+new Throwable(e).toString();
							LibCrossedLogic.joinToBugreport2(getContext(), report);
							Logger.info("kara", report);
						}
					});
					
					
				}
				
				}
				isInRefreshUI = false;
			}
		} catch (Exception e) {
			isInRefreshUI = false;
			TanDebug.messageException(e);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		karaHeight = MeasureSpec.getSize(heightMeasureSpec);
		// Sets the length of the time window to the view height divided by unitScale, which is one
		// screen of notes.
		KaraConstant.zeroOffset = karaHeight / KaraConstant.unitScale;
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		if (mSurfaceListener != null) {
			refreshUI(mSurfaceListener.getCurrentPlayTime());
		} else {
			refreshUI(0);
		}
		// Captured after refreshUI, so the refresh run during this layout still uses the earlier
		// rect.
		getLocalVisibleRect(KaraConstant.tempRect);
	}

	@Override
	protected void onVisibilityChanged(View changedView, int visibility) {
		super.onVisibilityChanged(changedView, visibility);
		if (mSurfaceListener != null) {
			mSurfaceListener.onVisibilityChanged(changedView, visibility);
		}
	}

	public void onCanvasDraw(Canvas canvas, boolean init) {
		// Positions that are null or empty force a background-only draw.
		if (DataUtil.isNullOrEmpty(mRectFPositions)){
			init = true;
		}
		if (isLog) {
			Logger.debug(tag, "ondraw");
		}

		// The background is stretched over the visible rect on every draw, so bg must already be
		// set.
		canvas.drawBitmap(bg, null, KaraConstant.tempRect, mbgPaint);

		if (!init) {
			for (int i = 0; i < mLengthNeedToDraw; i++) {
				if(mRectFPositions[i]!=null) {
					if ((mRectMode == RECT_MODE_9PATCH) && (mNinePatchItems[i] != null)) {
						mNinePatchItems[i].draw(canvas);
					} else {
						canvas.drawRoundRect(mRectFPositions[i], mRadius[i], mRadius[i], mpaints[mRectBitmapTypes[i]]);
					}
				}
			}
			// Animations are drawn over the bars, using items up to the count set in the last
			// calcAdsToDraw.
			if (mKaraAnimPool.lastOutgoingIndex != -1) {
				for (int i = 0; i < mKaraAnimPool.lastOutgoingIndex; i++) {
					mKaraAnimPool.outgoing[i].drawCanvas(canvas);
				}
			}
		}
	}

	@Override
	public boolean verifyDrawable(Drawable who) {
		// Accepting any non-null drawable lets View's drawable callbacks act on drawables that
		// this view does not own itself.
		return who != null ? true : false;
	}

	public void releaseAnim() {
		if(mKaraAnimPool != null) {
			mKaraAnimPool.release();
		}
	}



}
