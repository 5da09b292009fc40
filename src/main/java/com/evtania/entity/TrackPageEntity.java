/*
 * Describes one track: beat and page counts, name, index, channel, patch, capo, drum and harmony
 * values, and its beats. Beat strings passed to setBeats are decoded at once by GuitarBeatDecoder
 * into BeatEntity objects kept in beatsEncoded. The raw list is then cleared and dropped, so
 * getBeats returns null afterwards. getDecodedBeats returns the decoded list and decodes only if
 * that list is still null.
 */
package com.evtania.entity;

import com.evtania.confusion.util.GuitarBeatDecoder;

import java.util.ArrayList;
import java.util.List;

public class TrackPageEntity {

    private int beat_count;

    /**
     * Holds data only during setBeats and is null once that call returns.
     */
    @Deprecated
    private List<String> beats;
    private boolean is_drum;
    private int page_count;
    private String track_name;
    private int track_index;
    private int channel;
    private int patch;
    private int capo;
    /**
     * An int, unlike is_drum; no code here interprets its values.
     */
    private int is_harmony;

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
        // Decoding must come before clear(), because decodeBeat reads beats and would otherwise
        // see an empty list.
        decodeBeat();
        // The stored reference is the caller's own list, so clear() empties that list too before
        // the field is nulled.
        this.beats.clear();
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
     * Returns the same field as isIs_drum.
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

    /**
     * Holds the decoded BeatEntity objects, one per beat string and in the same order.
     */
    private ArrayList<BeatEntity> beatsEncoded;

    public void decodeBeat() {
        // Presized to the number of strings and replaces any earlier decoded list; for example,
        // three beat strings yield a three-entry list.
        beatsEncoded = new ArrayList<BeatEntity>(beats.size());
        for (int i = 0; i < beats.size(); i++) {
            beatsEncoded.add(GuitarBeatDecoder.decode(beats.get(i)));
        }
    }

    /**
     * Decodes only when no decoded list exists yet; otherwise it returns the stored list itself,
     * not a copy.
     */
    public ArrayList<BeatEntity> getDecodedBeats() {
        if (null == beatsEncoded)
            decodeBeat();
        return beatsEncoded;
    }
}
