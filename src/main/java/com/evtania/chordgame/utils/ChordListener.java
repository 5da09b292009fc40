package com.evtania.chordgame.utils;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.util.Log;

import com.evtania.chordgame.data.ChordHolder;
import com.evtania.guitar.solbevik.lguitar.audioAnalyser.chord.PeakFinder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Listens to the microphone for the chord the player has to strum. Each frame of 4096 samples
 * (about 93 ms at 44.1 kHz) gives a volume in dB and, when loud enough, the pitch classes heard.
 * Once the heard chord matches the target for a few frames in a row, the pass listener is told,
 * once per target. Recording runs on its own thread; onPass is called on that thread.
 */
public class ChordListener {

    static final String TAG = ChordListener.class.getSimpleName();

    private static final int SAMPLE_RATE = 44100;
    private static final int FRAME_SIZE = 4096;
    /**
     * Frames quieter than this are taken as silence, so nothing is recognised in them.
     */
    private static final double MIN_CHORD_DB = 45;
    /**
     * A pitch class counts as heard when its chroma is at least this share of the strongest.
     */
    private static final float NOTE_THRESHOLD = 0.35f;
    private static final int MAX_NOTES = 6;
    /**
     * Consecutive matching frames needed for a pass.
     */
    private static final int FRAMES_TO_PASS = 3;

    /**
     * Told when the target chord has been played.
     */
    public interface OnChordPassListener {
        void onPass();
    }

    private final ChordComparator comparator = new ChordComparatorImpl();
    private final PeakFinder peakFinder = new PeakFinder(SAMPLE_RATE);

    private OnChordPassListener passListener;
    private volatile ChordHolder target;
    private volatile boolean running;
    private volatile double volumeDb;
    /**
     * Set once the current target was passed; a new target clears it.
     */
    private volatile boolean passed;
    private int matchCount;
    /**
     * Guards target, passed and matchCount while a match is counted or a new target is set.
     */
    private final Object matchLock = new Object();
    private Thread recordThread;

    public void setPassListener(OnChordPassListener passListener) {
        this.passListener = passListener;
    }

    /**
     * Sets the chord to listen for. It may change while listening.
     */
    public void setChordHolder(ChordHolder holder) {
        synchronized (matchLock) {
            this.target = holder;
            this.passed = false;
            this.matchCount = 0;
        }
    }

