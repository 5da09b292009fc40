/*
 * Shows the 88 piano keys (MIDI 21 to 108) as PianoKeyView children and lights them either from
 * note events or from touch. Construction adds all 88 keys in order. onLayout then places each key
 * itself from KeyboardPZParser rectangles and records every white key's left edge, which moveTo
 * reads, so moveTo must not run before the first layout. Touch events map each pointer to a key by
 * its screen rectangle, and mClickedView holds the slots currently held down so that sliding,
 * lifting and cancelling release the right keys. A Scroller started by moveTo or startMoveAnim is
 * advanced in computeScroll.
 */
package com.lorlenor.kara.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.animation.BounceInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Scroller;

import com.lorlenor.constant.KeyboardPZParser;
import com.lorlenor.constant.PianoKeyboardData;
import com.lorlenor.keyboard.PianoKeyView;
import com.lorlenor.listener.IKeyboard;
import com.ralvora.R;
import com.evtania.util.DataUtil;
import com.evtania.util.Logger;

import java.util.ArrayList;

import lib.tan8.util.ScreenTools;
import lib.tan8.util.TanDebug;

public class KaraKeyboard extends LinearLayout implements IKeyboard {
    private final static String tag = KaraKeyboard.class.getSimpleName();
    /**
     * Left edge of each of the 52 white keys by white-key number, filled in onLayout and read by
     * moveTo and getL_white_arrays.
     */
    private int[] l_white_arrays;
    /**
     * Divisor applied to the layout height in onLayout to get the width value handed to
     * computeKeyRect.
     */
    private float rate_height_white_to_black = 1.9f;
    /**
     * Slot i holds the key for MIDI note i + 21, so slot 0 is the lowest key and slot 87 the
     * highest.
     */
    private PianoKeyView[] mNewNoteSequence = new PianoKeyView[88];
    private Scroller mScroller;
    private KeyboardPZParser positionParser;//键盘位置解析器
    /**
     * Slots of keys currently pressed by touch; the touch helpers add and remove entries, and
     * cancel clears it.
     */
    private ArrayList<Integer> mClickedView = new ArrayList<>();

    
    public interface SweepKeyListener {
        void onSweepKeyboard();
    }
    
    public KaraKeyboard(Context context) {
        super(context, null);
        init(context, null);
    }

    public KaraKeyboard(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public KaraKeyboard(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        Logger.debug(tag, "init");

        // Keys are built before anything else so mNewNoteSequence is full once the constructor
        // returns.
        initPianoKeys(context);
        
        setBackgroundColor(getResources().getColor(R.color.gray));

        // The bounce interpolator makes a moveTo scroll settle with a bounce.
        mScroller = new Scroller(context, new BounceInterpolator());
        positionParser = new KeyboardPZParser();
    }

    /**初始化所有的钢琴键*/
    private void initPianoKeys(Context context) {
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // A white key gets its white-key number as index and so setCIndex(index / 7 + 1), e.g.
        // white-key number 15 gives 3; black keys keep index 0 and always get 1.
        for (int i = 0; i < mNewNoteSequence.length; i++) {
            int[] modelArr = PianoKeyboardData.whiteKeyModel;
            int index = 0;
            if (PianoKeyboardData.isWhiteKey(i)) {
                index = PianoKeyboardData.whiteKeyNumber(i);
            } else {
                modelArr = PianoKeyboardData.blackKeyModel;
            }

            PianoKeyView keyView = new PianoKeyView(context, modelArr);
            keyView.setSelected(false);
            keyView.setCIndex(index / 7 + 1);
            keyView.setScaleType(ImageView.ScaleType.FIT_XY);
            // Keys are added in slot order, so child position i and mNewNoteSequence[i] are the
            // same key.
            addView(keyView, lp);
            mNewNoteSequence[i] = keyView;
        }
    }

    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        Logger.debug(tag, "onMeasure");
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * Does not call the LinearLayout layout; every key is placed at the rectangle computeKeyRect
     * returns.
     */
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        Logger.debug(tag, "onLayout");
        int width = ScreenTools.getScreenHeight();
        int height = ScreenTools.getScreenWidth();
        {//landscape
            // Width is the larger screen dimension, as in landscape however the device is held;
            // height is the smaller side of this view's own bounds.
            width = Math.max(width, height);
            height = Math.min(r - l, b - t);
        }

        l_white_arrays = new int[52];
        // For example a 190 px high view gives 190 / 1.9 = 100.
        int textW = (int) (height / rate_height_white_to_black);
        for (int i = 0; i < mNewNoteSequence.length; i++) {
            // rect[0] is used as the left edge, rect[1] as the right edge, rect[3] as the height
            // and rect[4] as the width; every key's top is 0.
            int[] rect = positionParser.computeKeyRect(i, width, height, textW, 0.5f);//计算黑白键的位置
            int rectHeight = rect[3];
            int rectWidth = rect[4];
            PianoKeyView pianoKeyView = mNewNoteSequence[i];
            pianoKeyView.measure(rectWidth, rectHeight);
            pianoKeyView.layout(rect[0], 0, rect[1], rectHeight);
            if (PianoKeyboardData.isWhiteKey(i)) {
                // 每个白色键的左侧值
                l_white_arrays[PianoKeyboardData.whiteKeyNumber(i)] = rect[0];
            }
        }

        // Kept for getRealWidth; it stays 0 until the first layout.
        realWidth = width;
    }

