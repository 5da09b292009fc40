/*
 * Plays the loaded score by advancing a tick clock and sending each track's note events to a
 * delegate. It also tracks the current page and section, an A-B repeat loop, seeking, and stepping
 * from note to note. The score arrays come from YpadData and are prepared by loadData, which must
 * be called before anything else. play advances nowTick, and tracksPos keeps a read position for
 * each track. seekToTick, displayNowNote and nextNote move these positions and then call play(0),
 * which fires the events up to the new tick. updateSpeed picks the tempo that is in force at
 * nowTick.
 */
package mylib.ypadplayer;

import com.lorlenor.entity.NoteRect;
import com.lorlenor.entity.Section;
import com.lorlenor.entity.Track;
import com.lorlenor.global.GBtanStatus;
import com.lorlenor.global.PianoConstants;
import com.lorlenor.listener.IKeyboard;
import com.lorlenor.kara.parser.KaraDataParser;
import com.lorlenor.kara.player.KaraPlayerConfig;

import jp.selronia.YpadData;

public class YpadPlayer extends YpadData {
	
	public float ax = -1, ay = -1;//点设置的A点 
	public int apage = -1;
	public int asection = -1;//点设置的A点 
	public float bx = -1, by = -1; //点设置的B点 
	public int bpage = -1;
	public int bsection = -1;//点设置的B点
	
	/**
	 * Offset added to every raw note value sent to the delegate and to the keyboard.
	 */
	public int tunePos = 0;
	/**
	 * A colour of zero leaves the track out of prevNote, nextNote and getNote.
	 */
	public int trackColor[];
	/**
	 * Multiplies each note-on velocity; loadData sets every entry to 1.
	 */
	public float trackVolume[];
	
	/**
	 * Loop bounds in ticks; -1 means the bound is not set.
	 */
	private double repeatA = -1, repeatB = -1;
	
	/**
	 * Index of the first tempo change whose tick has not yet been passed.
	 */
	private int speedPos = 0;
	/**
	 * For each track, the index of the next event to handle in its event arrays.
	 */
	private int[] tracksPos;
	private int nowSpeed;
	
	protected double nowTick = 0;
	public int nowSection = -1;
	public boolean isEnd = false;
	
	public YpadPlayerActionListener delegate;
	
	public int nowPage = 0;
	
	
	/**
	 * The most recent visible note handed to onShowNote; the A-B setters take their position from
	 * it.
	 */
	private NoteRect for_a_b_repeat;
	
	public double speed = 1;
	/**
	 * Tick of the last note-on or note-off event that was fired. A and B are set from it, so they
	 * fall on event ticks rather than on the running clock.
	 */
	private int nowTick2 = 0;
	
	public double getNowTick(){
		return nowTick;
	}
	/**
	 * Does nothing until a visible note has been shown. The A marker uses the note's left edge and
	 * the bottom of its section, and it clears B if B lies earlier.
	 */
	public void repeatSetA() {
		if(for_a_b_repeat == null)return;
		repeatA = nowTick2;
		if(repeatA > repeatB && repeatB != -1){
			repeatB = -1;
			bx = -1;
		}
		apage = nowPage;
		asection = for_a_b_repeat.section;
		ax = for_a_b_repeat.x1;
		ay = (int) sectionRect[for_a_b_repeat.section].y2;
	}

	/**
	 * Same as repeatSetA but for the B marker, which uses the note's right edge and clears A if A
	 * lies later.
	 */
	public void repeatSetB() {
		if(for_a_b_repeat == null)return;
		repeatB = nowTick2;
		if(repeatA > repeatB){
			repeatA = -1;
			ax = -1;
		}
		bpage = nowPage;
		bsection = for_a_b_repeat.section;
		bx = for_a_b_repeat.x2;
		by = (int) sectionRect[for_a_b_repeat.section].y2;
	}
	
	public void repeatCancel(){
		repeatB = -1;
		repeatA = -1;
		ax = -1;
		bx = -1;
	}
	
