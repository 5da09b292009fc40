/*
 * Holds the tuner's latest readings as static fields that TuneListener writes from its worker
 * threads and other code reads. It also offers a lazily created singleton that turns the last
 * sample buffer into a magnitude spectrum with a 512-point FFT.
 */
package com.evtania.guitar.solbevik.lguitar.audioAnalyser.utils;

import com.evtania.guitar.solbevik.lguitar.audioAnalyser.fft.FFT;

public class TunerInfo {
    public static float frequency = 0;
    public static float pitchVariance = 0;
    /**
     * Set by TuneListener to its reused float buffer, so its contents change with each analysed
     * frame.
     */
    public static float[] samples;
    public static int halfSize;
    public static int noteIndex = 0;
    public static byte[] audioBytes;
    public static double averageMidi = 0;
    public static double averageNoteClass = 0;
    public static double volume = 0;
    public static boolean stable = false;
    public static boolean recording = false;
    public static int pitchCount = 0;
    public static int refreshPeriod = 30;

    private static TunerInfo instance;
    private FFT fft;
    private float[] magnitudes;

    /**
     * First call creates the instance and its FFT; later calls return the same object.
     */
    public static TunerInfo getInstance() {
        if (instance == null) {
            instance = new TunerInfo();
            instance.init();
        }

        return instance;
    }

    /**
     * Leaves samples, audioBytes and halfSize untouched, so getSpectrum still returns a spectrum
     * of the last buffer after a reset.
     */
    public static void reset() {
        frequency = 0;
        pitchVariance = 0;
        noteIndex = 0;
        averageMidi = 0;
        averageNoteClass = 0;
        volume = 0;
        stable = false;
        recording = false;
        pitchCount = 0;
        refreshPeriod = 30;
    }

    /**
     * Returns null until TuneListener has published at least one sample buffer.
     */
    public float[] getSpectrum() {
        if (samples == null) {
            return null;
        }

        return this.computeFft();
    }

    private void init() {
        int fftSize = 512;

        this.fft = new FFT(fftSize);
        halfSize = fftSize / 2;
        this.magnitudes = new float[halfSize];
    }

    private float[] computeFft() {
        float[] buffer = samples.clone();
        float[] fftSamples = new float[1024];
        System.arraycopy(buffer, 0, fftSamples, 0, buffer.length);

        // Transforms a copy, so the shared samples array is not altered by the in-place transform.
        this.fft.forwardTransform(buffer);
        this.fft.modulus(buffer, this.magnitudes);

        float[] mags = this.magnitudes.clone();

        // Returns a copy, because magnitudes is reused and overwritten on the next call.
        return this.magnitudes.clone();
    }
}
