package com.evtania.guitar.solbevik.lguitar.audioAnalyser.fft;

/**
 * Real-input FFT of a fixed power-of-two size (iterative radix-2 Cooley-Tukey). The data array
 * holds the samples on input and the spectrum, interleaved as (re, im) pairs for bins 0 ..
 * size/2 - 1, on output; the Nyquist bin is not kept.
 */
public class FFT {
	private final int size;
	private final float[] cos;
	private final float[] sin;
	private final float[] re;
	private final float[] im;

	/**
	 * size must be a power of two, at least 2.
	 */
	public FFT(int size) {
		if (size < 2 || (size & (size - 1)) != 0) {
			throw new IllegalArgumentException("FFT size must be a power of two: " + size);
		}
		this.size = size;
		cos = new float[size / 2];
		sin = new float[size / 2];
		for (int i = 0; i < size / 2; i++) {
			double a = -2.0 * Math.PI * i / size;
			cos[i] = (float) Math.cos(a);
			sin[i] = (float) Math.sin(a);
		}
		re = new float[size];
		im = new float[size];
	}

	/**
	 * Transforms the first size samples of data in place (missing samples count as 0). Afterwards
	 * data[2k] and data[2k + 1] are the real and imaginary part of bin k, k < size / 2.
	 */
	public void forwardTransform(float[] data) {
		int n = size;
		for (int i = 0; i < n; i++) {
			re[i] = i < data.length ? data[i] : 0f;
			im[i] = 0f;
		}
		// bit-reversed order
		for (int i = 1, j = 0; i < n; i++) {
			int bit = n >> 1;
			for (; (j & bit) != 0; bit >>= 1) {
				j ^= bit;
			}
			j ^= bit;
			if (i < j) {
				float t = re[i];
				re[i] = re[j];
				re[j] = t;
			}
		}
		for (int len = 2; len <= n; len <<= 1) {
			int half = len >> 1;
			int step = n / len;
			for (int start = 0; start < n; start += len) {
				for (int k = 0; k < half; k++) {
					float wr = cos[k * step];
					float wi = sin[k * step];
					int a = start + k;
					int b = a + half;
					float xr = re[b] * wr - im[b] * wi;
					float xi = re[b] * wi + im[b] * wr;
					re[b] = re[a] - xr;
					im[b] = im[a] - xi;
					re[a] += xr;
					im[a] += xi;
				}
			}
		}
		int bins = Math.min(n / 2, data.length / 2);
		for (int k = 0; k < bins; k++) {
			data[2 * k] = re[k];
			data[2 * k + 1] = im[k];
		}
	}

	/**
	 * Magnitude of each bin of a transformed array: amplitudes[k] = |data[2k] + i data[2k+1]|.
	 */
	public void modulus(float[] data, float[] amplitudes) {
		int bins = Math.min(amplitudes.length, data.length / 2);
		for (int k = 0; k < bins; k++) {
			float r = data[2 * k];
			float i = data[2 * k + 1];
			amplitudes[k] = (float) Math.sqrt(r * r + i * i);
		}
	}
}
