package mylib.synth;

/**
 * One timed voice event: a sample offset and a volume, where -1 means note-off.
 */
public class PositionVolume {
	public int pos;
	float volume;
	
	public PositionVolume(){
		
	}
	
}
