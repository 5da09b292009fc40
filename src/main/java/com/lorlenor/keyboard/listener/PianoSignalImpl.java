/*
 * Turns two time-sorted lists of piano ticks, one per hand, into key presses on a keyboard and
 * matching MIDI output. Each sendPianoSignal call finds, for each hand, the ticks after the
 * current time and up to the look-ahead time. It then hands them to parseTick, the left hand on
 * channel 0 and the right on channel 1. Nothing is played until setPianoKeyboard supplies a
 * keyboard, because both keyboard and MIDI output sit behind that flag. handleException stops MIDI
 * and releases every key.
 */
package com.lorlenor.keyboard.listener;

import com.lorlenor.entity.PianoTick;
import com.lorlenor.global.PianoInterfaceManager;
import com.lorlenor.keyboard.PianoKeyboard;
import com.lorlenor.midi.MidiManager;

import java.util.ArrayList;

import jp.selronia.driver.midi.device.MidiOutputDevice;

public class PianoSignalImpl implements PianoSignal {

    /**
     * Set only in the constructor from whether each list was null; the setters below leave them
     * unchanged.
     */
    private boolean mIsLeftEnabled = false;
    private boolean mIsRightEnabled = false;
    /**
     * Start index of the latest search for each hand, recomputed on every sendPianoSignal call.
     */
    private int l_index = 0;
    private int r_index = 0;
    /**
     * True only while a non-null keyboard is set; parseTick does nothing while it is false.
     */
    private boolean mIsControlKeyboard = false;
    private ArrayList<PianoTick> mleft_notes;
    private ArrayList<PianoTick> mright_notes;
    private PianoKeyboard mkeyboard;

    public static final int NORMAL_TIME_GAP = 200;

    public PianoSignalImpl(ArrayList<PianoTick> left_notes, ArrayList<PianoTick> righ_notes) {
        this.mleft_notes = left_notes;
        this.mright_notes = righ_notes;
        mIsLeftEnabled = (mleft_notes != null);
        mIsRightEnabled = (mright_notes != null);
        MidiManager.getInstance().onTimerTick();
    }

    public void setLeft_notes(ArrayList<PianoTick> mleft_notes) {
        this.mleft_notes = mleft_notes;
    }

    public void setRight_notes(ArrayList<PianoTick> mright_notes) {
        this.mright_notes = mright_notes;
    }

    /**
     * 发送琴键消息
     *
     * @param currentMs 当前时间
     * @param futureMs  预判时间
     */
    @Override
    public void sendPianoSignal(int currentMs, int futureMs) {
        // Stay null for a disabled hand so that the sending loops below skip it.
        ArrayList<PianoTick> left_notes = null;
        ArrayList<PianoTick> right_notes = null;

        if (mIsLeftEnabled) {
            left_notes = new ArrayList<>();
            // Index of the first tick strictly after currentMs, or -1, so a tick at exactly
            // currentMs is not resent. The loop takes ticks before futureMs, drops note 0 and
            // stops at the first later tick.
            l_index = binarySearchFloor(mleft_notes, currentMs);
            for (int i = l_index; i < mleft_notes.size(); i++) {
                // When the search returns -1, the loop still runs once with i = -1 and leaves
                // here.
                if (i == -1) {
                    break;
                } else if (mleft_notes.get(i).getMs() < futureMs) {
                    PianoTick less = mleft_notes.get(i);
                    if (less.getNote() != 0) {
                        left_notes.add(less);
                    }
                } else {
                    break;
                }
            }
        }

        if (mIsRightEnabled) {
            right_notes = new ArrayList<>();
            r_index = binarySearchFloor(mright_notes, currentMs);
            for (int i = r_index; i < mright_notes.size(); i++) {
                // -1 means no tick lies after currentMs; the left-hand ticks gathered above are
                // still sent on this call.
                if (i == -1) {
                    // 右手没有后续音符时不发送右手消息
                    break;
                } else if (mright_notes.get(i).getMs() <= futureMs) {
                    PianoTick Rless = mright_notes.get(i);
                    if (Rless.getNote() != 0) {
                        right_notes.add(Rless);
                    }
                } else {
                    break;
                }
            }
        }

        if (left_notes != null) {
            for (int i = 0; i < left_notes.size(); ++i) {
                parseTick(left_notes.get(i), 0, 0);
            }
        }

        if (right_notes != null) {
            for (int i = 0; i < right_notes.size(); ++i) {
                parseTick(right_notes.get(i), 1, 1);
            }
        }

    }

    /**
     * Velocity 0 means release: the key goes up, and the MIDI note is turned off and reset. Any
     * other velocity presses the key and sends note-on plus aftertouch on the hand's channel.
     */
    private void parseTick(PianoTick less, int channelHand, int channelFinger) {
        Integer le_note = less.getNote();
        if (le_note != 0) {
            MidiOutputDevice dev = PianoInterfaceManager.getOutputDevice();
            Integer le_velocity = less.getVelocity();

            boolean keyDown = le_velocity != 0;
            // 控制琴键发声
            if (mIsControlKeyboard) {
                if (keyDown) {
                    mkeyboard.noteOn(le_note, channelHand, channelFinger);
                } else {
                    mkeyboard.noteOff(le_note, channelHand, channelFinger);
                }
                // MIDI 设备存活
                if (dev != null) {
                    MidiManager.getInstance().onTimerTick();

                    if (keyDown) {
                        MidiManager.getInstance().noteOn(dev, le_note, less.getVelocity());
                        MidiManager.getInstance().sendAftertouch(dev, le_note, le_velocity, channelHand);
                    } else {
                        MidiManager.getInstance().noteOff(dev, le_note, less.getVelocity());
                        MidiManager.getInstance().resetKey(dev, le_note);
                    }
                }
            }
        }
    }

    /**
     * @param array 数组
     * @param key   查找的关键字
     * @return 第一个大于关键字的元素的下标，不存在时返回 -1
     */
    public static int binarySearchFloor(ArrayList<PianoTick> array, long key) {
        // Expects a non-empty list sorted by ascending ms. Example with ms 0,100,200,300 and key
        // 150: mid 1 (100) moves start to 2, then mid 2 (200) sets end to 2, and 200 > 150 returns
        // 2. With key 300 the search ends at index 3 and returns -1.
        int start = 0;
        int end = array.size() - 1;
        while (start < end) {
            int mid = start + ((end - start) >> 1);
            if (array.get(mid).getMs() > key) {
                //在左半部分（含mid）继续搜寻
                end = mid;
            } else {
                //从中间元素的下一个元素开始搜寻
                start = mid + 1;
            }
        }
        if (array.get(end).getMs() > key) {
            return end;
        }
        return -1;
    }

    @Override
    public void handleException() {
        // Acts only when an output device exists: it stops MidiManager, then releases all keys on
        // that device.
        MidiOutputDevice dev = MidiManager.getOutputDevice();
        if(dev != null){
            MidiManager.getInstance().stop();
            MidiManager.getInstance().resetAllKeys(dev);
        }
    }

    @Override
    public void setPianoKeyboard(PianoKeyboard keyboard) {
        this.mkeyboard = keyboard;
        // Passing null turns off all output from parseTick; a new keyboard starts with every key
        // released.
        mIsControlKeyboard = mkeyboard != null;
        if (mIsControlKeyboard) {
            this.mkeyboard.allKeyOff();
        }
    }
}
