package com.evtania.guitar.solbevik.lguitar.audioAnalyser.pitch;

import com.evtania.guitar.solbevik.lguitar.audioAnalyser.chord.PitchUnit;

/**
 * YIN pitch detector (de Cheveigne and Kawahara, 2002) over a sliding window of bufferSize
 * samples: difference function, cumulative mean normalisation, absolute threshold, parabolic
 * interpolation. Each call to detectPitch adds the new samples at the end of the window, analyses
 * the window and then moves the new samples to its front, so consecutive chunks overlap.
 */
public class Yin {
	/** Reports the result of one analysis: pitch in Hz, or -1 when no pitch was found. */
	public interface DetectedPitchHandler {
		void handlePitch(float confidence, float pitch);
	}

	/** Largest normalised difference accepted as a period (the paper's absolute threshold). */
	private static final float THRESHOLD = 0.15f;

	private final float sampleRate;
	private final int bufferSize;
	private final float[] yinBuffer;

	public Yin(int sampleRate, int bufferSize) {
		this.sampleRate = sampleRate;
		this.bufferSize = bufferSize;
		this.yinBuffer = new float[bufferSize / 2];
	}

	/**
	 * Decodes count 16-bit little-endian samples of bytes (from off) into frame at frameOff, runs
	 * YIN on the first bufferSize samples of frame and reports to handler. Then frame[frameOff ..
	 * frameOff + count) is copied to the front of frame, ready for the next chunk.
	 */
	public void detectPitch(byte[] bytes, int off, float[] frame, int frameOff, int count,
			DetectedPitchHandler handler) {
		PitchUnit.decodePcm16(bytes, off, frame, frameOff, count);
		float[] result = getPitch(frame);
		if (handler != null) {
			handler.handlePitch(result[0], result[1]);
		}
		int keep = Math.min(count, frameOff);
		System.arraycopy(frame, frameOff, frame, 0, keep);
	}

	/**
	 * {confidence 0..1, pitch in Hz or -1}.
	 */
	private float[] getPitch(float[] audio) {
		int half = yinBuffer.length;
		if (audio.length < bufferSize) {
			return new float[] { 0f, -1f };
		}
		// difference function d(tau)
		yinBuffer[0] = 1f;
		for (int tau = 1; tau < half; tau++) {
			float sum = 0f;
			for (int i = 0; i < half; i++) {
				float delta = audio[i] - audio[i + tau];
				sum += delta * delta;
			}
			yinBuffer[tau] = sum;
		}
		// cumulative mean normalised difference d'(tau)
		float running = 0f;
		for (int tau = 1; tau < half; tau++) {
			running += yinBuffer[tau];
			yinBuffer[tau] = running == 0f ? 1f : yinBuffer[tau] * tau / running;
		}
		// absolute threshold: first dip under THRESHOLD, followed to its local minimum
		int tauEstimate = -1;
		for (int tau = 2; tau < half; tau++) {
			if (yinBuffer[tau] < THRESHOLD) {
				while (tau + 1 < half && yinBuffer[tau + 1] < yinBuffer[tau]) {
					tau++;
				}
				tauEstimate = tau;
				break;
			}
		}
		if (tauEstimate == -1) {
			return new float[] { 0f, -1f };
		}
		float confidence = 1f - yinBuffer[tauEstimate];
		float betterTau = parabolicInterpolation(tauEstimate);
		return new float[] { confidence, sampleRate / betterTau };
	}

	/** Refines a period estimate with the parabola through it and its two neighbours. */
	private float parabolicInterpolation(int tau) {
		int x0 = tau < 1 ? tau : tau - 1;
		int x2 = tau + 1 < yinBuffer.length ? tau + 1 : tau;
		if (x0 == tau) {
			return yinBuffer[tau] <= yinBuffer[x2] ? tau : x2;
		}
		if (x2 == tau) {
			return yinBuffer[tau] <= yinBuffer[x0] ? tau : x0;
		}
		float s0 = yinBuffer[x0];
		float s1 = yinBuffer[tau];
		float s2 = yinBuffer[x2];
		float denominator = 2f * (2f * s1 - s2 - s0);
		if (denominator == 0f) {
			return tau;
		}
		return tau + (s2 - s0) / denominator;
	}
}