	@Override
	public void loadData(byte[] smp) {
		super.loadData(smp);
		KaraDataParser.calcKaraData();
		
		ax = -1;
		ay = -1;
		apage = -1;
		asection = -1;
		bx = -1;
		by = -1;
		bpage = -1;
		bsection = -1;

		tunePos = 0;
		

		// Colours repeat every three tracks, so track 3 gets the same colour as track 0.
		trackColor = new int[track_count];
		trackVolume = new float[track_count];
		for(int i=0;i<track_count;i++){
			trackColor[i] = PianoConstants.colorArr[i%3];
			trackVolume[i] = 1;
		}
		repeatA = -1;
		repeatB = -1;
		for_a_b_repeat = null;
		
		speedPos = 0;
		tracksPos = new int[track_count];
		
		GBtanStatus.getInstance().init(track_count);

		// Needs at least one tempo entry.
		nowSpeed = speedTempo_per_minute[0];
		nowTick = 0;
		nowSection = 0;
		isEnd = false;
		nowPage = 0;
		speed = 1;
	}
	/**
	 * The read positions are not reset, so only events between them and absTick are fired.
	 */
	public void syncNowTick(int absTick) {
		nowTick = absTick;
		play(0);
	}
	
	public boolean play_ret = false;
	public boolean play(double timespan) {
		// Ticks advance at tempo/60 × ticks_per_tempo per unit of timespan. For example, 120 bpm
		// with 480 ticks per beat and timespan 0.5 adds 2 × 480 × 0.5 = 480 ticks.
		nowTick += (nowSpeed / 60.0) * ticks_per_tempo * timespan * speed;
		
		// The offset is turned into ticks with the same rate as the advance above.
		GBtanStatus.getInstance().setBanTanNowTick(nowTick + GBtanStatus.getInstance().m_bantanOffsetTime* ((nowSpeed / 60.0) * ticks_per_tempo) * speed);
		
		updateSpeed(false);
		isEnd = false;

		// parkedTracks counts tracks already parked on their last event before this pass. Completion is
		// reported one pass after the final event and again on every pass while parked.
		int parkedTracks = 0;
		for (int trackIndex = 0; trackIndex < track_count; trackIndex ++) {
			Track track = tracks[trackIndex];
			int pointer = tracksPos[trackIndex];
			if (track.rawNotes == null){
				return true;
			}
			if(pointer == track.rawNotes.length -1){
				parkedTracks++;
			}
			GBtanStatus.getInstance().gentanBantan(trackIndex, track, pointer, false);
			// Events whose tick equals nowTick fire too, which is why play(0) after a seek fires
			// the notes at the target tick.
			while (pointer < track.tick.length && track.tick[pointer] <= nowTick) {
				
				int rect_id = track.rect_index[pointer];
				if (rect_id >= 0) {
					nowSection = track.note_rect[rect_id].section;
					nowPage = track.note_rect[rect_id].page;
				}
				

				if (track.cmd[pointer] == 0){
					play_ret = true;
					delegate.onNoteOff(track.rawNotes[pointer] + tunePos, trackIndex);
					nowTick2 = track.tick[pointer];
				}else if (track.cmd[pointer] == 1 || track.cmd[pointer] == 2) {
					play_ret = true;
					delegate.onNoteOn(track.rawNotes[pointer] + tunePos , trackIndex, (int) (track.velocity[pointer] * trackVolume[trackIndex]));
					nowTick2 = track.tick[pointer];
					NoteRect nt = rect_id >= 0 ? track.note_rect[rect_id] : null;
					if (nt != null && nt.visible) {
						play_ret = true;
						delegate.onShowNote(nt, track.tick[pointer]);
						for_a_b_repeat = nt;
					}
				}
				pointer++;
			}
			// The position is clamped to the last event, so a finished track stays parked there.
			if (pointer >= track.rawNotes.length) {
				pointer = track.rawNotes.length - 1;
				isEnd = true;
			}
			tracksPos[trackIndex] = pointer;
		}
		
		if(parkedTracks == track_count)delegate.onPlayComplete();
		
		// The flag stops the repeat from firing again while seekToTick's own play(0) call runs.
		if(repeatA != -1 && repeatB != -1 && seekToTickIng != true) {
			// Both the clock and the last fired event must be past B. This keeps the loop from
			// jumping before B's own note has played.
			if(nowTick > repeatB && nowTick2 > repeatB){
				seekToTick((int) repeatA, true);
			}
		}
		return play_ret;
	}
	public void seek(double progress) {
		GBtanStatus.getInstance().resetBantanPos();
		if(progress == 0){
			for (int trackIndex = 0; trackIndex < track_count; trackIndex ++) 
				tracksPos[trackIndex] = 0;
			nowTick = 0;
			nowPage = 0;
			nowSection = 0;
		}else if(progress == 1){
			for (int trackIndex = 0; trackIndex < track_count; trackIndex ++) 
				tracksPos[trackIndex] = tracks[trackIndex].rawNotes.length -1;
			nowTick = total_ticks;
			nowPage = page_count -1;
			nowSection = sectionRect.length - 1;
		}else {
			// For example, 9600 total ticks at progress 0.25 seeks to tick 2400.
			int position = (int) (total_ticks * progress);
			seekToTick(position, true);
		}
		updateSpeed();
	}