    private int realWidth;

    /**
     * MIDI numbers map to slots by subtracting 21, e.g. middle C (60) lights slot 39; notes
     * outside 21 to 108 are ignored and pianoIndex is not used.
     */
    public void noteOn(Integer midiValue, int pianoIndex, int volumePreset) {
        Logger.debug(tag, "noteOn: " + volumePreset);
        int indexOf = midiValue.intValue() - 21;
        if (indexOf >= 0 && indexOf < mNewNoteSequence.length) {
            PianoKeyView pianoKeyView = mNewNoteSequence[indexOf];
            if (pianoKeyView != null) {
                pianoKeyView.setSelfSelected(true,  volumePreset);
            }
        }
    }

    /**
     * Empty; only the Integer overload lights keys.
     */
    public void noteOn(int midiValue, int volumePreset) {
    }

    /**
     * Same mapping and range check as noteOn, but clears the selection instead.
     */
    public void noteOff(Integer midiValue, int pianoIndex, int volumePreset) {
        Logger.debug(tag, "noteOff");
        int indexOf = midiValue.intValue() - 21;
        if (indexOf >= 0 && indexOf < mNewNoteSequence.length) {
            PianoKeyView pianoKeyView = mNewNoteSequence[indexOf];
            if (pianoKeyView != null) {
                pianoKeyView.setSelected(false);
            }
        }
    }

    public void noteOff(int noteValue, int vel) {
    }

    @Override
    public void redyColor(int backgroundColor, int textColor, int curIndex) {
    }

    /**
     * Clears the selection on every key but leaves mClickedView unchanged.
     */
    public void allKeyOff() {
        for (int i = 0; i < mNewNoteSequence.length; i++) {
            Logger.debug(tag, "allKeyOff");
            mNewNoteSequence[i].setSelected(false);
        }
    }

