/*
 * Listens to the microphone and publishes pitch, volume and stability readings for a tuner into
 * the static fields of TunerInfo. start() opens a mono 16-bit 8000 Hz AudioRecord and launches
 * AudioRecordThread. That thread copies each 512-byte read into a concurrent queue. A daemon Timer
 * polls the queue every 30 ms, runs Yin on the buffer, keeps a sliding history of detected pitches
 * and notifies the TuneListenerDelegate. stop() ends both loops through the shared
 * TunerInfo.recording flag. The static range, note and name arrays describe the current tuning and
 * are swapped as a group by setTurnType.
 */
package com.evtania.guitar.solbevik.lguitar.audioAnalyser.utils;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import com.evtania.guitar.solbevik.lguitar.audioAnalyser.pitch.PitchConverter;
import com.evtania.guitar.solbevik.lguitar.audioAnalyser.chord.PitchUnit;
import com.evtania.guitar.solbevik.lguitar.audioAnalyser.pitch.Yin;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentLinkedQueue;

public class TuneListener {
    /**
     * Volatile because start() replaces it on the caller's thread while the recording loop
     * compares its own copy against it on every pass.
     */
    private volatile AudioRecord recorder;
    private int audioSource = MediaRecorder.AudioSource.VOICE_RECOGNITION;
    /**
     * Lower and upper MIDI bounds for each string, paired by index with notes. The defaults match
     * what TurnType.computeRanges gives for standard tuning, for example 42.5 halfway between 40
     * and 45.
     */
    public static float[] leftRanges = new float[]{35f, 42.5f, 47.5f, 52.5f, 57.5f, 61f};
    public static float[] rightRanges = new float[]{42.5f, 47.5f, 52.5f, 57.5f, 61f, 90};
    public static int[] notes = new int[]{40, 45, 50, 55, 59, 64};
    public static String[] names = new String[]{"E", "A", "D", "G", "B", "E"};
    private boolean running = false;

    private static int channelConfig = AudioFormat.CHANNEL_IN_MONO;
    private static int audioFormat = AudioFormat.ENCODING_PCM_16BIT;

    private Timer timer;

    private static int bufferSize = 0;

    public static TurnType currentTurnType;

    /**
     * Copies array references, not contents, so these static fields share their arrays with the
     * TurnType constant passed in.
     */
    public static void setTurnType(TurnType turnType) {
        currentTurnType = turnType;

        notes = turnType.notes;
        leftRanges = turnType.leftRanges;
        rightRanges = turnType.rightRanges;
        names = turnType.names;
    }

    public void start() {
        if (!running) {
            try {
                TunerInfo.recording = true;

                // The minimum buffer for 8000 Hz mono 16-bit; each read still takes only 512
                // bytes, so this only sizes the recorder's internal buffer.
                bufferSize = AudioRecord.getMinBufferSize(8000,
                        channelConfig, audioFormat);

                recorder = new AudioRecord(audioSource, 8000, channelConfig,
                        audioFormat, bufferSize);

                recorder.startRecording();
            } catch (Exception e) {
                // Any failure to build or start the recorder leaves running false, so a later
                // start() can try again.
                TunerInfo.recording = false;
                return;
            }

            // Cleared before the thread starts so a silent earlier session cannot stop the new one
            // at once.
            silentCount = 0;

            new Thread(new AudioRecordThread()).start();

            running = true;
        }
    }

    // Number of all-zero buffers read; recording stops once it reaches 50
    private int silentCount = 0;

    class AudioRecordThread implements Runnable {
        private Yin pitchDetector = new Yin(8000, 512);
        private byte[] readBuffer;
        private float[] floatBuffer;
        /**
         * Counts consecutive frames without a pitch while the variance sits at or below
         * GDF1.noiseFloor; a valid pitch or the limit in the miss branch clears it.
         */
        private int missCount = 0;

        /**
         * Hands copies of raw buffers from the recording loop to the timer thread; the concurrent
         * queue allows add and poll on different threads without locking.
         */
        private ConcurrentLinkedQueue<byte[]> audioQueue;
        private List<byte[]> pendingChunks;

        /**
         * Sliding window of recent pitches, at most GDF1.maxPeaks entries, filled by recordPitch.
         */
        private List<YinClass> pitchHistory;

