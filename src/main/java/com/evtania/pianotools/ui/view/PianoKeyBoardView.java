/*
 * Draws an 88-key piano as child key views, lays them out across the long side of the screen, and
 * turns touches into key presses. addKeys creates 52 white views and then 36 black ones. Each
 * view's id is its note number, and onLayout fills keyViewsById so that press and release can find
 * a key by note. A keyboard built with displayOnly false plays sound, drives MIDI and posts each
 * press and release on the EventBus tag KEY_BOARD_CHANGE. A displayOnly keyboard receives those
 * events and mirrors them. Multi-touch tracking keeps touchedIndexes and pressedIds in step and
 * reports pressedIds to an OnKeyChangeListener.
 */
package com.evtania.pianotools.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.lorlenor.constant.PianoKeyboardData;
import com.lorlenor.control.sound.SoundManager;
import com.lorlenor.global.PianoInterfaceManager;
import com.lorlenor.keyboard.PianoKeyView;
import com.lorlenor.midi.MidiManager;
import com.evtania.pianotools.R;
import com.evtania.util.DataUtil;
import com.evtania.util.ListUtil;

import es.dmoral.prefs.Prefs;

import java.util.ArrayList;
import java.util.List;

import lib.tan8.global.TanApplication;
import lib.tan8.util.ScreenTools;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

public class PianoKeyBoardView extends FrameLayout {
    private static String TAG = PianoKeyBoardView.class.getSimpleName();
    private OnKeyChangeListener keyChangeListener;
    private boolean multiTouch;
    private float textSize;
    private boolean displayOnly;
    private int[] whiteKeyX;//前52键（白键）左边位置
    private SoundManager soundManager;
    /**
     * MIDI state and the silence preference are both read once, when the view is built. silent can
     * only be true while a MIDI device is connected and the preference is on.
     */
    private boolean midiEnabled = MidiManager.getInstance().connected;
    private boolean silent = midiEnabled &&
            Prefs.with(TanApplication.getContext()).readBoolean("silence_store_sp_key", false);
    private int[] screenLocation;
    private Rect hitRect;
    /**
     * While true, releaseKey leaves preset keys held. showPresetKeys sets it and reset clears it.
     */
    private boolean presetMode = false;
    private List<Integer> presetKeys;
    private int padding = 0;

