/*
 * Turns the tick-based tracks in YpadData into millisecond timings for the light bands, then picks
 * the bands visible on one screen. calcKaraData must run first. Its init fills the cumulative
 * tempo-change times, calMs6 converts every event tick to kara_ms6, and calPressMs6 pairs
 * note-offs with note-ons to fill kara_press_ms6, using the static stack and cache that release
 * drops afterwards. filter then keeps one note-on per time gap in track 0. getOneScreenData reads
 * YpadPlayer.tracks to build KaraViewData items whose bitmapType bits getAnimType and getRectType
 * decode.
 */
package com.lorlenor.kara.parser;

import com.lorlenor.constant.PianoKeyboardData;
import com.lorlenor.entity.Track;
import com.lorlenor.kara.KaraObjectRecycler;
import com.lorlenor.kara.listener.GetRLPositionListener;
import com.lorlenor.kara.listener.ObjectRecycler;
import com.lorlenor.kara.model.KaraViewData;
import com.lorlenor.kara.model.Swap;
import com.lorlenor.kara.util.SwapCacheManager;
import com.lorlenor.kara.util.SwapStack;
import com.lorlenor.parser.YpadPlayer;
import com.evtania.util.DataUtil;

import java.util.Arrays;
import java.util.LinkedList;

import jp.selronia.YpadData;

/**
 * K A R A数据解析器
 * 没有底层播放器的实例数据，会对全局track数据就行操作，所以不能依赖底层播放器的任何操作
 * @see #calMs6(Track)
 * @see #getTimepoint(int)
 * @see #filter(int gap)
 */
public class KaraDataParser {
    /**
     * These are the bits of bitmapType. FLAG_COLOR comes from PianoKeyboardData.blackKeyBit, FLAG_TRACK is
     * set for track 0, and FLAG_LIGHT is set while the note sounds. A sounding track 0 note with blackKeyBit
     * = 1 gives 2 + 4 + 1 = 7.
     */
    public static final byte FLAG_COLOR = (byte)0x01;    //颜色标志
    public static final byte FLAG_TRACK = (byte)0x02;    //轨道标志
    public static final byte FLAG_LIGHT = (byte)0x04;    //亮灭标志

    public static final byte RIGHT_LIGHTING_LIGHT_BLUE = 1;        //右手按下，淡蓝色
    public static final byte RIGHT_NOLIGHT_BLUE = 0;                //右手未按下，蓝色
    public static final byte LEFT_LIGHTING_YELLOW = 2;            //左手按下，淡黄色
    public static final byte LEFT_NOLIGHT_ORANGE = 3;            //左手未按下，橙色

    public static int[] colors = {
            0xFF137CC1, 0xFF5DFBFF, 0xFFFED860, 0xFFF57723
    };

    /**
     * 二分查找到当前位置后向前回退的条目数
     */
    private static final int AUTO_OFFSET_BINARY_SEARCH = 50;

    private static String tag = KaraDataParser.class.getSimpleName();

    /**
     * Shared scratch state for calPressMs6: stack holds open note-ons and cache recycles Swap
     * objects. release nulls both, and they are rebuilt lazily (cache in init, stack in
     * calPressMs6), so calcKaraData can run again.
     */
    private static SwapStack stack = new SwapStack();
    private static SwapCacheManager cache = new SwapCacheManager();

    private static int mNearGap = 10;

    private static void release() {
        cache.clear();
        cache = null;

        stack.clear();
        stack = null;
    }

    public static void calcKaraData() {
        //预处理
        init();

        Track track;
        // Order matters per track: getTimepoint reads the speedTickTime that init just filled, and
        // calPressMs6 needs the kara_ms6 array that calMs6 has just built.
        for (int i = 0; i < YpadData.tracks.length; i++) {
            track = YpadData.tracks[i];
            calMs6(track);
            calPressMs6(track);
        }
        release();
    }

