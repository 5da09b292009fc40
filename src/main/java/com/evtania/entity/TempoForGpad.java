package com.evtania.entity;

/**
 * A tempo map entry of a gpad score, built for one playback speed. It carries the same values
 * as Tempo.
 */
public class TempoForGpad extends Tempo {

	private static final long serialVersionUID = 4671583024115320869L;

}
