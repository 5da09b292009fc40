/*
 * Holds one track's settings and its beats. Beats arrive as encoded strings and GuitarBeatDecoder
 * turns them into BeatEntity objects. setBeats decodes them at once and then drops the strings,
 * while getDecodedBeats decodes lazily when no decoded list exists yet.
 */
package com.evtania.entity;

import com.evtania.confusion.util.GuitarBeatDecoder;

import java.util.ArrayList;
import java.util.List;

public class GeekTrackPageEntity {
    private int track_index;
    private int page_count;
    private boolean is_drum;
    private int patch;
    private int channel;
    private int capo;
    private int beat_count;
    private String track_name;
    private int is_harmony;

    @Deprecated
    private List<String> beats;

    private ArrayList<BeatEntity> beatsEncoded;

    //decode全部beats
    public void decodeBeat() {
        // Replaces any earlier decoded list and needs beats to be non-null. Three strings yield
        // three BeatEntity objects in the same order.
        beatsEncoded = new ArrayList<>(beats.size());
        for (int i = 0; i < beats.size(); i++) {
            beatsEncoded.add(GuitarBeatDecoder.decode(beats.get(i)));
        }
    }

    //尚未decode时会自动decode
    public ArrayList<BeatEntity> getDecodedBeats() {
        // Decodes only when no decoded list exists, and later calls return that same list object.
        if (beatsEncoded == null)
            decodeBeat();
        return beatsEncoded;
    }

    public int getTrack_index() {
        return track_index;
    }

    public void setTrack_index(int track_index) {
        this.track_index = track_index;
    }

    public boolean isIs_drum() {
        return is_drum;
    }

    public void setIs_drum(boolean is_drum) {
        this.is_drum = is_drum;
    }

    public int getPatch() {
        return patch;
    }

    public void setPatch(int patch) {
        this.patch = patch;
    }

    public int getChannel() {
        return channel;
    }

    public void setChannel(int channel) {
        this.channel = channel;
    }

    public int getCapo() {
        return capo;
    }

    public void setCapo(int capo) {
        this.capo = capo;
    }

    public List<String> getBeats() {
        return beats;
    }

    public void setBeats(List<String> beats) {
        this.beats = beats;

        // Decoding must run before the clear below, because beats and the caller's list are the
        // same object.
        decodeBeat();

        //释放内存
        this.beats.clear();
        // The clear above also empties the caller's own list, and from here on getBeats returns
        // null.
        this.beats = null;
    }

    public String getTrack_name() {
        return track_name;
    }

    public void setTrack_name(String track_name) {
        this.track_name = track_name;
    }

    public int getBeat_count() {
        return beat_count;
    }

    public void setBeat_count(int beat_count) {
        this.beat_count = beat_count;
    }

    /**
     * A second reader of is_drum that returns the same value as isIs_drum.
     */
    public boolean is_drum() {
        return is_drum;
    }

    public int getIs_harmony() {
        return is_harmony;
    }

    public void setIs_harmony(int is_harmony) {
        this.is_harmony = is_harmony;
    }

    public int getPage_count() {
        return page_count;
    }

    public void setPage_count(int page_count) {
        this.page_count = page_count;
    }
}