    public static void filter(int gap) {
        Track track = YpadData.tracks[0];

        // Needs kara_ms6 from calcKaraData; gap is compared in the same ms units, and the bound is
        // inclusive.
        track.isInKaraMode = new boolean[track.tick.length];

        // left is the latest kept note-on, and it moves forward on every replacement, so a chain
        // of close notes is measured from the last kept one. Example with gap 10: 60 at 100 is
        // kept, 64 at 105 replaces it, and 62 at 112 is dropped because 112 - 105 <= 10 and 62 <
        // 64.
        FilterObj left = null;
        for (int i = 0; i < track.tick.length; i++) {
            if (track.velocity[i] > 0) {
                if (left == null) {
                    left = new FilterObj(i, track.rawNotes[i], track.kara_ms6[i]);
                    track.isInKaraMode[i] = true;
                    continue;
                }

                // Within the gap, a lower or equal pitch stays false and leaves left untouched.
                if(track.kara_ms6[i] - left.ms6 <= gap){
                    // 间隔内只保留音高最高的音
                    if(track.rawNotes[i] > left.note){
                        track.isInKaraMode[i] = true;
                        track.isInKaraMode[left.index] = false;

                        left.reset(i,track.rawNotes[i],track.kara_ms6[i]);
                    }

                }else{
                    track.isInKaraMode[i] = true;
                    left.reset(i,track.rawNotes[i],track.kara_ms6[i]);
                }

            }else{
                // Events with velocity 0 or below are always kept, even when their note-on was
                // dropped.
                track.isInKaraMode[i] = true;
            }
        }

        // A new Track filled by copyKaraData replaces tracks[0] in YpadData.
        Track newTrack = new Track();
        track.copyKaraData(newTrack);
        YpadData.tracks[0] = newTrack;

        Track.logTrackData(YpadData.tracks[0]);
    }


    /**
     * 预先计算每个速度变化点的累计时间(ms)
     */
    private static void init() {
        int tickCounter = 0;
        int tempoChangeCounter;
        // speedTickTime[i] adds the duration of each earlier tempo segment, and index 0 is left as
        // the base. Example: segments at ticks 0 and 960, with 120 per minute and 480 ticks per
        // tempo, give speedTickTime[1] = speedTickTime[0] + 1000.
        for (int i = 1; i < YpadData.speedTick.length; i++) {
            tempoChangeCounter = i - 1;
            tickCounter = YpadData.speedTick[i] - YpadData.speedTick[tempoChangeCounter];
            int realDeltaTime = getRealDeltaTime(tickCounter, tempoChangeCounter);

            YpadData.speedTickTime[i] = YpadData.speedTickTime[tempoChangeCounter] + realDeltaTime;
        }

        // release nulls cache, so a second calcKaraData needs it rebuilt here.
        if (cache == null) {
            cache = new SwapCacheManager();
        }
    }

    private static void calMs6(Track track) {
        if (track != null) {

            int i, tick, count = track.tick.length;

            // One entry per event, parallel to tick, rawNotes and velocity.
            track.kara_ms6 = new int[count];
            for (i = 0; i < count; i++) {
                tick = track.tick[i];
                track.kara_ms6[i] = getTimepoint(tick);
            }
        }
    }

    private static void calPressMs6(Track track) {
        if (track != null) {
            if (stack == null) {
                stack = new SwapStack();
            } else {
                stack.clear();
            }

            int i, note, ms6;
            Swap swap;
            int index = -1;
            // Entries stay 0 for note-offs and for note-ons that no matching note-off closes.
            track.kara_press_ms6 = new int[track.tick.length];
            for (i = 0; i < track.tick.length; i++) {
                note = track.rawNotes[i];
                ms6 = track.kara_ms6[i];

                if (track.velocity[i] > 0) {
                    // 按下的音压入栈
                    swap = cache.getObj(note, ms6, i);
                    stack.addObj(swap);
                } else {
                    // 抬起时从栈中取出对应的按下音，计算按压时长
                    swap = stack.remove(note);
                    if (swap != null) {
                        index = swap.getNoteOnIndex();

                        track.kara_press_ms6[i] = 0;
                        track.kara_press_ms6[index] = (ms6 - swap.getMs6());
                        // Returning the Swap lets a later note-on reuse it through cache.getObj.
                        cache.addToCache(swap);
                    }
                }
            }
        }
    }

    public static int getRealDeltaTime(int deltaTick, int tempoChangeCounter) {
        // Converts ticks to ms as deltaTick * 60000 / (tempo per minute * ticks per tempo),
        // truncated toward zero. Example: 960 ticks at 120 per minute and 480 ticks per tempo is
        // 960 * 60000 / 57600 = 1000.
        float result = deltaTick * 60 * 1000f / (YpadData.speedTempo_per_minute[tempoChangeCounter] * YpadData.ticks_per_tempo);
        return (int) result;
    }


