/**
 * Stand-in for the synthesizer service of Raph Levien's Android synthesizer (com.levien.synthesizer),
 * a native (JNI) synth that no registry serves. This is a small synth of its own, written from what the
 * app calls: a bound Service whose MIDI listener really plays notes. Each note on starts a voice (a
 * plucked string made with the Karplus-Strong method, or a sum of sines with an attack and a decay),
 * at most {@link #MAX_VOICES} at a time; note off lets the voice die away quickly. A render thread
 * mixes the sounding voices into 16-bit mono samples and writes them to an {@link AudioTrack}; it
 * sleeps while nothing sounds. The 32 programs follow the order of the app's instrument list
 * (YinSeDataBase), so program 11, which the guitar tools select, is a guitar; the sounds are this
 * stand-in's own.
 */
package com.levien.synthesizer.android;

import android.app.Service;
import android.content.Intent;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.os.Binder;
import android.os.IBinder;

import com.levien.synthesizer.core.midi.MidiListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class SynthesizerService extends Service {

    /** Voices that can sound at once; a note beyond that takes over the oldest voice. */
    public static final int MAX_VOICES = 16;
    private static final int SAMPLE_RATE = 22050;
    private static final int BLOCK = 512;

    /** The binder handed to clients in this process. */
    public class LocalBinder extends Binder implements SynthesizerBinder {
        @Override
        public SynthesizerService getService() {
            return SynthesizerService.this;
        }
    }

    private final IBinder binder = new LocalBinder();
    private final Engine engine = new Engine();
    /** Told about every message the service's listener gets; null when nobody listens. */
    private volatile MidiListener midiListener;

    private final MidiListener input = new MidiListener() {
        @Override
        public void onNoteOn(int channel, int note, int velocity) {
            engine.noteOn(channel, note, velocity);
            MidiListener l = midiListener;
            if (l != null) {
                l.onNoteOn(channel, note, velocity);
            }
        }

        @Override
        public void onNoteOff(int channel, int note, int velocity) {
            engine.noteOff(channel, note);
            MidiListener l = midiListener;
            if (l != null) {
                l.onNoteOff(channel, note, velocity);
            }
        }

        @Override
        public void onProgramChange(int channel, int program) {
            engine.programChange(channel, program);
            MidiListener l = midiListener;
            if (l != null) {
                l.onProgramChange(channel, program);
            }
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onDestroy() {
        engine.shutdown();
        super.onDestroy();
    }

    /** The synth's input: messages sent here are played. */
    public MidiListener getMidiListener() {
        return input;
    }

    /** Sets the listener told about every message the synth plays (null removes it). */
    public void setMidiListener(MidiListener listener) {
        midiListener = listener;
    }

    /** Names of the programs, in program-number order. */
    public List<String> getProgramNames() {
        List<String> names = new ArrayList<String>();
        for (Program p : PROGRAMS) {
            names.add(p.name);
        }
        return names;
    }

    /** One sound of the bank. */
    private static final class Program {
        final String name;
        /** Karplus-Strong string instead of a sum of sines. */
        final boolean pluck;
        /** Seconds to full level (sines only). */
        final float attack;
        /** Seconds for the sound to fall by 60 dB while the key is held. */
        final float decay;
        /** Pluck: weight of the current sample in the string's lowpass (0.5 plain, lower duller). */
        final float damping;
        /** Sines: amplitude of harmonic 1, 2, 3 ...; null or all zero makes no sound. */
        final float[] harmonics;
        final int transpose;
        /** 1 / sum of the harmonics, so a voice peaks near 1. */
        final float norm;

        Program(String name, boolean pluck, float attack, float decay, float damping, float[] harmonics,
                int transpose) {
            this.name = name;
            this.pluck = pluck;
            this.attack = attack;
            this.decay = decay;
            this.damping = damping;
            this.harmonics = harmonics;
            this.transpose = transpose;
            float sum = 0f;
            if (harmonics != null) {
                for (float h : harmonics) {
                    sum += h;
                }
            }
            this.norm = sum > 0f ? 1f / sum : 0f;
        }

        static Program tone(String name, float attack, float decay, float[] harmonics, int transpose) {
            return new Program(name, false, attack, decay, 0f, harmonics, transpose);
        }

        static Program string(String name, float decay, float damping, int transpose) {
            return new Program(name, true, 0f, decay, damping, null, transpose);
        }
    }

    /** The bank, in the order of the app's instrument list (program 11 is the guitar). */
    private static final Program[] PROGRAMS = {
            Program.tone("Brass 1", 0.04f, 20f, new float[]{1f, 0.8f, 0.6f, 0.45f, 0.3f, 0.2f}, 0),
            Program.tone("Brass 2", 0.06f, 20f, new float[]{1f, 0.6f, 0.5f, 0.3f, 0.2f}, 0),
            Program.tone("Brass 3", 0.03f, 12f, new float[]{1f, 0.9f, 0.7f, 0.5f, 0.4f, 0.3f, 0.2f}, -12),
            Program.tone("Strings 1", 0.12f, 30f, new float[]{1f, 0.5f, 0.33f, 0.25f, 0.2f, 0.16f}, 0),
            Program.tone("Strings 2", 0.2f, 30f, new float[]{1f, 0.4f, 0.25f, 0.15f}, 0),
            Program.tone("Strings 3", 0.08f, 20f, new float[]{1f, 0.5f, 0.33f, 0.25f}, -12),
            Program.tone("Orchestra", 0.1f, 25f, new float[]{1f, 0.6f, 0.4f, 0.3f, 0.2f, 0.1f}, 0),
            Program.tone("Piano 1", 0.004f, 2.5f, new float[]{1f, 0.45f, 0.25f, 0.12f, 0.06f}, 0),
            Program.tone("Piano 2", 0.004f, 2f, new float[]{1f, 0.3f, 0.15f, 0.05f}, 0),
            Program.tone("Piano 3", 0.004f, 3f, new float[]{1f, 0.55f, 0.35f, 0.2f, 0.1f, 0.05f}, 0),
            Program.tone("Electronic Organ", 0.01f, 30f, new float[]{1f, 0f, 0.5f, 0f, 0.3f}, 0),
            Program.string("Guitar 1", 3f, 0.5f, 0),
            Program.string("Guitar 2", 5f, 0.497f, 0),
            Program.tone("Synth", 0.01f, 6f, new float[]{1f, 0.5f, 0.33f, 0.25f, 0.2f, 0.17f, 0.14f}, 0),
            Program.string("Bass 1", 3f, 0.5f, -12),
            Program.tone("Bass 2", 0.005f, 2f, new float[]{1f, 0.3f, 0.1f}, -12),
            Program.tone("Pipe Organ", 0.05f, 60f, new float[]{1f, 0.7f, 0.5f, 0.5f, 0.3f, 0.3f, 0.2f, 0.2f}, 0),
            Program.string("Harpsichord", 2f, 0.45f, 0),
            Program.string("Clavichord 1", 1.2f, 0.47f, 0),
            Program.string("Clavichord 2", 1.5f, 0.48f, 12),
            Program.tone("Vibraphone", 0.004f, 3.5f, new float[]{1f, 0f, 0f, 0.3f}, 0),
            Program.tone("Marimba", 0.003f, 0.6f, new float[]{1f, 0f, 0f, 0.2f}, 0),
            Program.string("Koto", 2.5f, 0.49f, 0),
            Program.tone("Flute", 0.06f, 30f, new float[]{1f, 0.15f, 0.05f}, 12),
            Program.tone("Orchestral Bells", 0.002f, 2.5f, new float[]{1f, 0f, 0.4f, 0f, 0.2f}, 24),
            Program.tone("Tubular Bells", 0.002f, 4f, new float[]{1f, 0.6f, 0f, 0.4f, 0f, 0.25f}, 0),
            Program.tone("Steel Drums", 0.003f, 1.2f, new float[]{1f, 0.5f, 0f, 0.3f}, 0),
            Program.tone("Timpani", 0.005f, 1.5f, new float[]{1f, 0.2f, 0.1f}, -12),
            Program.tone("Whistle", 0.05f, 30f, new float[]{1f}, 24),
            Program.tone("Voice", 0.15f, 30f, new float[]{1f, 0.6f, 0.2f, 0.1f}, 0),
            Program.tone("Bell Strings", 0.01f, 5f, new float[]{1f, 0.5f, 0.4f, 0.2f, 0.15f}, 0),
            Program.tone("Silent", 0f, 1f, null, 0),
    };

    /** A sounding note. */
    private static final class Voice {
        boolean active;
        boolean released;
        int channel;
        int note;
        long started;
        Program program;
        float amp;
        double env;
        double holdMul;
        double releaseMul;
        int attack;
        int attackLeft;
        // pluck
        float[] line;
        int pos;
        // sines
        double phase;
        double phaseInc;
    }

    /** Voices, per-channel programs and the render thread. */
    private static final class Engine implements Runnable {
        private final Object lock = new Object();
        private final Voice[] voices = new Voice[MAX_VOICES];
        private final int[] programs = new int[16];
        private final Random random = new Random();
        private Thread thread;
        private boolean running;
        private long counter;

        Engine() {
            for (int i = 0; i < voices.length; i++) {
                voices[i] = new Voice();
            }
            for (int i = 0; i < programs.length; i++) {
                programs[i] = 11;
            }
        }

        void programChange(int channel, int program) {
            if (channel < 0 || channel >= programs.length || PROGRAMS.length == 0) {
                return;
            }
            synchronized (lock) {
                programs[channel] = Math.max(0, Math.min(PROGRAMS.length - 1, program));
            }
        }

        void noteOn(int channel, int note, int velocity) {
            if (velocity <= 0) {
                noteOff(channel, note);
                return;
            }
            if (note < 0 || note > 127) {
                return;
            }
            synchronized (lock) {
                int ch = channel & 15;
                Program p = PROGRAMS[programs[ch]];
                if (!p.pluck && p.harmonics == null) {
                    return;
                }
                Voice v = takeVoice();
                v.active = true;
                v.released = false;
                v.channel = ch;
                v.note = note;
                v.started = counter++;
                v.program = p;
                v.amp = Math.min(127, velocity) / 127f;
                v.env = 1.0;
                // -60 dB over the program's decay while held, over 0.15 s once released
                v.holdMul = Math.pow(0.001, 1.0 / (p.decay * SAMPLE_RATE));
                v.releaseMul = Math.pow(0.001, 1.0 / (0.15 * SAMPLE_RATE));
                v.attack = Math.max(1, (int) (p.attack * SAMPLE_RATE));
                v.attackLeft = v.attack;
                double freq = 440.0 * Math.pow(2.0, (note + p.transpose - 69) / 12.0);
                if (p.pluck) {
                    int n = Math.max(2, (int) Math.round(SAMPLE_RATE / freq));
                    v.line = new float[n];
                    for (int i = 0; i < n; i++) {
                        v.line[i] = random.nextFloat() * 2f - 1f;
                    }
                    v.pos = 0;
                    v.attackLeft = 0;
                } else {
                    v.line = null;
                    v.phase = 0;
                    v.phaseInc = 2.0 * Math.PI * freq / SAMPLE_RATE;
                }
                startThread();
                lock.notifyAll();
            }
        }

        void noteOff(int channel, int note) {
            synchronized (lock) {
                for (Voice v : voices) {
                    if (v.active && !v.released && v.channel == (channel & 15) && v.note == note) {
                        v.released = true;
                    }
                }
            }
        }

        void shutdown() {
            synchronized (lock) {
                running = false;
                for (Voice v : voices) {
                    v.active = false;
                }
                lock.notifyAll();
            }
        }

        /** A free voice, or else the one that started first. Called with the lock held. */
        private Voice takeVoice() {
            Voice oldest = voices[0];
            for (Voice v : voices) {
                if (!v.active) {
                    return v;
                }
                if (v.started < oldest.started) {
                    oldest = v;
                }
            }
            return oldest;
        }

        private void startThread() {
            if (thread == null || !thread.isAlive()) {
                running = true;
                thread = new Thread(this, "SynthesizerService");
                thread.setDaemon(true);
                thread.start();
            }
        }

        private boolean anyActive() {
            for (Voice v : voices) {
                if (v.active) {
                    return true;
                }
            }
            return false;
        }

        @Override
        public void run() {
            AudioTrack track = openTrack();
            // 16-bit little-endian PCM, written as bytes
            byte[] out = new byte[BLOCK * 2];
            float[] mix = new float[BLOCK];
            try {
                while (true) {
                    synchronized (lock) {
                        while (running && !anyActive()) {
                            if (track != null && track.getPlayState() == AudioTrack.PLAYSTATE_PLAYING) {
                                track.pause();
                            }
                            try {
                                lock.wait();
                            } catch (InterruptedException e) {
                                return;
                            }
                        }
                        if (!running) {
                            return;
                        }
                        render(mix);
                    }
                    for (int i = 0; i < BLOCK; i++) {
                        // soft limit, so a full chord does not clip harshly
                        short sample = (short) (Math.tanh(mix[i] * 0.5) * 32767);
                        out[2 * i] = (byte) sample;
                        out[2 * i + 1] = (byte) (sample >> 8);
                    }
                    if (track != null) {
                        if (track.getPlayState() != AudioTrack.PLAYSTATE_PLAYING) {
                            track.play();
                        }
                        track.write(out, 0, out.length);
                    } else {
                        // no audio device: keep real time so notes still last as long as they should
                        Thread.sleep(BLOCK * 1000L / SAMPLE_RATE);
                    }
                }
            } catch (InterruptedException e) {
                // ends the thread
            } finally {
                if (track != null) {
                    try {
                        track.stop();
                    } catch (IllegalStateException e) {
                        // not playing
                    }
                    track.release();
                }
            }
        }

        private AudioTrack openTrack() {
            try {
                int min = AudioTrack.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_OUT_MONO,
                        AudioFormat.ENCODING_PCM_16BIT);
                int size = Math.max(min, BLOCK * 2 * 4);
                AudioTrack track = new AudioTrack(AudioManager.STREAM_MUSIC, SAMPLE_RATE,
                        AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT, size,
                        AudioTrack.MODE_STREAM);
                if (track.getState() != AudioTrack.STATE_INITIALIZED) {
                    track.release();
                    return null;
                }
                return track;
            } catch (RuntimeException | UnsatisfiedLinkError e) {
                // no audio output here (e.g. no native audio library): render without sound
                return null;
            }
        }

        /** Mixes one block of every active voice into mix. Called with the lock held. */
        private void render(float[] mix) {
            for (int i = 0; i < mix.length; i++) {
                mix[i] = 0f;
            }
            for (Voice v : voices) {
                if (!v.active) {
                    continue;
                }
                Program p = v.program;
                for (int i = 0; i < mix.length; i++) {
                    float s;
                    if (p.pluck) {
                        float[] line = v.line;
                        int next = v.pos + 1 == line.length ? 0 : v.pos + 1;
                        s = line[v.pos];
                        line[v.pos] = 0.999f * (p.damping * s + (1f - p.damping) * line[next]);
                        v.pos = next;
                    } else {
                        s = 0f;
                        float[] h = p.harmonics;
                        for (int k = 0; k < h.length; k++) {
                            if (h[k] != 0f) {
                                s += h[k] * (float) Math.sin(v.phase * (k + 1));
                            }
                        }
                        s *= p.norm;
                        v.phase += v.phaseInc;
                        if (v.phase > 2.0 * Math.PI * 64) {
                            v.phase -= 2.0 * Math.PI * 64;
                        }
                    }
                    double gain = v.env;
                    if (v.attackLeft > 0) {
                        gain *= 1.0 - (double) v.attackLeft / v.attack;
                        v.attackLeft--;
                    }
                    mix[i] += (float) (s * v.amp * gain);
                    v.env *= v.released ? v.releaseMul : v.holdMul;
                }
                if (v.env < 0.0005) {
                    v.active = false;
                    v.line = null;
                }
            }
        }
    }
}