    public PianoKeyBoardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    public PianoKeyBoardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs);
    }

    @Override
    public void setOnKeyListener(View.OnKeyListener listener) {
        super.setOnKeyListener(listener);
    }

    private void initView(Context context, AttributeSet attrs) {

        readAttributes(attrs);
        addKeys(context);
        soundManager = SoundManager.getInstance();
    }

    private void readAttributes(AttributeSet attrs) {
        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.PianoKeyBoardView);
        // Defaults to true, so a keyboard declared without this attribute is display-only and
        // makes no sound.
        displayOnly = typedArray.getBoolean(R.styleable.PianoKeyBoardView_displayOnly, true);
        multiTouch = typedArray.getBoolean(R.styleable.PianoKeyBoardView_multiTouch, false);
        textSize = typedArray.getDimension(R.styleable.PianoKeyBoardView_textSize, 0);
        padding = typedArray.getDimensionPixelSize(R.styleable.PianoKeyBoardView_padding, 0);
        typedArray.recycle();
    }

    private void addKeys(Context context) {
        for (int i = 0; i < 52; i++) {
            PianoKeyView view;
            // Every seventh white key from index 2 gets the extra number i/7+1, so index 2 gets 1
            // and index 9 gets 2. Index 51, the last white key, is left out because 51/7 is 7.
            if (i % 7 == 2 && i / 7 != 7) {
                view = new PianoKeyView(context, i / 7 + 1, PianoKeyboardData.whiteKeyType);
            } else {
                view = new PianoKeyView(context, PianoKeyboardData.whiteKeyType);
            }
            view.setTextSize(textSize);
            view.setSelected(false);
            view.setScaleType(ImageView.ScaleType.FIT_XY);
            view.setIndex(i);
            // White keys are tagged with their whiteKeyIndexes entry, while black keys are tagged
            // with themselves.
            view.setTag(PianoKeyboardData.whiteKeyIndexes[i]);
            addView(view);
            keyViews[i] = view;
            // The id is the note number, 21 plus the table entry. Press, release, sound and MIDI
            // all use this same value.
            view.setId(21 + PianoKeyboardData.whiteKeyIndexes[i]);
        }

        for (int i = 52; i < 88; i++) {
            PianoKeyView view = new PianoKeyView(context, PianoKeyboardData.blackKeyType);
            view.setScaleType(ImageView.ScaleType.FIT_XY);
            addView(view);
            view.setSelected(false);
            keyViews[i] = view;
            view.setIndex(i);
            view.setTag(view);
            view.setId(21 + PianoKeyboardData.blackKeyIndexes[i - 52]);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // Uses the longer screen side, so the layout assumes landscape width whatever the
        // orientation. measureHeight is the shorter side of this view's own box.
        int sWidth = Math.max(getScreenHeight(getContext()), getScreenWidth(getContext()));
        int measureHeight = Math.min(right - left, bottom - top);
        int vsableKeyCount = displayOnly ? 52 : getVisibleKeyCount();
        sWidth -= padding * 2;
        // Leftover pixels go to the first white keys. With sWidth 1000 and 30 visible keys, ow is
        // 33 and remain is 10, so keys 0 to 10 get 34 px and the rest get 33 px. With fewer than
        // 52 visible keys the row runs past the screen edge.
        int remain = sWidth % vsableKeyCount;

        int ow = sWidth / vsableKeyCount;
        // Black key size is taken from ow before the ow++ below. With ow 20, owSmall is 10 (the
        // cap of 14 is not hit) and oh comes out near 44; in a 200 px tall view the clamp to
        // 50..100 raises oh to 50.
        int owSmall = (int) (ow / blackKeyWidthDivisor);
        int oh = (int) (owSmall / blackKeyAspectRatio);
        if (owSmall > (ow * maxKeyWidthRatio)) owSmall = (int) (ow * maxKeyWidthRatio);
        if (oh > (measureHeight * maxKeyHeightRatio))
            oh = (int) (measureHeight * maxKeyHeightRatio);
        else if (oh < (measureHeight * minKeyHeightRatio))
            oh = (int) (measureHeight * minKeyHeightRatio);
        int startX = padding;
        whiteKeyX = new int[52];
        boolean remainDone = false;
        ow++;//full fill one line
        for (int i = 0; i < 88; i++) {
            PianoKeyView view = keyViews[i];
            view.setVisibility(View.VISIBLE);
            int centerX;
            if (i < 52) {
                whiteKeyX[i] = startX;
                if (!remainDone && i > remain) {
                    ow--;
                    remainDone = true;
                }
                // White keys span the full height. Black keys below are laid out without a measure
                // call.
                view.measure(ow, measureHeight);
                view.layout(startX, 0, startX + ow, measureHeight);
                startX += ow;
            } else {
                // The black key is centred on the left edge of a white key. That white key's index
                // is the black key's blackKeyIndexes entry minus its own black ordinal. owSmall/2
                // is integer division, so Math.round has nothing to round.
                centerX = Math.round(whiteKeyX[PianoKeyboardData.blackKeyIndexes[i - 52] - (i - 52)] - owSmall / 2);
                // Interactive black keys take two thirds of the height, and display-only ones use
                // the clamped oh.
                view.layout(centerX, 0, centerX + owSmall, displayOnly ? oh : measureHeight / 3 * 2);
            }
            // keyViewsById is filled only here. Before the first layout every lookup by note finds
            // null, so presses and releases change no key image.
            keyViewsById[view.getId() - 21] = view;
        }
    }

    /**
     * Black key proportions, used only in onLayout.
     */
    private float blackKeyAspectRatio = 0.22727273f;
    private float blackKeyWidthDivisor = 1.9f;
    private float maxKeyWidthRatio = 0.7f;
    private float maxKeyHeightRatio = 0.5f;
    private float minKeyHeightRatio = 0.25f;


    public void autoPressKey(int position) {
        // Preset keys are pressed on track 1 and all others on track 0.
        pressKey(position, (ListUtil.isNotEmpty(presetKeys) && presetKeys.contains(position)) ? 1 : 0);
    }

    public void pressKey(int position, int track) {
        pressKeyWithSound(position, track, true);
    }

    public void pressKeyWithSound(int position, int track, boolean makeSound) {
        // Only notes 21 through 108 map to a key. Any other note is ignored, with no sound and no
        // event.
        if (position - 21 < 0 || position - 21 >= 88) return;
        PianoKeyView pianoKeyView = keyViewsById[position - 21];
        if (pianoKeyView != null)
            pianoKeyView.setSelfSelected(true, track);
        // Only an interactive keyboard makes sound, sends MIDI and posts. Its own onKeyBoardChange
        // ignores the post because it acts only when displayOnly is true.
        if (!displayOnly) {
            if (!silent && makeSound) {
                soundManager.playKey(position, 1f);
            }
            if (midiEnabled) {
                MidiManager.getInstance().noteOn(PianoInterfaceManager.getOutputDevice(), position, 1);
            }
            // Two elements (note, track) mean a press and one element means a release;
            // onKeyBoardChange uses the length to tell them apart.
            int[] data = {position, track};
            EventBus.getDefault().post(data, "KEY_BOARD_CHANGE");
        }
    }

    @Subscriber(tag = "KEY_BOARD_CHANGE")
    public void onKeyBoardChange(int[] data) {
        if (displayOnly && data != null) {
            if (data.length == 1) {
                releaseKey(data[0]);
            } else if (data.length == 2) {
                pressKey(data[0], data[1]);
            }
        }
    }


    public void releaseKey(int position) {
        // In preset mode a preset key stays down. presetKeys must be set whenever presetMode is
        // true.
        if (presetMode && presetKeys.contains(position)) return;
        if (position - 21 < 0 || position - 21 >= 88) return;
        PianoKeyView pianoKeyView = keyViewsById[position - 21];
        if (pianoKeyView != null)
            pianoKeyView.setSelected(false);
        if (!displayOnly) {
            // Release has no makeSound flag, so a key that was pressed silently still gets a sound
            // release unless the whole keyboard is silent.
            if (!silent)
                soundManager.releaseKey(position);
            if (midiEnabled) {
                MidiManager.getInstance().noteOff(PianoInterfaceManager.getOutputDevice(), position, 1);
            }
            int[] data = {position};
            EventBus.getDefault().post(data, "KEY_BOARD_CHANGE");
        }
    }


    /**
     * reset clears presetMode before calling this, so preset keys are released too.
     */
    public void releaseAllKeys() {
        for (int i = 0; i < keyViewsById.length; i++) {
            // i + 21 is the note number of keyViewsById[i]. On an interactive keyboard each of
            // the 88 releases sends a note-off and posts an event.
            releaseKey(i + 21);
        }
    }


    private int[] tempLocation = new int[2];
    private ArrayList<Integer> touchedIndexes = new ArrayList<>();
    private ArrayList<Integer> pressedIds = new ArrayList<>();

    private PianoKeyView[] keyViews = new PianoKeyView[88];
    private PianoKeyView[] keyViewsById = new PianoKeyView[88];

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        boolean handled = true;
        // Without multi-touch, touches go to FrameLayout's usual handling. With it, the view
        // tracks pointers itself and returns true so it keeps receiving the gesture.
        if (!multiTouch) {
            handled = super.onTouchEvent(event);
        } else {
            performClick();
            super.onTouchEvent(event);
            // ACTION_MASK strips the pointer index, so extra fingers arrive as POINTER_DOWN and
            // POINTER_UP.
            switch (event.getAction() & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_DOWN:
                case MotionEvent.ACTION_POINTER_DOWN:
                    handlePointer(event, true);
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_POINTER_UP:
                    handlePointer(event, false);
                    break;
                case MotionEvent.ACTION_MOVE:
                    handleMove(event);
                    break;
                case MotionEvent.ACTION_CANCEL:
                    // Each still-touched key is released by its note id, then both lists are
                    // emptied and the listener is told.
                    for (Integer index : new ArrayList<>(touchedIndexes)) {
                        releaseKey(keyViews[index].getId());
                    }
                    touchedIndexes.clear();
                    pressedIds.clear();
                    notifyListener();
                    break;
                default:
                    break;

            }
        }
        return handled;
    }

    private void handleMove(MotionEvent event) {
        int pointerCount = event.getPointerCount();
        int[] indexes = new int[pointerCount];

        // The first pass finds the key under each pointer, or -1 where there is none.
        for (int i = 0; i < pointerCount; i++) {
            int index = findKeyForPointer(event, i);
            if (index == -1) index = -1;
            indexes[i] = index;
        }

        // Keys that a pointer has slid onto are added and pressed, and the listener hears of them
        // before the sound starts.
        for (int i = 0; i < pointerCount; i++) {
            int index = indexes[i];
            if (index != -1) {
                PianoKeyView pkv = keyViews[index];
                if (DataUtil.indexOf(touchedIndexes, index) == -1) {
                    DataUtil.addIfAbsent(touchedIndexes, index);
                    int id = pkv.getId();
                    DataUtil.addIfAbsent(pressedIds, id);
                    notifyListener();
                    autoPressKey(id);
                }
            }
        }
        // Walking backward, any touched key that no pointer is on is released. When a finger moves
        // from key 10 to key 11, the pass above presses 11 and this pass releases 10.
        for (int i = touchedIndexes.size() - 1; i >= 0; i--) {
            int index = touchedIndexes.get(i);
            if (DataUtil.indexOf(indexes, index) == -1) {
                DataUtil.removeValue(touchedIndexes, index);
                PianoKeyView pkv = keyViews[index];
                int id = pkv.getId();
                DataUtil.removeValue(pressedIds, id);
                notifyListener();
                releaseKey(id);
            }
        }
    }

    private void notifyListener() {
        if (keyChangeListener != null) {
            // Passes the live pressedIds list, which later touches keep changing.
            keyChangeListener.onKeysChanged(pressedIds);
        }
    }

    private void handlePointer(MotionEvent event, boolean down) {
        // getActionIndex picks the pointer that went down or up. A touch outside every key is
        // ignored.
        int pointerIndex = event.getActionIndex();
        int index = findKeyForPointer(event, pointerIndex);
        if (index == -1) return;
        PianoKeyView pkv = keyViews[index];
        if (down) {
            DataUtil.addIfAbsent(touchedIndexes, index);
            int id = pkv.getId();
            DataUtil.addIfAbsent(pressedIds, id);
            notifyListener();
            autoPressKey(id);
        } else {
            DataUtil.removeValue(touchedIndexes, index);
            int id = pkv.getId();
            DataUtil.removeValue(pressedIds, id);
            notifyListener();
            releaseKey(id);
        }
    }

    private int findKeyForPointer(MotionEvent event, int pointerIndex) {
        float x = event.getX(pointerIndex);
        float y = event.getY(pointerIndex);
        return findKeyAt(x, y, true);
    }

    private int findKeyAt(float x, float y, boolean findAll) {
        // The keyboard's screen position is taken on the first lookup and reused afterwards.
        if (screenLocation == null) {
            screenLocation = new int[2];
            this.getLocationOnScreen(screenLocation);
        }
        if (!findAll) {
            DataUtil.logIntArray("键盘左上角OnScreen", screenLocation);
        }
        // Searching from the last index tests black keys (52 to 87) before white ones, so where a
        // black key overlaps a white key the black key wins. With findAll false, only the 52 white
        // keys are searched, x and y are already screen coordinates, and positions are logged.
        int num = findAll ? keyViews.length : 52;
        for (int i = 0; i < num; i++) {
            if (hitRect == null) hitRect = new Rect();
            PianoKeyView pkv = keyViews[num - i - 1];
            pkv.getLocationOnScreen(tempLocation);
            int left = tempLocation[0];
            int top = tempLocation[1];
            hitRect.set(left, top, left + pkv.getWidth(), top + pkv.getHeight());
            if (!findAll) {
                DataUtil.logIntArray("白色按键OnScreen" + i, tempLocation);
            }

            // With findAll true, x and y are relative to this view and are shifted by its screen
            // position.
            if (!findAll ? hitRect.contains((int) x, (int) y) : hitRect.contains((int) (screenLocation[0] + x), (int) (screenLocation[1] + y))) {
                return num - i - 1;
            }
        }
        return -1;
    }

    public static int getVisibleKeyCount() {
        // The key_default_width pixel size is passed through dip2px, then the screen width is
        // divided by the result using integer division.
        int defWidth = ScreenTools.dip2px(TanApplication.getContext(),
                TanApplication.getContext().getResources().getDimensionPixelSize(R.dimen.key_default_width));
        int screenWidth = getScreenWidth(TanApplication.getContext());
        return screenWidth / defWidth;
    }

    public int[] getKeyOffsets() {
        // Null before the first layout. Each layout replaces the array.
        return whiteKeyX;
    }

    public static int getScreenWidth(Context context) {
        DisplayMetrics displayMetrics = context.getApplicationContext().getResources().getDisplayMetrics();
        return displayMetrics.widthPixels;
    }

    public int getScreenHeight(Context context) {
        DisplayMetrics displayMetrics = context.getApplicationContext().getResources().getDisplayMetrics();
        return displayMetrics.heightPixels;
    }


    public void setKeyChangeListener(OnKeyChangeListener keyChangeListener) {
        this.keyChangeListener = keyChangeListener;
    }

    public void setMultiTouch(boolean enabled) {
        this.multiTouch = enabled;
    }


    public void setPresetKeys(List<Integer> list) {
        // Stores the caller's list itself, then reset releases every key and leaves preset mode.
        presetKeys = list;
        reset();
    }

    public void reset() {
        presetMode = false;
        releaseAllKeys();
        pressedIds.clear();
        touchedIndexes.clear();
    }

    public void showPresetKeys() {
        // Needs setPresetKeys first. Preset keys are pressed on track 1 without the built-in
        // sound, but an interactive keyboard still sends MIDI and posts events.
        presetMode = true;
        for (Integer specKey : presetKeys) {
            pressKeyWithSound(specKey, 1, false);
        }
    }

    /**
     * The live array in creation order: 0 to 51 are white keys and 52 to 87 are black keys.
     */
    public PianoKeyView[] getKeyViews() {
        return keyViews;
    }


    /**
     * ids are the note numbers of the keys currently held by touch.
     */
    public interface OnKeyChangeListener {
        void onKeysChanged(List<Integer> ids);

    }

}