        class YinClass {
            private float frequency;
            private double noteClass;

            public float getFrequency() {
                return frequency;
            }

            public void setFrequency(float frequency) {
                this.frequency = frequency;
            }

            public double getNoteClass() {
                return noteClass;
            }

            public void setNoteClass(double noteClass) {
                this.noteClass = noteClass;
            }
        }

        @Override
        public void run() {
            readBuffer = new byte[512];
            floatBuffer = new float[512];

            audioQueue = new ConcurrentLinkedQueue<>();
            pendingChunks = new ArrayList<>();
            pitchHistory = new ArrayList<>();

            audioQueue.clear();
            pendingChunks.clear();
            pitchHistory.clear();

            // Daemon timer, so its thread does not keep the process alive on its own.
            timer = new Timer(true);
            timer.schedule(new TimerTask() {

                @Override
                public void run() {
                    if (TunerInfo.recording) {
                        byte[] bytes = audioQueue.poll();
                        TunerInfo.audioBytes = bytes;

                        if (bytes != null) {
                            PitchUnit.decodePcm16(bytes, 0, floatBuffer, 256, bytes.length / 2);
                            // Volume is the mean square of the signed bytes in decibels: bytes all
                            // ±10 give amp 100 and volume 20·log10(100) = 40. An all-zero buffer
                            // makes log10 return negative infinity, which the int cast turns into
                            // Integer.MIN_VALUE.
                            long sumOfSquares = 0;
                            for (int i = 0; i < bytes.length; i++)
                                sumOfSquares += bytes[i] * bytes[i];

                            double amp = sumOfSquares / (double) bytes.length;
                            TunerInfo.volume = (int) (20 * Math.log10(amp));

                            pitchDetector.detectPitch(bytes, 0, floatBuffer, 256, bytes.length / 2, new Yin.DetectedPitchHandler() {
                                @Override
                                public void handlePitch(float confidence, float pitch) {
                                    if (pitch != -1) {
                                        recordPitch(pitch);

                                        // A pitch marks the reading stable only once the history
                                        // is full and its note-class variance is above zero and at
                                        // most GDF1.peakRatio.
                                        if (TunerInfo.pitchVariance <= GDF1.peakRatio && TunerInfo.pitchVariance > 0) {
                                            missCount = 0;
                                            TunerInfo.stable = true;
                                        }

                                        TunerInfo.noteIndex = PitchConverter.hertzToMidiKey((double) pitch);
                                        TunerInfo.samples = floatBuffer;

                                        if (listener != null) {
                                            listener.tuneListenerPitchChange();
                                        }
                                    } else if (TunerInfo.pitchVariance > GDF1.noiseFloor) {
                                        // No pitch while the variance is above GDF1.noiseFloor
                                        // clears the reading at once.
                                        TunerInfo.stable = false;
                                        TunerInfo.frequency = -1;
                                    } else {
                                        // Otherwise a reading survives up to as many misses as
                                        // there are entries in the history before it is cleared.
                                        missCount++;
                                        if (missCount > pitchHistory.size()) {
                                            missCount = 0;
                                            TunerInfo.stable = false;
                                            TunerInfo.frequency = -1;
                                        }
                                    }
                                }
                            });
                        }
                    }
                }
            }, 0, 30);

            // This thread reads the recorder it was started for: once stop() and start() have made a
            // new one (the tuner pauses and resumes at once around its tuning dialog), this thread ends
            // instead of sharing the new recorder's audio with the new thread.
            final AudioRecord session = recorder;
            while (TunerInfo.recording && session == recorder) {
                session.read(readBuffer, 0, readBuffer.length);

                // Checked before the new buffer is examined, so the session stops on the read
                // after the 50th all-zero buffer. stop() runs here on the recording thread itself.
                if (silentCount >= 50) {
                    TunerInfo.recording = false;
                    stop();
                    break;
                }

                boolean allZero = true;
                for (int i = 0; i < readBuffer.length; i++) {
                    if (readBuffer[i] != 0) {
                        allZero = false;
                        break;
                    }
                }

                if (allZero) {
                    silentCount++;
                }

                synchronized (pendingChunks) {
                    // Cloned because readBuffer is overwritten by the next read while the timer
                    // may not yet have polled this chunk.
                    pendingChunks.add(readBuffer.clone());
                    // With a threshold of one, every chunk goes straight to the queue. At 8000 Hz,
                    // 512 bytes are 256 samples, about 32 ms, close to the 30 ms poll period, so
                    // the queue normally stays short.
                    if (pendingChunks.size() == 1) {
                        audioQueue.add(pendingChunks.get(0));
                        pendingChunks.clear();
                    }
                }
            }
        }