    /**
     * Sets the target and starts recording. Does nothing while already running.
     */
    public synchronized void startWithHolder(ChordHolder holder) {
        setChordHolder(holder);
        if (running) {
            return;
        }
        // The microphone can be held by one recorder only, so the previous thread must be done.
        if (recordThread != null && recordThread.isAlive()) {
            try {
                recordThread.join(500);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        running = true;
        recordThread = new Thread(new Runnable() {
            @Override
            public void run() {
                record();
            }
        }, TAG);
        recordThread.start();
    }

    /**
     * Stops recording. The thread ends after its current frame.
     */
    public synchronized void stop() {
        running = false;
        volumeDb = 0;
    }

    public boolean isRunning() {
        return running;
    }

    /**
     * Volume of the last frame, 20*log10 of the RMS of the 16-bit samples: 0 for silence, about
     * 90 for a full-scale signal.
     */
    public double getVolumeDb() {
        return volumeDb;
    }

    private void record() {
        AudioRecord recorder = null;
        try {
            int minSize = AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
                    AudioFormat.ENCODING_PCM_16BIT);
            recorder = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE,
                    AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT,
                    Math.max(minSize, FRAME_SIZE * 2));
            if (recorder.getState() != AudioRecord.STATE_INITIALIZED) {
                Log.e(TAG, "microphone not available");
                running = false;
                return;
            }
            recorder.startRecording();
            short[] frame = new short[FRAME_SIZE];
            while (running) {
                int read = 0;
                while (read < FRAME_SIZE && running) {
                    int n = recorder.read(frame, read, FRAME_SIZE - read);
                    if (n <= 0) {
                        running = false;
                        break;
                    }
                    read += n;
                }
                if (running && read == FRAME_SIZE) {
                    analyse(frame);
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "recording failed", e);
            running = false;
        } finally {
            if (recorder != null) {
                try {
                    recorder.stop();
                } catch (IllegalStateException e) {
                    // never started
                }
                recorder.release();
            }
            volumeDb = 0;
        }
    }

    private void analyse(short[] frame) {
        double sum = 0;
        for (short s : frame) {
            sum += (double) s * s;
        }
        double rms = Math.sqrt(sum / frame.length);
        volumeDb = rms > 1 ? 20 * Math.log10(rms) : 0;

        ChordHolder want = target;
        if (want == null || passed || volumeDb < MIN_CHORD_DB) {
            matchCount = 0;
            return;
        }
        ChordHolder heard = recognise(frame);
        boolean matches = heard != null && comparator.matches(heard, want);
        boolean pass = false;
        synchronized (matchLock) {
            if (target != want || passed) {
                return;
            }
            if (matches) {
                matchCount++;
                if (matchCount >= FRAMES_TO_PASS) {
                    passed = true;
                    matchCount = 0;
                    pass = true;
                }
            } else {
                matchCount = 0;
            }
        }
        if (pass && passListener != null) {
            passListener.onPass();
        }
    }

    /**
     * The heard chord: its root is the strongest bass pitch class (the strongest overall when the
     * bass is silent), its notes the pitch classes heard, ordered upwards from the root, as
     * ChordHolder.transposeNotes orders a chord's notes.
     */
    private ChordHolder recognise(short[] frame) {
        float[][] chroma = peakFinder.computeChroma(magnitudeSpectrum(frame));
        final float[] total = new float[12];
        float max = 0;
        for (int i = 0; i < 12; i++) {
            total[i] = chroma[0][i] + chroma[1][i];
            max = Math.max(max, total[i]);
        }
        if (max <= 0) {
            return null;
        }
        int root = argMax(chroma[0]);
        if (chroma[0][root] <= 0) {
            root = argMax(total);
        }

        List<Integer> heard = new ArrayList<Integer>();
        for (int i = 0; i < 12; i++) {
            if (total[i] >= max * NOTE_THRESHOLD) {
                heard.add(i);
            }
        }
        if (heard.size() > MAX_NOTES) {
            Collections.sort(heard, new Comparator<Integer>() {
                @Override
                public int compare(Integer a, Integer b) {
                    return Float.compare(total[b], total[a]);
                }
            });
            heard = new ArrayList<Integer>(heard.subList(0, MAX_NOTES));
        }
        if (!heard.contains(root)) {
            heard.add(root);
        }
        final int r = root;
        Collections.sort(heard, new Comparator<Integer>() {
            @Override
            public int compare(Integer a, Integer b) {
                return ((a - r + 12) % 12) - ((b - r + 12) % 12);
            }
        });

        ChordHolder holder = new ChordHolder(root);
        holder.notes = new int[heard.size()];
        for (int i = 0; i < heard.size(); i++) {
            holder.notes[i] = heard.get(i);
        }
        return holder;
    }

    private static int argMax(float[] values) {
        int best = 0;
        for (int i = 1; i < values.length; i++) {
            if (values[i] > values[best]) {
                best = i;
            }
        }
        return best;
    }

    /**
     * Magnitudes of the first half of the FFT of the Hann-windowed frame.
     */
    private static float[] magnitudeSpectrum(short[] frame) {
        int n = frame.length;
        double[] re = new double[n];
        double[] im = new double[n];
        for (int i = 0; i < n; i++) {
            double w = 0.5 - 0.5 * Math.cos(2 * Math.PI * i / (n - 1));
            re[i] = frame[i] / 32768.0 * w;
        }
        fft(re, im);
        float[] mag = new float[n / 2];
        for (int i = 0; i < n / 2; i++) {
            mag[i] = (float) Math.sqrt(re[i] * re[i] + im[i] * im[i]);
        }
        return mag;
    }

    /**
     * In-place radix-2 FFT; the length must be a power of two.
     */
    private static void fft(double[] re, double[] im) {
        int n = re.length;
        for (int i = 1, j = 0; i < n; i++) {
            int bit = n >> 1;
            for (; (j & bit) != 0; bit >>= 1) {
                j ^= bit;
            }
            j ^= bit;
            if (i < j) {
                double t = re[i];
                re[i] = re[j];
                re[j] = t;
                t = im[i];
                im[i] = im[j];
                im[j] = t;
            }
        }
        for (int len = 2; len <= n; len <<= 1) {
            double angle = -2 * Math.PI / len;
            double wRe = Math.cos(angle);
            double wIm = Math.sin(angle);
            for (int i = 0; i < n; i += len) {
                double curRe = 1;
                double curIm = 0;
                for (int k = 0; k < len / 2; k++) {
                    int a = i + k;
                    int b = a + len / 2;
                    double tRe = re[b] * curRe - im[b] * curIm;
                    double tIm = re[b] * curIm + im[b] * curRe;
                    re[b] = re[a] - tRe;
                    im[b] = im[a] - tIm;
                    re[a] += tRe;
                    im[a] += tIm;
                    double nextRe = curRe * wRe - curIm * wIm;
                    curIm = curRe * wIm + curIm * wRe;
                    curRe = nextRe;
                }
            }
        }
    }
}
