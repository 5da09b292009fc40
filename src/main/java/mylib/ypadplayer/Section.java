/*
 * Plain data record of an area given by two x/y pairs and a page number.
 */
package mylib.ypadplayer;

public class Section {

	
	public double x1;
	public double y1;
	public double x2;
	public double y2;
	public int page;
	
	public Section() {
		
	}
}