        private void recordPitch(float pitch) {
            // Locale.US keeps '.' as the decimal separator so Float.parseFloat can read the
            // formatted variance back.
            DecimalFormat format = new DecimalFormat("0.0000", DecimalFormatSymbols.getInstance(Locale.US));

            synchronized (pitchHistory) {
                // Statistics are published only once the window is full, and they come from
                // earlier pitches; the current one is added only afterwards.
                if (pitchHistory.size() == GDF1.maxPeaks) {
                    double avg = 0;

                    for (int i = 0; i < pitchHistory.size(); i++) {
                        avg += (double) pitchHistory.get(i).getNoteClass() / (double) pitchHistory.size();
                    }

                    float variance = 0;
                    for (int i = 0; i < pitchHistory.size(); i++) {
                        variance += Math.pow(pitchHistory.get(i).getNoteClass() - avg, 2) / pitchHistory.size();
                    }

                    // Rounds the variance to four decimals, so values below 0.00005 become 0 and
                    // fail the "> 0" stability test.
                    TunerInfo.pitchVariance = Float.parseFloat(format.format(variance));
                    TunerInfo.frequency = pitch;

                    // Groups the window's MIDI pitches by octave (pitch / 12) and averages the
                    // fullest group, so stray octave jumps do not pull the average between
                    // octaves.
                    Map<Integer, List<Float>> octaveMap = new HashMap<>();

                    for (int i = 0; i < pitchHistory.size(); i++) {
                        float midiPitch = (float) PitchConverter.hertzToMidiPitch(pitchHistory.get(i).getFrequency());
                        int octave = (int) (midiPitch / 12.0f);
                        if (octaveMap.containsKey(octave)) {
                            octaveMap.get(octave).add(midiPitch);
                        } else {
                            List<Float> subList = new ArrayList<>();
                            subList.add(midiPitch);
                            octaveMap.put(octave, subList);
                        }
                    }

                    List<Float> largestBucket = new ArrayList<>();

                    for (Map.Entry<Integer, List<Float>> entry : octaveMap.entrySet()) {
                        // The strict comparison keeps the first group met on a tie, and HashMap
                        // iteration order decides which group that is.
                        if (entry.getValue().size() > largestBucket.size()) {
                            largestBucket = entry.getValue();
                        }
                    }

                    float avgMidi = 0;
                    for (int i = 0; i < largestBucket.size(); i++) {
                        avgMidi += largestBucket.get(i) / largestBucket.size();
                    }

                    TunerInfo.averageMidi = avgMidi;
                    TunerInfo.averageNoteClass = avgMidi % 12;

                    // Dropping the oldest entry before the add below keeps the window at exactly
                    // GDF1.maxPeaks.
                    pitchHistory.remove(0);
                }

                YinClass yinClass = new YinClass();
                // Note class is the fractional MIDI pitch modulo 12: 440 Hz is MIDI 69, giving 9.
                yinClass.setNoteClass(PitchConverter.hertzToMidiPitch(pitch) % 12);
                yinClass.setFrequency(pitch);
                pitchHistory.add(yinClass);
            }
        }
    }

    /**
     * Clearing TunerInfo.recording first ends both the timer task's work and the recording loop.
     * Any exception from stopping or releasing the recorder is swallowed, after running has
     * already been set to false.
     */
    public void stop() {
        try {
            if (running) {
                silentCount = 0;
                TunerInfo.recording = false;

                if (timer != null) {
                    timer.cancel();
                }
                running = false;
                TunerInfo.reset();
                recorder.stop();
                recorder.release();
            }
        } catch (Exception e) {
        }
    }

    /**
     * Invoked from the Timer thread, not from the thread that called setListener.
     */
    private TuneListenerDelegate listener;

    public void setListener(TuneListenerDelegate listener) {
        this.listener = listener;
    }
}