	private boolean seekToTickIng = false;

	public void seekToTick(int position, boolean is_scroll) {
		nowTick = position;
		for (int trackIndex = 0; trackIndex < track_count; trackIndex ++) {
			Track track = tracks[trackIndex];
			tracksPos[trackIndex] = 0;
			int pointer = tracksPos[trackIndex];
			// Events before the target are skipped without callbacks, but they still update the
			// page and section. The scan stops one short of the last event.
			while (track.tick[pointer] < nowTick) {
				pointer ++;
				int rect_id = track.rect_index[pointer];
				if (rect_id >= 0) {
					nowSection = track.note_rect[rect_id].section;
					nowPage = track.note_rect[rect_id].page;
				}
				if(pointer >= track.rawNotes.length -1) break;
			}
			tracksPos[trackIndex] = pointer;
		}
		updateSpeed();
		seekToTickIng = true;
		play(0); 
		if(is_scroll)KaraPlayerConfig.getInstance().notifyTick((double) position);
		else displayNowNote(-1);
		seekToTickIng = false;
		
		GBtanStatus.getInstance().resetBantanPos();
	}
	
	
	/**
	 * Finds the latest visible note event before nowTick among the coloured tracks, searching back
	 * from each track's position. Index 0 is never checked. If nothing is found, it redisplays at
	 * nowTick.
	 */
	public void prevNote() {
		int tick = -1;
		for (int trackIndex = 0; trackIndex < track_count; trackIndex ++) {
			if(trackColor[trackIndex] == 0) continue;
			Track track = tracks[trackIndex];
			int pointer = tracksPos[trackIndex];
			
			while(pointer > 0){
				int rect_id = track.rect_index[pointer];
				if(rect_id != -1 && track.note_rect[rect_id].visible && track.tick[pointer] < nowTick){
					// Keeps the largest tick across tracks.
					if(tick != -1){
						if(tick >= track.tick[pointer]) break;
					}
					tick = track.tick[pointer];
					break;
				}
				pointer--;
			}
		}
		
		displayNowNote(tick);
	}
	
