/*
 * Holds two lists of PianoTick, named left_notes and right_notes, as public fields that are also
 * reachable through getters and setters.
 */
package com.evtania.entity;

import com.lorlenor.entity.PianoTick;

import java.util.ArrayList;

import lib.tan8.entity.BaseEntity;

public class Tick extends BaseEntity {

	private static final long serialVersionUID = 2077511228879823137L;

	/**
	 * Setters store and getters return the same list object, with no copy, so changes a caller
	 * makes to the list show up here.
	 */
	public ArrayList<PianoTick> left_notes;
	public ArrayList<PianoTick> right_notes;

	public ArrayList<PianoTick> getLeft_notes() {
		return left_notes;
	}

	public void setLeft_notes(ArrayList<PianoTick> left_notes) {
		this.left_notes = left_notes;
	}

	public ArrayList<PianoTick> getRight_notes() {
		return right_notes;
	}

	public void setRight_notes(ArrayList<PianoTick> right_notes) {
		this.right_notes = right_notes;
	}

	@Override
	public String toString() {
		// List contents print through each PianoTick's own toString.
		return "Tick [left_notes=" + left_notes + ", right_notes="
				+ right_notes + "]";
	}

}