    public void allRedyOff() {
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        performClick();

        super.onTouchEvent(event);
        // Masking drops the pointer index, so a later finger's POINTER_DOWN or POINTER_UP takes
        // the same path as the first finger's DOWN or UP.
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_MOVE:
                Logger.debug(tag, "ACTION_MOVE");
                checkChildViewMove(event);
                break;
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_POINTER_DOWN:
                Logger.debug(tag, "ACTION_DOWN");
                checkChildViewUpDown(event, true);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_POINTER_UP:
                checkChildViewUpDown(event, false);
                Logger.debug(tag, "ACTION_UP");
                break;
            case MotionEvent.ACTION_CANCEL:
                // Cancel releases every key still held by touch and forgets them.
                for (int i = 0; i < mClickedView.size(); i++) {
                    mNewNoteSequence[mClickedView.get(i)].setSelected(false);
                }
                mClickedView.clear();
                break;
            default:
                break;
        }
        // Returning true keeps this view receiving the rest of the gesture whatever the key
        // handling found.
        return true;
    }

    /** 联动:监听手指滑动过程*/
    private void checkChildViewMove(MotionEvent event) {
        int pointerCount = event.getPointerCount();
        int[] movingList = new int[pointerCount];
        for (int i = 0; i < pointerCount; i++) {
            int index = pointToPosition(event, i);
            if (index == -1) {
                index = -1;
            }
            movingList[i] = index;
        }
        DataUtil.logIntArray("movingList", movingList);
        logClickedView();
        for (int i = 0; i < movingList.length; i++) {
            int index = movingList[i];
            if (index != -1) {
                PianoKeyView keyView = mNewNoteSequence[index];
                //如果不存在，表示不是从原有item滑来，需要供给事件;已存在就说明已经供给事件
                if (DataUtil.indexOf(mClickedView, index) == -1) {
                    keyView.setSelected(true);
                    DataUtil.addIfAbsent(mClickedView, index);
                }
            }
        }
        logClickedView();
        // Walks backwards so that removing an entry does not shift the entries still to be
        // visited.
        for (int j = mClickedView.size() - 1; j >= 0; j--) {
            int classIndex = mClickedView.get(j);
            int jli = DataUtil.indexOf(movingList, classIndex);
            if (jli == -1) {
                mNewNoteSequence[classIndex].setSelected(false);
                DataUtil.removeValue(mClickedView, classIndex);
            }
        }

        logClickedView();
    }

    /** 联动:监听手指按下、抬起过程*/
    private void checkChildViewUpDown(MotionEvent event, boolean isSelfOn) {
        int keyIndex = pointToPosition(event, event.getActionIndex());
        if (keyIndex != -1) {
            mNewNoteSequence[keyIndex].setSelected(isSelfOn);
            logClickedView();
            if (isSelfOn) {
                DataUtil.addIfAbsent(mClickedView, keyIndex);
            } else {
                DataUtil.removeValue(mClickedView, keyIndex);
            }
            logClickedView();
        }
    }

    /**
     * Passes isModify true, so the event's view-relative coordinates are shifted by the keyboard's
     * screen position before the hit test.
     */
    private int pointToPosition(final MotionEvent motionEvent, int pointerIndex) {
        return checkIndexByPosition(motionEvent.getX(pointerIndex), motionEvent.getY(pointerIndex), true);
    }

    public void moveTo(int destPositionX) {
        // Scrolls horizontally from the current scroll x to the chosen white key's left edge, e.g.
        // a key at 400 from scroll x 100 gives a delta of 300.
        int left = getScrollX();
        // Records the scroll and asks for a redraw; the motion is applied in computeScroll.
        // destPositionX must be within 0 to 51.
        mScroller.startScroll(left, getScrollY(), l_white_arrays[destPositionX] - left, 0);
        invalidate();
    }

    /**
     * loc, frame and subLoc are reused across hit tests rather than allocated on each touch.
     */
    int[] loc = null;
    Rect frame = null;
    int[] subLoc = new int[2];
    /**
     * Returns the slot whose on-screen rectangle holds the point, or -1. Black keys are checked
     * first, so a black key wins where it lies over a white key. With isModify false, x and y
     * are taken as screen coordinates and every rectangle is logged.
     */
    private int checkIndexByPosition(float x, float y, boolean isModify) {
        // The keyboard's screen position is read only on the first call and reused afterwards.
        if (loc == null) {
            loc = new int[2];
            getLocationOnScreen(loc);
        }
        if (!isModify) {
            DataUtil.logIntArray("键盘左上角OnScreen", loc);
        }

        int result = -1;
        int childCount = mNewNoteSequence.length;
        for (int k = 0; k < childCount; k++) {
            // The first 36 passes take slots from BLACK_KEY_INDEXES and the remaining 52 from
            // WHITE_KEY_INDEXES, which is how black keys are checked first.
            int i = k < 36 ? PianoKeyboardData.BLACK_KEY_INDEXES[k] : PianoKeyboardData.WHITE_KEY_INDEXES[k - 36];
            if (frame == null) {
                frame = new Rect();
            }
            PianoKeyView child = mNewNoteSequence[i];
            // A child's screen position moves with this view's scroll, so hit testing follows a
            // scrolled keyboard.
            child.getLocationOnScreen(subLoc);
            int l = subLoc[0];
            int t = subLoc[1];
            frame.set(l, t, l + child.getWidth(), t + child.getHeight());
            if (!isModify) {
                DataUtil.logIntArray("白色按键OnScreen" + i, subLoc);
            }
            boolean contains = false;
            if (!isModify) {
                contains = frame.contains((int) x, (int) y);
            } else {
                contains = frame.contains((int) (loc[0] + x), (int) (loc[1] + y));
            }
            if (contains) {
                result = i;
                break;
            }
        }

        return result;
    }

    /**
     * startScroll's fourth argument is a distance, so the view moves vertically from startY by
     * dstY, not to dstY, over duration milliseconds, with scroll x held at 0.
     */
    public void startMoveAnim(int startY, int dstY, int duration) {
        mScroller.startScroll(0, startY, 0, dstY, duration);
        invalidate();
    }

    /**
     * While the scroller is still moving, applies its current position and asks for another frame;
     * this is how moveTo and startMoveAnim animate.
     */
    public void computeScroll() {
        Logger.debug(tag, "computeScroll");
        if (mScroller.computeScrollOffset()) {
            scrollTo(mScroller.getCurrX(), mScroller.getCurrY());
            postInvalidate();
        }
        super.computeScroll();
    }

    @Deprecated
    public int getRealWidth() {
        // Width chosen in the last onLayout, 0 before the first layout.
        return realWidth;
    }

    @Deprecated
    public int getRealHieght() {
        return getHeight();
    }

    private void logClickedView() {
        // The list string is built only when debug logging is on.
        if (TanDebug.mIsDebug) {
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < mClickedView.size(); i++) {
                sb.append("  ").append(mClickedView.get(i));
            }
            Logger.debug("clickedList", sb.toString());
        }
    }

    public int[] getL_white_arrays() {
        // Returns the array itself, null before the first layout, so a caller changing it changes
        // where moveTo scrolls.
        return l_white_arrays;
    }

    /**
     * The IKeyboard members from here down do nothing or return 0 for this keyboard.
     */
    @Override
    public void getRLPosition(int keycode, int[] position) {
    }

    @Override
    public int getRectRadius(boolean isWhiteKeyboard, float keyWidth) {
        return 0;
    }

    @Override
    public float getAnimWidth(boolean isWhiteKeyboard, float keyWidth) {
        return 0;
    }

    @Override
    public int getWhiteWidth() {
        return 0;
    }

    @Override
    public int getBlackWidth() {
        return 0;
    }
}