	/**
	 * -1 means the current tick.
	 */
	public void displayNowNote(int tick) {
		if(tick == -1)tick = (int) nowTick;
		
		
		for (int trackIndex = 0; trackIndex < track_count; trackIndex ++) {
			Track track = tracks[trackIndex];
			int pointer = tracksPos[trackIndex];
			
			while(pointer > 0 ){
				if(track.tick[pointer] >= tick ||  track.rect_index[pointer] == -1) pointer--;
				else break;//找到最前一个不超过now_tick 且不为-1的item
			}
			tracksPos[trackIndex] = pointer;
		}
		nowTick = tick;
		updateSpeed();
		// Fires the events from the rewound positions up to the tick, so the notes at that tick
		// are shown again.
		play(0);
		
		GBtanStatus.getInstance().resetBantanPos();
	}

	/**
	 * Moves to the earliest visible note-on (cmd 1) after nowTick on the tracks that qualify. With
	 * no such note, it jumps to total_ticks.
	 */
	public void nextNote() {
		int tick = -1;
		for (int trackIndex = 0; trackIndex < track_count; trackIndex ++) {
			if(trackColor[trackIndex] == 0) continue;
			if(GBtanStatus.getInstance().m_gentanEnable){
				// hand 1 keeps only track 1, hand 2 keeps only track 0
				if(GBtanStatus.getInstance().m_gbantanType == 1) {
					if(trackIndex != 1)continue;
				}else if(GBtanStatus.getInstance().m_gbantanType == 2){
					if(trackIndex != 0)continue;
				}
			}
			Track track = tracks[trackIndex];
			int pointer = tracksPos[trackIndex];
			while(pointer < track.rect_index.length){
				int rect_id = track.rect_index[pointer];
				if(rect_id != -1 && track.note_rect[rect_id].visible && track.tick[pointer] > nowTick && track.cmd[pointer] == 1){
					if(tick != -1){
						// Keeps the smallest tick across tracks.
						if(tick <= track.tick[pointer])break;
					}
					tick = track.tick[pointer];
					break;
				}
				pointer++;
			}
		}
		nowTick = (tick == -1 ? total_ticks:tick);
		play(0);
		GBtanStatus.getInstance().resetBantanPos();
	}

	/**
	 * Moves by offset sections if the result stays in range; out-of-range moves are ignored. Each
	 * track is positioned at its first event in the new section or later. nowTick becomes the
	 * earliest of those ticks, and nowPage comes from the last track that has a rectangle there.
	 */
	public void changeSection(int offset) {
		if(offset != 0 ){
			if(!((nowSection + offset) < 0 || (nowSection + offset) >= sectionRect.length)){
				nowSection = nowSection + offset;
				int tick = -1;
				for (int trackIndex = 0; trackIndex < track_count; trackIndex ++) {
					Track track = tracks[trackIndex];
					tracksPos[trackIndex] = 0;
					int pointer = tracksPos[trackIndex];
					while (pointer < track.rect_index.length - 1 && (track.rect_index[pointer] == -1 || track.note_rect[track.rect_index[pointer]].section < nowSection)) pointer ++;
					if(tick == -1)tick = track.tick[pointer];
					else if(tick > track.tick[pointer]) tick = track.tick[pointer];
					int rect_id = track.rect_index[pointer];
					if (rect_id >= 0) nowPage = track.note_rect[rect_id].page;
					tracksPos[trackIndex] = pointer;
				}
				nowTick = tick;
				updateSpeed();
			}
		}
	}

