/**
 * Stand-in for android-midi-lib's MidiTrack: the events of one MTrk chunk in tick order. The end-of-track
 * meta event is not held as an event; it is written after the last event (or at the tick the file gave it).
 */
package com.leff.midiplus;

import com.leff.midiplus.event.MidiEvent;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class MidiTrack {
    private final ArrayList<MidiEvent> mEvents = new ArrayList<MidiEvent>();
    private long mEndOfTrackTick;

    public MidiTrack() {
    }

    public List<MidiEvent> getEvents() {
        return mEvents;
    }

    /** Inserts the event after every event whose tick is not later than its own. */
    public void insertEvent(MidiEvent event) {
        if (event == null) {
            return;
        }
        int i = mEvents.size();
        while (i > 0 && mEvents.get(i - 1).getTick() > event.getTick()) {
            i--;
        }
        mEvents.add(i, event);
    }

    void setEndOfTrackTick(long tick) {
        mEndOfTrackTick = tick;
    }

    public long getLengthInTicks() {
        long last = mEvents.isEmpty() ? 0 : mEvents.get(mEvents.size() - 1).getTick();
        return Math.max(last, mEndOfTrackTick);
    }

    /** The chunk body: each event with its delta time, then the end-of-track event. */
    byte[] toBytes() throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        long previous = 0;
        for (MidiEvent event : mEvents) {
            long tick = Math.max(event.getTick(), previous);
            MidiFile.writeVariableLength(out, tick - previous);
            event.writeData(out);
            previous = tick;
        }
        MidiFile.writeVariableLength(out, Math.max(0, getLengthInTicks() - previous));
        out.write(0xFF);
        out.write(0x2F);
        out.write(0x00);
        return out.toByteArray();
    }
}