    /**
     * Inverse of getTimepoint: maps a play time in ms to a tick through the same tempo segments,
     * and with one tempo entry converts the whole time at tempo 0. Example: with segment 1
     * starting at tick 960 and 1000 ms at 60 per minute, 1500 ms gives 960 + 500 * 60 * 480 /
     * 60000 = 1200.
     */
    public static int getNowTick(float currentTime) {
        int ms = (int) currentTime;

        int nowTick = 0;
        if (YpadData.speedTickTime.length == 1) {
            nowTick = getDeltaTick(currentTime, 0);
        } else {
            // Arrays.binarySearch needs speedTickTime ascending. An exact hit returns that
            // segment's start tick directly; otherwise DataUtil locates the segment and the
            // remainder is converted.
            int index = Arrays.binarySearch(YpadData.speedTickTime, ms);
            boolean isCompleteIndex = true;

            if (index < 0) {
                index = 0;
                isCompleteIndex = false;
            }

            if (isCompleteIndex) { // 中间刚好有值
                nowTick = YpadData.speedTick[index];

            } else { //只能确定在中间某处
                index = DataUtil.binarySearchIndex(YpadData.speedTickTime, ms, true, false);

                // A negative segment index falls back to segment 0.
                if (index < 0) {
                    index = 0;
                }

                int ticksTemp = getDeltaTick(ms - YpadData.speedTickTime[index], index);
                nowTick = YpadData.speedTick[index] + ticksTemp;
            }
        }
        return nowTick;
    }

    private static int getDeltaTick(float currentTime, int tempoChangeCounter) {
        float result = YpadData.speedTempo_per_minute[tempoChangeCounter] * currentTime * YpadData.ticks_per_tempo / (60f * 1000f);
        return (int) result;
    }


    /**
     * Maps an absolute tick to ms: the start time of its tempo segment plus the converted
     * remainder. Example: with segments at ticks 0 and 960 (times 0 and 1000, tempos 120 and 60,
     * 480 ticks per tempo), tick 1200 in segment 1 gives 1000 + 240 * 60000 / 28800 = 1500.
     */
    public static int getTimepoint(int tick) {
        int result = 0;
        try {
            if (YpadData.speedTick.length == 1) {
                result = getRealDeltaTime(tick, 0);
            } else {
                int index = Arrays.binarySearch(YpadData.speedTick, tick);
                boolean isCompleteIndex = true;
                int ticksTemp;

                if (index < 0) {
                    // This 0 is replaced below by the DataUtil search; it only selects the inexact
                    // path.
                    index = 0;
                    isCompleteIndex = false;
                }

                if (isCompleteIndex) { // 中间刚好有值
                    result = YpadData.speedTickTime[index];

                } else { //只能确定在中间某处
                    index = DataUtil.binarySearchIndex(YpadData.speedTick, tick, true, false);

                    if (index == -1) {
                        index = 0;
                    }

                    ticksTemp = getRealDeltaTime(tick - YpadData.speedTick[index], index);
                    result = YpadData.speedTickTime[index] + ticksTemp;
                }
            }
        } catch (Exception e) {
            // The exception is printed and result keeps whatever it held, 0 if no branch assigned
            // it.
            e.printStackTrace();
        }

        return result;
    }

    /**
     * @param currentPlayTimeAt10xms
     *     当前播放时间
     * @param liveScreenTime
     *     屏幕可显示的最晚时间
     * @param is_down
     *     只取第一轨且只取处于kara模式的音
     * @return
     *     返回当前屏幕的光带数据
     */
    public static LinkedList<KaraViewData> getOneScreenData(float currentPlayTimeAt10xms, float liveScreenTime, boolean is_down) {
        int i;

        // Items are appended to the list the recycler supplies. With is_down only track 0 is read;
        // otherwise every track is read.
        KaraObjectRecycler recycler = KaraObjectRecycler.getInstance();
        LinkedList<KaraViewData> list = recycler.getLinkList();

        for (i = 0; i < YpadPlayer.tracks.length; i++) {
            if (!is_down || i == 0) {
                _getOneScreenData(YpadPlayer.tracks[i], currentPlayTimeAt10xms, liveScreenTime, list, recycler, i, is_down);
            }

        }

        return list;
    }

