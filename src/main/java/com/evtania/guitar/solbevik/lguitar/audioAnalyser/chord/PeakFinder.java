package com.evtania.guitar.solbevik.lguitar.audioAnalyser.chord;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Collections;

public class PeakFinder {
	float sampleRate;

	public PeakFinder(float sr){
		sampleRate=sr;
	}

	/**
	 * Fit a parabola through three neighbouring bins and return its vertex.
	 */
	private Peak interpolatePeak(float y0,float y1,float y2,float x1){
		// For example, y0=1, y1=3, y2=2 gives delta≈0.167 and height≈3.042. A zero curvature
		// leaves delta at 0.
		float slope = (y2 - y0)*0.5f;
		float curve = (y2 + y0)*0.5f - y1;
		float delta = (curve != 0) ?  -0.5f*slope/curve	: 0;
		return new Peak
			(x1 + delta,
				slope*delta + curve*delta*delta + y1);
	}


	/**
	 * Returns interpolated peaks in bin order. Each peak's height has the mean of its two flanking
	 * valley minima subtracted. Magnitudes must be non-negative, since -1 means no valley has been
	 * recorded yet.
	 */
	ArrayList<Peak> findPeaks(float[] mag) {
		int n = mag.length;

		// last peak found
		Peak pI = null;

		// valley before the last peak
		float cI = -1;

		// valley since the last peak
		float cN = -1;

		ArrayList<Peak> peaks = new ArrayList<Peak>(100);

		int peakNum = 0;
		for (int i = 0; i<n; i++) {
			// The comparison is strict, so the first bin, the last bin and flat tops never count
			// as peaks.
			if (i > 0
				&& i < n-1
				&& mag[i] > mag[i-1]
				&& mag[i] > mag[i+1]) {
				Peak P = interpolatePeak(mag[i-1],mag[i],mag[i+1],i);
				peaks.add(P);
				
				// Subtract the mean of the surrounding valleys from the previous peak
				if (peakNum > 0) {
					// A peak's height is settled only when the next peak arrives, because the
					// valley after it is known only then.
					pI.height -= 0.5*(cI+cN);
				}
				pI = P; cI = cN; cN = -1;
				peakNum ++;
			} else { //We may need to record this as a valley
			if (cN < 0) {
						cN  = mag[i];
					}
			else if (mag[i] < cN) {
				cN = mag[i];
			}
			}
		}
		if (peakNum > 0) {
			pI.height -= 0.5*(cI+cN);//Account for the final valley
		}
		return peaks;
	}
	
	//Peaks are taken from the tallest down, considering only those
//	 * above baseline times the maximum height.  Every shorter peak
//	 * lying within the given interval of a kept peak is removed.
	@SuppressWarnings("rawtypes")
	void suppressHarmonics(ArrayList<Peak> peaks,float cents, float baseline) {
		int maxPeaks = 50;
		// With cents=0.4 as called, mult = 2^(0.4/12) ≈ 1.023, so shorter peaks within about 2.3%
		// of a kept peak are removed.
		float mult = (float) Math.pow(2,cents/12);
		float curMaxH;
		int curMaxI;

		// Make all the arrays the size of the number of peaks.
		//Sort it
		int n = peaks.size();
		// The baseline cut and the kill loop both depend on this tallest-first order.
		Collections.sort(peaks);
		Peak[] P = peaks.toArray(new Peak[n]);
		boolean[] killMe = new boolean[n];
		for (int i = 0; i < n; i++)
			killMe[i] = false;
		//Find the maximum height
		if (P.length > 0) {
			curMaxH = P[0].height;
		} else {
			curMaxH = 0;
		}
		//Find the index of the first peak below the baseline
		curMaxI = n;
		for(int i=0; i<n; i++){
			if(P[i].height < curMaxH*baseline){
				curMaxI = i;
				break;
			}
		}
		
		int kept = 0;
		for (int curPeak = 0; curPeak < curMaxI; curPeak++) {
			if (killMe[curPeak]) continue;
			
			for(int curKid=curPeak+1; curKid < curMaxI; curKid++) {
				if (killMe[curKid]) continue;
				if (P[curKid].position < P[curPeak].position*mult &&
					P[curKid].position*mult > P[curPeak].position) {
					killMe[curKid] = true;
				}
			}
			//Stop after maxPeaks surviving peaks.
			if (++kept == maxPeaks) break;
		}
		//Clear the array and refill it with the non-dead peaks
		peaks.clear();

		peaks.ensureCapacity(kept);
		int added = 0;
		// Peaks at or after curMaxI are never killed, so stopping at kept drops them. If kept is 0
		// the break never fires and every peak is re-added.
		for (int i = 0; i < n; i++) {
			if (killMe[i]) continue;
			peaks.add(P[i]);
			if (++added == kept) break;
		}
	}
	
	/**
	 * Weight for a peak by how far it lies from the nearest semitone:
	 * 1 up to a quarter semitone, then falling linearly to 0 at half
	 * a semitone.
	 */
	float deviationWeight(float x){
		// For example, x=0.375 gives 0.5.
		x = Math.abs(x);
		return (x>0.25f) ? 2-4*x : 1;
	}

	
	public float[][] computeChroma(float[] fft) {
		int[] dimensions={2,12};
		float[][] chroma = (float[][])Array.newInstance(Float.TYPE, dimensions);
		// fft holds half a frame, so n is the frame length. For example, 44100 Hz over 4096 gives
		// about 10.77 Hz per bin.
		int n = fft.length*2;
		
		float freqPerbin = sampleRate/n;
		float frame2perc = freqPerbin/440;
		float K= 12f/(float)Math.log(2);
		ArrayList<Peak> peaks = findPeaks(fft);
		
		suppressHarmonics(peaks, 0.4f, 0.002f);
		
		for(int i=0;i<peaks.size();i++){
			Peak p = peaks.get(i);
			// semitones relative to A440
			float noteNo= K*(float)Math.log(p.position*frame2perc );
			int oct;
			
			// Two 24-semitone bands relative to A440. Peaks outside them are skipped.
			if( noteNo>=(-40) && noteNo<(-16)){
				oct=0;
			}else if( noteNo>=(-16) && noteNo<(8)){
				oct=1;
			}else{
				continue;
			}
		
			// Adding 57 keeps the sum non-negative down to -40. Index 0 holds noteNo ≡ 3 (mod 12).
			int mod12 = (57+Math.round(noteNo))%12;
			float error = noteNo - Math.round(noteNo);
			chroma[oct][mod12] += p.height * deviationWeight(error);
		}
		return chroma;
	}

}
