/*
 * Stores one track as parallel per-note arrays, plus note rectangles and per-section end indexes
 * into them. copyKaraData fills another Track with the flagged entries. get copies one entry into
 * a reusable TrackObj, and logTrackData dumps entries when its switch is on. Each loop is bounded
 * by one array and indexes the others with it, so all per-note arrays need equal length.
 */
package com.lorlenor.entity;

import com.evtania.util.Logger;

public class Track {
	public int[] tick, cmd, rawNotes, velocity;
	public int[] rect_index; /*矩形数组下标*/
	public NoteRect[] note_rect;
	public int[] rectSectionEndIndex; //小节结束位置（矩形数组下标）
	public int[] kara_ms6;
	public int[] kara_press_ms6;
	public boolean[] isInKaraMode;

    /**
     * Works in two passes: it counts the flagged entries to size the target arrays exactly, then
     * copies them in their original order. For example, flags [true,false,true] give count 2 and
     * copy source indexes 0 and 2. Any data already in the target's per-note arrays is replaced.
     */
    public void copyKaraData(Track track) {
        int count = 0;
        for (int index = 0; index < isInKaraMode.length; index++) {
            if (isInKaraMode[index]) {
                count++;
            }
        }
        track.tick = new int[count];
        track.cmd = new int[count];
        track.rawNotes = new int[count];
        track.velocity = new int[count];
        track.rect_index = new int[count];
        track.kara_ms6 = new int[count];
        track.kara_press_ms6 = new int[count];
        track.isInKaraMode = new boolean[count];
        // Both arrays are shared by reference, so rect_index values copied into the target still
        // point at the same rectangles.
        track.note_rect = note_rect;
        track.rectSectionEndIndex = rectSectionEndIndex;
        int karaIndex = 0;
        for (int index = 0; index < isInKaraMode.length; index++) {
            if (isInKaraMode[index]) {
                track.tick[karaIndex] = tick[index];
                track.cmd[karaIndex] = cmd[index];
                track.rawNotes[karaIndex] = rawNotes[index];
                track.velocity[karaIndex] = velocity[index];
                track.rect_index[karaIndex] = rect_index[index];
                track.kara_ms6[karaIndex] = kara_ms6[index];
                track.kara_press_ms6[karaIndex] = kara_press_ms6[index];
                // Only flagged entries reach this point, so every flag in the target is true.
                track.isInKaraMode[karaIndex] = true;
                karaIndex++;
            }
        }
    }

    /**
     * Private, with no setter in this class, so logTrackData prints nothing unless this
     * initializer is changed.
     */
    private static boolean mIsTrackDataLogEnabled = false;
    public static void logTrackData(Track data){
        if(mIsTrackDataLogEnabled){
            // The loop is bounded by tick.length, so each other array must be at least as long.
            for (int i = 0; i < data.tick.length; i++) {
                Logger.debug("trackInfo", "index:" + i + "  tick:" + data.tick[i] + "  note:" + data.rawNotes[i] +
                        "  velocity:" + data.velocity[i] + "  ms6:" + data.kara_ms6[i] + "  press_ms6:" + data.kara_press_ms6[i] + "  isInKaraMode" + data.isInKaraMode[i]);
            }
        }
    }

    /**
     * Holds one entry's values as scalars; being package-private, only code in this package can
     * create one to pass to get.
     */
    static class TrackObj{
        public int tick, cmd, rawNotes, velocity;
        public int rect_index; /*矩形数组下标*/
        public NoteRect note_rect;
        public int rectSectionEndIndex; //小节结束位置（矩形数组下标）
        public int kara_ms6;
        public int kara_press_ms6;
        public boolean isInKaraMode;
    }

    /**
     * Fills obj from entry index so one holder can be reused. An index beyond the per-note arrays
     * throws ArrayIndexOutOfBoundsException. The rect comes from rect_index and the section end
     * from that rect's section; a note without a rect (rect_index -1) gets null and -1.
     */
    public void get(int index, TrackObj obj){
        obj.tick = tick[index];
        obj.cmd = cmd[index];
        obj.rawNotes = rawNotes[index];
        obj.velocity = velocity[index];
        obj.rect_index = rect_index[index];
        obj.note_rect = obj.rect_index >= 0 ? note_rect[obj.rect_index] : null;
        obj.rectSectionEndIndex = obj.note_rect != null ? rectSectionEndIndex[obj.note_rect.section] : -1;
        obj.kara_ms6 = kara_ms6[index];
        obj.kara_press_ms6 = kara_press_ms6[index];
        obj.isInKaraMode = isInKaraMode[index];
    }

}
