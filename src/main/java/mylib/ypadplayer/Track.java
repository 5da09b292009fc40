/*
 * Plain data record of a track's per-event int arrays and its NoteRect array, with no logic of its
 * own.
 */
package mylib.ypadplayer;

public class Track {

	
	
	public int[] tick;
	public int[] cmd;
	public int[] velocity;
	public int[] rawNotes;
	public int[] rect_index;
	public int[] rectSectionEndIndex;
	public NoteRect[] note_rect;
	public int[] kara_ms6;
	public int[] kara_press_ms6;
	
	public Track() {
		
	}
	
}
