/*
 * Holds a whole score: header values such as page size and tick totals, a tempo list, a
 * time-signature list and per-track page data. Each count field is stored on its own, and nothing
 * ties it to the size of the matching list. So tempo_event_count, time_signature_count and
 * track_count can differ from the sizes of tempo_list, time_signature_list and track_data.
 */
package com.evtania.entity;

import com.leff.midiplus.event.meta.TanTimeSignature;

import java.util.ArrayList;
import java.util.List;

public class GpadEntity {
    /**
     * The version is kept as a String and not parsed.
     */
    private String ypad_version;
    private int ticks_per_quarter;
    private int page_width;
    private int page_height;
    /**
     * total_ticks and ticks_per_quarter are plain ints, and nothing in this class converts ticks
     * into time.
     */
    private int total_ticks;
    private int total_time;
    private int tempo_event_count;

    /**
     * Starts empty rather than null, so the getter returns a usable list until a setter passes
     * null.
     */
    private List<Tempo> tempo_list = new ArrayList<>();

    private int time_signature_count;
    private List<TanTimeSignature> time_signature_list = new ArrayList<>();

    private int track_count;

    private List<TrackPageEntity> track_data = new ArrayList<>();

    public String getYpad_version() {
        return ypad_version;
    }

    public void setYpad_version(String ypad_version) {
        this.ypad_version = ypad_version;
    }

    public int getTicks_per_quarter() {
        return ticks_per_quarter;
    }

    public void setTicks_per_quarter(int ticks_per_quarter) {
        this.ticks_per_quarter = ticks_per_quarter;
    }

    public int getPage_width() {
        return page_width;
    }

    public void setPage_width(int page_width) {
        this.page_width = page_width;
    }

    public int getPage_height() {
        return page_height;
    }

    public void setPage_height(int page_height) {
        this.page_height = page_height;
    }

    public int getTotal_ticks() {
        return total_ticks;
    }

    public void setTotal_ticks(int total_ticks) {
        this.total_ticks = total_ticks;
    }

    public int getTotal_time() {
        return total_time;
    }

    public void setTotal_time(int total_time) {
        this.total_time = total_time;
    }

    public int getTempo_event_count() {
        return tempo_event_count;
    }

    public void setTempo_event_count(int tempo_event_count) {
        this.tempo_event_count = tempo_event_count;
    }

    public int getTrack_count() {
        return track_count;
    }

    public void setTrack_count(int track_count) {
        this.track_count = track_count;
    }

    public List<TrackPageEntity> getTrack_data() {
        return track_data;
    }

    /**
     * Stores the given list itself without copying, so later changes by the caller show up here.
     * The other list setters work the same way.
     */
    public void setTrack_data(List<TrackPageEntity> track_data) {
        this.track_data = track_data;
    }

    public List<Tempo> getTempo_list() {
        return tempo_list;
    }

    public void setTempo_list(List<Tempo> tempo_list) {
        this.tempo_list = tempo_list;
    }

    public int getTime_signature_count() {
        return time_signature_count;
    }

    public void setTime_signature_count(int time_signature_count) {
        this.time_signature_count = time_signature_count;
    }

    public List<TanTimeSignature> getTime_signature_list() {
        return time_signature_list;
    }

    public void setTime_signature_list(List<TanTimeSignature> timeSignature_list) {
        this.time_signature_list = timeSignature_list;
    }
}
