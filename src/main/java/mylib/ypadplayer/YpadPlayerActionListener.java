/*
 * Callbacks through which the player reports note on and off, notes to display, the end of
 * playback, and two further per-note events.
 */
package mylib.ypadplayer;

import com.lorlenor.entity.NoteRect;

public interface YpadPlayerActionListener {

	public void onNoteOn(int channel, int track, int velocity);

	public void onNoteOff(int channel, int track);

	public void onShowNote(NoteRect nt, int tick);
	
	public void onPlayComplete();

	public void onBantanNoteDengOn(int note, int track);

	public void onBantanNoteDengOff(int note, int track);
}
