package com.evtania.guitar.solbevik.lguitar.audioAnalyser.chord;

/**
 * Decodes 16-bit little-endian PCM bytes into floats.
 */
public class PitchUnit {
	
	public static float[] decodePcm16(byte[] buffer,int off,float[] frame,int frameOff,int frameLen) { 
		// decode bytes into float array
		for (int i = frameOff,j=off,end = frameOff+frameLen; i <end; i++) {
			// Reads 2*frameLen bytes starting at off. The high byte keeps its sign, so -32768 maps
			// to just below -1.
			frame[i] = ((int)( (buffer[j++] & 0xFF) | (buffer[j++] << 8)) *  (1.0f/Short.MAX_VALUE));
		}
		return frame;
	}
}