	private void updateSpeed() {
		updateSpeed(true);
	}
	/**
	 * A seek resets the scan because the clock may have moved backwards. For example, with
	 * speedTick {0, 1000} and nowTick 1500, speedPos reaches 2, so tempo entry 1 applies.
	 */
	private void updateSpeed(boolean isseek){
		if(isseek) speedPos = 0;
		while(speedTick != null && speedPos < speedTick.length && nowTick > speedTick[speedPos])speedPos++;
		if(speedTempo_per_minute != null )nowSpeed = speedTempo_per_minute[speedPos > 0?speedPos-1:0];
	}
	/**
	 * rectSectionEndIndex holds the last note-rect index for each section, so section s spans from
	 * the previous end + 1 up to its own end. Each note is passed with 21 subtracted and tunePos
	 * added.
	 */
	public void getRedy(IKeyboard noteDrawer) {
		for (int trackIndex = 0; trackIndex < track_count; trackIndex++) {
			Track track = tracks[trackIndex];
			if(nowSection >= 0 && nowSection < track.rectSectionEndIndex.length){
				int b = nowSection > 0?track.rectSectionEndIndex[nowSection - 1] + 1:0;
				int e = track.rectSectionEndIndex[nowSection];
				for(int idx = b; idx <= e; idx ++) {
					int noteSet[] = track.note_rect[idx].note;
					int[] tick = track.note_rect[idx].tick;
					for (int i = 0; i < noteSet.length; i++) {
						noteDrawer.redyColor(noteSet[i] - 21 + tunePos, tick[i], trackColor[trackIndex]);
					}
				}
			}
		}
	}
	/**
	 * Returns the note rectangle whose centre is nearest (x, y), taken from coloured tracks in the
	 * sections of this page that strictly contain the point. It returns null if there is none. For
	 * example, a centre at (10,20) against the point (13,24) gives a distance of 5. On a tie, the
	 * first rectangle found is kept.
	 */
	public NoteRect getNote(int page, double x, double y) {
		
		int b = page > 0?sectionPageEndIndex[page-1]+1:0;
		int e = sectionPageEndIndex[page];
		
		NoteRect result = null;
		double distance = 0;
		for(int q = b; q <= e; q++){
			
			if(sectionRect[q].x1 < x && sectionRect[q].x2 > x && sectionRect[q].y1 < y && sectionRect[q].y2 > y ){
				for (int trackIndex = 0; trackIndex < track_count; trackIndex++) {
					if(trackColor[trackIndex] == 0) continue;
					if(q < 0 || q >= tracks[trackIndex].rectSectionEndIndex.length)continue;
					int bb = q > 0?tracks[trackIndex].rectSectionEndIndex[q-1]+1:0;
					int ee = tracks[trackIndex].rectSectionEndIndex[q];
					for(int i = bb; i <= ee; i++){
						if(result == null){
							result = tracks[trackIndex].note_rect[i];
							distance = Math.sqrt(
									((result.x1+result.x2)/2 - x) * ((result.x1+result.x2)/2 - x) +
									((result.y1+result.y2)/2 - y) * ((result.y1+result.y2)/2 - y));
						}else{
							NoteRect candidate = tracks[trackIndex].note_rect[i];
							double candidateDistance = Math.sqrt(
									((candidate.x1+candidate.x2)/2 - x) * ((candidate.x1+candidate.x2)/2 - x) +
									((candidate.y1+candidate.y2)/2 - y) * ((candidate.y1+candidate.y2)/2 - y));
							if(candidateDistance < distance){
								result = candidate;
								distance = candidateDistance;
							}
						}
					}
				}
			}
		}
		return result;
	}

	
	/**
	 * Returns the note's tick that is closest to nowTick, keeping the earlier one on a tie. For
	 * example, ticks {100, 300} with nowTick 250 give offsets 150 and 50, so it returns 300.
	 */
	public int onOnteClick(NoteRect nt) {
		int offset = (int) Math.abs(nowTick - nt.tick[0]);
		int nearest = 0;
		for (int i = 0; i < nt.tick.length; i++) {
			int n = (int) Math.abs(nowTick - nt.tick[i]);
			if(offset > n){
				nearest = i;
				offset = n;
			}
		}
		return nt.tick[nearest];
	}
	/**
	 * Has no range check, unlike getNowSection.
	 */
	public Section get_section() {
		return sectionRect[nowSection];
	}

	public double get_progress() {
		
		// Returns 0 when the score has no ticks.
		return total_ticks != 0? nowTick / total_ticks:total_ticks;
	}
	
	public Section getNowSection(){
		if(nowSection >= 0 && nowSection < sectionRect.length){
			return sectionRect[nowSection]; 
		}
		return null;
	}
}
