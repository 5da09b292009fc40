/**
 * Stand-in for android-midi-lib's MidiFile (the app's com.leff.midiplus fork): reads and writes Standard MIDI
 * Files (format 0/1/2 header, MTrk chunks, delta times, running status, channel, meta and sysex events).
 */
package com.leff.midiplus;

import com.leff.midiplus.event.ChannelEvent;
import com.leff.midiplus.event.MidiEvent;
import com.leff.midiplus.event.NoteOff;
import com.leff.midiplus.event.NoteOn;
import com.leff.midiplus.event.SystemExclusiveEvent;
import com.leff.midiplus.event.meta.MetaEvent;
import com.leff.midiplus.event.meta.Tempo;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;

public class MidiFile {
    public static final int DEFAULT_RESOLUTION = 480;

    private int mType;
    private int mResolution;
    private final ArrayList<MidiTrack> mTracks = new ArrayList<MidiTrack>();

    public MidiFile() {
        mType = 1;
        mResolution = DEFAULT_RESOLUTION;
    }

    public MidiFile(File file) throws IOException {
        DataInputStream in = new DataInputStream(new BufferedInputStream(new FileInputStream(file)));
        try {
            read(in);
        } finally {
            in.close();
        }
    }

    public int getType() {
        return mType;
    }

    public int getResolution() {
        return mResolution;
    }

    public ArrayList<MidiTrack> getTracks() {
        return mTracks;
    }

    public int getTrackCount() {
        return mTracks.size();
    }

    public void addTrack(MidiTrack track) {
        mTracks.add(track);
        if (mType == 0 && mTracks.size() > 1) {
            mType = 1;
        }
    }

    public void writeToFile(File file) throws IOException {
        OutputStream out = new BufferedOutputStream(new FileOutputStream(file));
        try {
            out.write(new byte[]{'M', 'T', 'h', 'd'});
            writeInt(out, 6, 4);
            writeInt(out, mType, 2);
            writeInt(out, mTracks.size(), 2);
            writeInt(out, mResolution, 2);
            for (MidiTrack track : mTracks) {
                byte[] body = track.toBytes();
                out.write(new byte[]{'M', 'T', 'r', 'k'});
                writeInt(out, body.length, 4);
                out.write(body);
            }
        } finally {
            out.close();
        }
    }

    private void read(DataInputStream in) throws IOException {
        byte[] id = new byte[4];
        in.readFully(id);
        if (id[0] != 'M' || id[1] != 'T' || id[2] != 'h' || id[3] != 'd') {
            throw new IOException("not a Standard MIDI File");
        }
        int headerLength = in.readInt();
        if (headerLength < 6) {
            throw new IOException("bad MIDI header length " + headerLength);
        }
        mType = in.readUnsignedShort();
        int trackCount = in.readUnsignedShort();
        mResolution = in.readUnsignedShort();
        skipFully(in, headerLength - 6);

        while (mTracks.size() < trackCount) {
            try {
                in.readFully(id);
            } catch (EOFException e) {
                break;
            }
            int length = in.readInt();
            byte[] body = new byte[length];
            in.readFully(body);
            if (id[0] == 'M' && id[1] == 'T' && id[2] == 'r' && id[3] == 'k') {
                mTracks.add(parseTrack(body));
            }
            // Other chunk types are skipped, as the standard asks.
        }
    }

    private static MidiTrack parseTrack(byte[] data) throws IOException {
        MidiTrack track = new MidiTrack();
        int[] pos = {0};
        long tick = 0;
        int runningStatus = 0;
        while (pos[0] < data.length) {
            tick += readVariableLength(data, pos);
            int status = next(data, pos);
            if (status < 0x80) {
                // Running status: this byte is the first data byte.
                if (runningStatus == 0) {
                    throw new IOException("MIDI data byte without status");
                }
                pos[0]--;
                status = runningStatus;
            }
            if (status == 0xFF) {
                int type = next(data, pos);
                byte[] body = readBytes(data, pos, (int) readVariableLength(data, pos));
                if (type == MetaEvent.END_OF_TRACK) {
                    track.setEndOfTrackTick(tick);
                    break;
                }
                if (type == MetaEvent.TEMPO && body.length == 3) {
                    track.getEvents().add(new Tempo(tick, body));
                } else {
                    track.getEvents().add(new MetaEvent(tick, type, body));
                }
            } else if (status == 0xF0 || status == 0xF7) {
                byte[] body = readBytes(data, pos, (int) readVariableLength(data, pos));
                track.getEvents().add(new SystemExclusiveEvent(tick, status, body));
                runningStatus = 0;
            } else if (status >= 0x80 && status < 0xF0) {
                runningStatus = status;
                int type = status >> 4;
                int channel = status & 0x0F;
                int value1 = next(data, pos);
                int value2 = ChannelEvent.dataLength(type) == 2 ? next(data, pos) : 0;
                MidiEvent event;
                if (type == ChannelEvent.NOTE_ON) {
                    event = new NoteOn(tick, channel, value1, value2);
                } else if (type == ChannelEvent.NOTE_OFF) {
                    event = new NoteOff(tick, channel, value1, value2);
                } else {
                    event = new ChannelEvent(tick, type, channel, value1, value2);
                }
                track.getEvents().add(event);
            } else {
                throw new IOException("unexpected MIDI status byte 0x" + Integer.toHexString(status));
            }
        }
        return track;
    }

    private static int next(byte[] data, int[] pos) throws IOException {
        if (pos[0] >= data.length) {
            throw new EOFException("MIDI track ends inside an event");
        }
        return data[pos[0]++] & 0xFF;
    }

    private static byte[] readBytes(byte[] data, int[] pos, int length) throws IOException {
        if (length < 0 || pos[0] + length > data.length) {
            throw new EOFException("MIDI track ends inside an event");
        }
        byte[] out = new byte[length];
        System.arraycopy(data, pos[0], out, 0, length);
        pos[0] += length;
        return out;
    }

    private static long readVariableLength(byte[] data, int[] pos) throws IOException {
        long value = 0;
        for (int i = 0; i < 4; i++) {
            int b = next(data, pos);
            value = (value << 7) | (b & 0x7F);
            if ((b & 0x80) == 0) {
                return value;
            }
        }
        throw new IOException("MIDI variable-length number too long");
    }

    /** Writes a MIDI variable-length quantity (7 bits per byte, high bit set on all but the last). */
    public static void writeVariableLength(OutputStream out, long value) throws IOException {
        long buffer = value & 0x7F;
        while ((value >>= 7) > 0) {
            buffer <<= 8;
            buffer |= ((value & 0x7F) | 0x80);
        }
        while (true) {
            out.write((int) (buffer & 0xFF));
            if ((buffer & 0x80) != 0) {
                buffer >>= 8;
            } else {
                break;
            }
        }
    }

    private static void writeInt(OutputStream out, int value, int bytes) throws IOException {
        for (int i = bytes - 1; i >= 0; i--) {
            out.write((value >> (8 * i)) & 0xFF);
        }
    }

    private static void skipFully(DataInputStream in, int count) throws IOException {
        while (count > 0) {
            int skipped = in.skipBytes(count);
            if (skipped <= 0) {
                throw new EOFException();
            }
            count -= skipped;
        }
    }
}
