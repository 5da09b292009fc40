/*
 * Holds one spectral peak's position and height, ordered descending by height, so sorting lists
 * the tallest peak first.
 */
package com.evtania.guitar.solbevik.lguitar.audioAnalyser.chord;

public class Peak implements Comparable {
	
	float position;
	float height;
	
	@Override
	public int compareTo(Object obj) {
		return compareHeight( (Peak)obj);
	}
	
	public Peak(float position,float height){
		this.position=position;
		this.height=height;
	}
	
	public int compareHeight(Peak p){
		// A NaN height fails both tests and returns 1, so it sorts after every other peak.
		return (height > p.height)?-1 : (height == p.height)?0:1;
	}

}
