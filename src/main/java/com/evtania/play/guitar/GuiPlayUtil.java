/*
 * Converts between playback time in microseconds and MIDI ticks through a tempo map, and finds the
 * beat that holds a tick. buildTempoMap turns a list of tempo changes into entries that each carry
 * a start tick, a start time and microseconds per tick, and also stores that list in the
 * GuitarPlayControl singleton. The two converters each pick a tempo entry at or before the given
 * point and extrapolate linearly from it. findBeatIndex searches the decoded beats of the
 * singleton's current track.
 */
package com.evtania.play.guitar;

import com.evtania.entity.BeatEntity;
import com.evtania.entity.Tempo;

import java.util.ArrayList;
import java.util.List;

public class GuiPlayUtil {
	/**
	 * 微秒转换为tick
	 * @param tempoList
	 * @param ticks_per_quarter
	 * @param microsecond
	 * @return tick
	 */
	public static int microsecondToTick(List<Tempo> tempoList, int ticks_per_quarter,
			long microsecond) {
		// Index of the last entry whose start time is at or before the target; it stays 0 when the
		// target precedes every entry, so such times use entry 0 and give a negative offset.
		int value = 0;
		final int listSize = tempoList.size();
		for (int i = 0; i < listSize; i++) {
			Tempo tempo = tempoList.get(i);
			if (microsecond < tempo.getMicrosecond())
				break;
			else
				value = i;
		}
		Tempo tempo = null;
		// Only an empty list reaches the else branch; the fallback is the 100 beats-per-minute
		// rate, e.g. 600000 / 480 = 1250 us per tick.
		if (value >= 0 && value < listSize) {
			tempo = tempoList.get(value);

		} else {
			tempo = new Tempo();
			tempo.setMicrosecondPerTick(60000000 / 100 / ticks_per_quarter);
		}
		int Tick_Init = tempo.getTick();
		// Example: entry at tick 960, 1200000 us, 1250 us per tick; 1500000 us gives 300000 / 1250
		// = 240, so tick 1200. Integer division drops any remainder.
		int offset = (int) ((microsecond - tempo.getMicrosecond()) / tempo
				.getMicrosecondPerTick());
		int tick = offset + Tick_Init;

		return tick;
	}

	/**
	 * tick 转换为微妙
	 * 
	 * @param tempoList
	 * @param tick
	 * @return 微秒
	 */
	public static long tickToMicrosecond(List<Tempo> tempoList, int ticks_per_quarter,
			int tick) {
		// Every entry whose start tick is at or below the target replaces the fallback, so the
		// last such entry in list order wins.
		Tempo value = new Tempo();
		value.setMicrosecondPerTick(60000000 / 100 / ticks_per_quarter);
		for (int i = 0; i < tempoList.size(); i++) {
			Tempo tempo = tempoList.get(i);
			if (tick >= tempo.getTick())
				value = tempo;
		}
		long Microsecond_Init = value.getMicrosecond();
		int tick_offset = tick - value.getTick();
		// With the entry from the example above, tick 1200 maps back to 1200000 + 1250 * 240 =
		// 1500000 us.
		return Microsecond_Init + (long) value.getMicrosecondPerTick()
				* tick_offset;
	}

	/**
	 * 将变速表根据本次播放速度(正常速度，节拍速度，倍速)适当的表达到音乐的事件轴上
	 * 
	 * @param tempoList
	 * @param ticks_per_quarter
	 * @param factor
	 *            百分比,比如100%=1f;90%=0.9f
	 * @return
	 */
	public static List<Tempo> buildTempoMap(List<Tempo> tempoList,
			int ticks_per_quarter, float factor) {
		if (ticks_per_quarter == 0) {
			ticks_per_quarter = 480;
		}

		int microsecond_per_tick = 60000000 / 100 / ticks_per_quarter;

		long Microsecond_Init = 0;
		int Tick_Init = 0;
		int tempo_last = 100;
		List<Tempo> tl = new ArrayList<Tempo>();
		for (int i = 0; i < tempoList.size(); i++) {
			Tempo tempoOrig = tempoList.get(i);
			// Consecutive entries with an unchanged tempo are merged, so only real changes produce
			// entries.
			if (i == 0 || tempo_last != tempoOrig.getTempo()) {
				tempo_last = tempoOrig.getTempo();
				Tempo tempo = new Tempo();
				// Elapsed time is added at the rate in force before this change; a first entry at
				// tick 480 starts at 1250 * 480 = 600000 us with 480 ticks per quarter.
				Microsecond_Init += (long) microsecond_per_tick
						* (tempoOrig.getTick() - Tick_Init);
				tempo.setMicrosecond(Microsecond_Init);
				// factor scales the tempo: 120 bpm, 480 ticks and factor 1 give 60000000 / 57600,
				// truncated to 1041 us per tick, while factor 0.9 gives 1157, so playback slows.
				microsecond_per_tick = (int) (60000000f / (tempoOrig.getTempo()
						* ticks_per_quarter * factor));
				tempo.setMicrosecondPerTick(microsecond_per_tick);
				tempo.setTick(tempoOrig.getTick());
				tempo.setTempo(tempoOrig.getTempo());
				tl.add(tempo);
				Tick_Init = tempoOrig.getTick();
			}
		}
		// An empty input yields one entry at tick 0 and time 0 with tempo 100, so the converters
		// have an entry to use.
		if (tl.size() == 0) {
			Tempo tempo = new Tempo();
			tempo.setTempo(tempo_last);
			tempo.setMicrosecondPerTick(microsecond_per_tick);
			tempo.setTick(0);
			tempo.setMicrosecond(0);
			tl.add(tempo);
		}
		GuitarPlayControl.getInstance().setTempoList(tl);
		return tl;
	}
	
	/**
	 * 根据tick二分法查找当前节拍(beat)的index
	 * @param currentTick
	 * @return
	 */
	public static int findBeatIndex(int currentTick) {
		GuitarPlayControl playControl = GuitarPlayControl.getInstance();
		List<BeatEntity> mBeatEntitys = playControl.getGpadEntity().getTrack_data().get(playControl.getTrackIndex()).getDecodedBeats();
		int low = 0;
		int high = mBeatEntitys.size() - 1;
		// Looks for the beat whose range, from its beginTick up to the next beat's beginTick,
		// holds the tick. Example: with begins 0, 480 and 960, tick 700 probes index 1, and 700 <
		// 960 returns 1. Ticks past the last beat return the last index, ticks before the first
		// return 0, and an empty list falls through to 0.
		while (low <= high) {
			int cur = (low + high) / 2;
			long midTick = mBeatEntitys.get(cur).beginTick;
			if (currentTick > midTick) {// 比较beat的范围，如果处于当前beat与下一个beat的beginTick之间则是命中
				// 前进
				if (cur + 1 > high)
					return high;
				long next = mBeatEntitys.get(cur + 1).beginTick;
				if (currentTick < next)
					return cur;
				low = cur + 1;
			} else if(currentTick < midTick){
				// 后进
				if (cur - 1 < 0)
					return cur;
				long pre = mBeatEntitys.get(cur - 1).beginTick;
				if(currentTick > pre)
					return cur - 1;
				high = cur - 1;
				
			}else{
				// 命中
				return cur;
			}
		}
		return 0;
	}
}
