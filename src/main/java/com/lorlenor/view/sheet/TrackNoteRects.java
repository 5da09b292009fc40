package com.lorlenor.view.sheet;

import com.lorlenor.entity.NoteRect;

import java.util.Vector;

public class TrackNoteRects {
	/**
	 * A Vector is used, so each single call on noteRects is synchronized.
	 */
	public Vector<NoteRect> noteRects = new Vector<NoteRect>();
	public int tick=-1;
}
