/*
 * Plain data record for a note rectangle: screen bounds, visibility, tick and note arrays, and its
 * owning track, page and section.
 */
package mylib.ypadplayer;

public class NoteRect {

	
	public int track; //激活所在轨道
	public int page; // 激活所在页面
	public int section; //此次激活属于哪个区间
	
	public int[] tick;
	public int[] note;
	public int x1;
	public int x2;
	public int y1;
	public int y2;
	public boolean visible;
	
	public int count = 0;
	public int pos = 0;
	
	
	public NoteRect() {
		
	}
}