    private static void _getOneScreenData(Track track, float currentPlayTimeAt10xms,
                                          float liveScreenTime, LinkedList<KaraViewData> list, ObjectRecycler<KaraViewData> recycler, int trackIndex, boolean is_down) {
        int index;
        int p = 0;
        int bitmapType;
        int note;

        index = DataUtil.binarySearchIndex(track.kara_ms6, (int) currentPlayTimeAt10xms, true, true);
        // Starts up to 50 events before the current time, so notes that began earlier but are
        // still held are revisited; earlier positions clamp to 0.
        p = index - AUTO_OFFSET_BINARY_SEARCH;

        if (p < 0) {
            p = 0;
        }

        for (; p < track.velocity.length - 1; p++) {
            note = track.rawNotes[p];

            // 如果开始时间根本不在显示区域，后续的更不会在
            if (track.kara_ms6[p] > liveScreenTime) {
                break;
            }

            // Skips bands that have already finished, where start plus length is before now.
            if (track.kara_ms6[p] + track.kara_press_ms6[p] < currentPlayTimeAt10xms) {
                continue;
            }

            // Only note-ons with a nonzero length become bands, since note-offs carry 0 in
            // kara_press_ms6.
            if (track.velocity[p] > 0
                    && (track.kara_press_ms6[p] != 0)) {

                // A band is lit while now lies within [start, start + length], both ends
                // inclusive. Example: start 900, length 200 and now 1000 is lit.
                boolean isLighting = track.kara_ms6[p] <= currentPlayTimeAt10xms &&
                        track.kara_ms6[p] + track.kara_press_ms6[p] >= currentPlayTimeAt10xms;

                // Keeps MIDI notes 21 to 107 and rebases them to a key index from 0 to 86, which
                // is what blackKeyBit and the stored note receive. Example: a lit white key on
                // track 0 gives 2 + 4 + 0 = 6.
                if (21 <= note && note < 108) {
                    note = note - 21;
                    bitmapType = FLAG_TRACK * (trackIndex == 0 ? 1 : 0) + FLAG_LIGHT * (isLighting ? 1 : 0) + FLAG_COLOR * PianoKeyboardData.blackKeyBit(note);
                    // With is_down, events that filter marked false are left out.
                    if(!is_down || track.isInKaraMode[p])
                        list.add(recycler.obtainOject().reset(note, track.kara_ms6[p], track.kara_press_ms6[p], bitmapType));
                }
            }
        }
    }

    /**
     * State for filter: the event index, pitch and ms6 of the latest kept note-on.
     */
    static class FilterObj {
        public int note;
        public int ms6;
        public int index;
        private int time = 0;

        public FilterObj(int index, int note, int ms6) {
            this.index = index;
            this.note = note;
            this.ms6 = ms6;
        }

        public FilterObj reset(int index,int note, int ms6) {
            this.index = index;
            this.note = note;
            this.ms6 = ms6;
            return this;
        }
    }


    /**
     * Decodes only FLAG_TRACK and FLAG_COLOR, and lightState holds the colour bit. With the track
     * bit set, the colour bit gives 0 and otherwise 1; with it clear, the colour bit gives 2 and
     * otherwise 3. Example: 7 gives 0 and 1 gives 2. Results lie in 0 to 3, the index range of
     * colors.
     */
    public static byte getAnimType(int bitmapType) {
        //判断是不是左手
        int lightState = bitmapType & FLAG_COLOR;
        int trackState = bitmapType & FLAG_TRACK;
        byte type;

        if ((byte) trackState == FLAG_TRACK) { //右手
            type = lightState == FLAG_COLOR ? (byte) RIGHT_NOLIGHT_BLUE : (byte) RIGHT_LIGHTING_LIGHT_BLUE;
        } else {
            type = lightState == FLAG_COLOR ? (byte) LEFT_LIGHTING_YELLOW : (byte) LEFT_NOLIGHT_ORANGE;
        }

        return type;
    }

    /**
     * Decodes FLAG_TRACK and FLAG_LIGHT: track 0 gives RIGHT when lit and LEFT when not, and other
     * tracks give RIGHT + 1 when lit and RIGHT + 2 when not. Example: 6 gives 1, 4 gives 2 and 0
     * gives 3.
     */
    public static byte getRectType(int bitmapType) {
        //判断是不是左手
        int lightState = bitmapType & FLAG_LIGHT;
        int trackState = bitmapType & FLAG_TRACK;
        byte rectType;

        if ((byte) trackState == FLAG_TRACK) { // 右手
            rectType = lightState == FLAG_LIGHT ? (byte) GetRLPositionListener.RIGHT
                    : (byte) GetRLPositionListener.LEFT;
        } else { // 左手
            rectType = lightState == FLAG_LIGHT ? (byte) (GetRLPositionListener.RIGHT + 1)
                    : (byte) (GetRLPositionListener.RIGHT + 2);
        }

        return rectType;
    }
}
