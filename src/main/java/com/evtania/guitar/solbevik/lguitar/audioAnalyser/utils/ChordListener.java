package com.evtania.guitar.solbevik.lguitar.audioAnalyser.utils;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.util.Log;

import com.evtania.guitar.solbevik.lguitar.audioAnalyser.chord.PeakFinder;
import com.evtania.guitar.solbevik.lguitar.audioAnalyser.chord.Viterbi;
import com.evtania.guitar.solbevik.lguitar.audioAnalyser.fft.FFT;
import com.solbevik.lguitar.music.activity.util.ChordDatabase;

/**
 * Listens to the microphone and names the chord being played. Every half frame (2048 samples at
 * 11025 Hz, about 0.19 s) the last 4096 samples are windowed and transformed; PeakFinder turns the
 * spectrum into a bass and a treble chroma, and the Viterbi decoder smooths the frame-by-frame
 * guesses over its 60 states (5 chord groups x 12 roots). A decoded chord that holds for
 * STABLE_FRAMES frames is reported to the delegate once.
 */
public class ChordListener {
	private static final String TAG = "ChordListener";
	private static final int SAMPLE_RATE = 11025;
	private static final int FRAME = 4096;
	private static final int HOP = FRAME / 2;
	/** Frames quieter than this (dB of the 16-bit RMS) are taken as silence. */
	private static final double MIN_DB = 40;
	/** Frames a decoded chord has to hold before it is reported. */
	private static final int STABLE_FRAMES = 4;
	/**
	 * ChordDatabase type of each decoder group: major, minor, seventh, minor seventh and the
	 * power chord ("5").
	 */
	private static final int[] GROUP_TYPES = { 0, 4, 1, 5, 15 };

	private final PeakFinder peakFinder = new PeakFinder(SAMPLE_RATE);
	private final FFT fft = new FFT(FRAME);
	private final float[] window = new float[FRAME];

	private ChordListenerDelegate delegate;
	private volatile boolean running;
	private volatile Thread thread;

	private volatile String currentChord = "";
	private volatile String candidateChord = "";
	private volatile float stability;

	public ChordListener() {
		for (int i = 0; i < FRAME; i++) {
			window[i] = (float) (0.5 - 0.5 * Math.cos(2 * Math.PI * i / (FRAME - 1)));
		}
	}

	public void setDelegate(ChordListenerDelegate delegate) {
		this.delegate = delegate;
	}

	/**
	 * Starts recording and recognition on a new thread. Does nothing while running.
	 */
	public synchronized void start() {
		if (running) {
			return;
		}
		running = true;
		currentChord = "";
		candidateChord = "";
		stability = 0;
		thread = new Thread(new Runnable() {
			@Override
			public void run() {
				listen();
			}
		}, TAG);
		thread.start();
	}

	/**
	 * Stops after the frame being read.
	 */
	public synchronized void stop() {
		running = false;
	}

	public boolean isRunning() {
		return running;
	}

	/** True while running and the calling thread is the one started last. */
	private boolean active() {
		return running && thread == Thread.currentThread();
	}

	/** Name of the last chord that held, "" before the first. */
	public String getCurrentChord() {
		return currentChord;
	}

	/** Name of the chord the decoder picks for the latest frame, "" in silence. */
	public String getCandidateChord() {
		return candidateChord;
	}

	/**
	 * How long the latest pick has held, as a share of the frames needed to report it: 0.5 is
	 * half way, 1 and above is reported.
	 */
	public float getStability() {
		return stability;
	}

	private void listen() {
		AudioRecord recorder = null;
		try {
			int minSize = AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
					AudioFormat.ENCODING_PCM_16BIT);
			recorder = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE,
					AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT,
					Math.max(minSize, FRAME * 2));
			if (recorder.getState() != AudioRecord.STATE_INITIALIZED) {
				Log.e(TAG, "microphone not available");
				return;
			}
			recorder.startRecording();
			Viterbi viterbi = new Viterbi();
			short[] samples = new short[FRAME];
			short[] hop = new short[HOP];
			int filled = 0;
			int lastState = -1;
			int held = 0;
			int reported = -1;
			while (active()) {
				int read = 0;
				while (read < HOP && active()) {
					int n = recorder.read(hop, read, HOP - read);
					if (n <= 0) {
						break;
					}
					read += n;
				}
				if (read < HOP || !active()) {
					break;
				}
				System.arraycopy(samples, HOP, samples, 0, FRAME - HOP);
				System.arraycopy(hop, 0, samples, FRAME - HOP, HOP);
				filled = Math.min(FRAME, filled + HOP);
				if (filled < FRAME) {
					continue;
				}
				if (volumeDb(samples) < MIN_DB) {
					candidateChord = "";
					held = 0;
					lastState = -1;
					stability = 0;
					continue;
				}
				float[][] chroma = peakFinder.computeChroma(spectrum(samples));
				float[] bass = chroma[0].clone();
				float[] all = new float[12];
				float sum = 0;
				for (int i = 0; i < 12; i++) {
					all[i] = chroma[0][i] + chroma[1][i];
					sum += all[i];
				}
				if (sum <= 0) {
					continue;
				}
				int state = viterbi.decode(bass, all);
				if (state < 0) {
					continue;
				}
				int group = state / 12;
				int root = state % 12;
				if (group >= GROUP_TYPES.length) {
					continue;
				}
				candidateChord = chordName(root, GROUP_TYPES[group]);
				held = state == lastState ? held + 1 : 1;
				lastState = state;
				stability = (float) held / STABLE_FRAMES;
				if (held >= STABLE_FRAMES && state != reported) {
					reported = state;
					currentChord = candidateChord;
					ChordListenerDelegate d = delegate;
					if (d != null) {
						d.chordListenerChordChange(new Chord(root), GROUP_TYPES[group]);
					}
				}
			}
		} catch (Exception e) {
			Log.e(TAG, "listening failed", e);
		} finally {
			synchronized (this) {
				if (thread == Thread.currentThread()) {
					running = false;
				}
			}
			if (recorder != null) {
				try {
					recorder.stop();
				} catch (IllegalStateException e) {
					// never started
				}
				recorder.release();
			}
		}
	}

	private static String chordName(int root, int type) {
		return new ChordDatabase.ChordNamingConvention().buildChordName(root, type, 0, 0, false, 0, 0, 0,
				root, true);
	}

	private static double volumeDb(short[] samples) {
		double sum = 0;
		for (short s : samples) {
			sum += (double) s * s;
		}
		double rms = Math.sqrt(sum / samples.length);
		return rms > 1 ? 20 * Math.log10(rms) : 0;
	}

	/** Magnitudes of bins 0 .. FRAME/2 - 1 of the Hann-windowed frame. */
	private float[] spectrum(short[] samples) {
		float[] data = new float[FRAME];
		for (int i = 0; i < FRAME; i++) {
			data[i] = samples[i] / 32768f * window[i];
		}
		fft.forwardTransform(data);
		float[] mag = new float[FRAME / 2];
		fft.modulus(data, mag);
		return mag;
	}
}
