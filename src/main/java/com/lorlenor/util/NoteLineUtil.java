/*
 * Turns a MIDI pitch and a signed count of sharps (positive) or flats (negative) into a staff
 * line, an accidental and a clef. resolveLinePosition counts letter steps from the key's tonic to
 * get an absolute line, and also gives the note's semitone offset above that tonic. resolveSymbol
 * uses the offset to pick the accidental. buildNoteEntity then chooses the clef and subtracts that
 * clef's line offset.
 */
package com.lorlenor.util;

import com.lorlenor.entity.DataEntity;

/**
 * 计算五线谱
 */
public class NoteLineUtil {
	public static int MODE_AUTO = 0;
	public static int MODE_TREBLE = 1;
	public static int MODE_BASS = 2;
	public static int STEP_ONE = 1; 
	public static int STEP_MINUS_ONE = -1; 
	public static int STEP_FOUR = 4; 
	public static int STEP_TWO = 2; 
	public static int STEP_MINUS_TWO = -2; 
	public static int STEP_THREE = 3; 
	public static int STEP_MINUS_THREE = -3; 
	
	
	public static int MODE_NONE = 0;
	/** 5度顺序，即 F C G D A E B */
	final static int []FIFTH_ORDER = {3, 0, 4, 1, 5, 2, 6};
	/** 主音阶的偏移量（半音数） */
	final static int []MAJOR_SCALE_OFFSETS = {0, 2, 4, 5, 7, 9, 11};
	/**
	 * Row 0 maps a semitone offset above the tonic (the column) to letter steps above the tonic;
	 * row 1 gives the alteration, -1, 0 or 1, written on that letter.
	 */
	static int[][] SHARP_SPELLING = {               // 升号拼写方式
		// 0      1     2      3     4     5      6     7     8      9     10     11= KeyOffset
		{ 0,     0,    1,     2,    2,    3,     3,    4,    4,     5,    6,     6 },
		{ 0,     1,    0,    -1,    0,    0,     1,    0,    1,     0,   -1,     0 },
	};

	static int[][] FLAT_SPELLING = {               // 降号拼写方式
		// 0      1     2      3     4     5      6     7     8      9     10     11 = KeyOffset
		{ 0,     0,    1,     2,    2,    3,     3,    4,    4,     5,    6,     6 },
		{ 0,     1,    0,    -1,    0,    0,     1,    0,    1,     0,   -1,     0 },
	};
	static int[] CLEF_LINE_OFFSETS = {41, 29}; //用来做五线谱计算的偏移量（先高音谱，后低音谱）
	public static int SYMBOL_INDEX = 0;
	public static int LINE_INDEX = 1;
	
	/**
	 * Tonic pitch class: each step adds a fifth (7 semitones), and the +60 keeps the sum
	 * non-negative down to step -7; e.g. 1 gives 7 and -1 gives 5.
	 */
	static int getBaseSemitone(int step) {
		return (step * 7 + 60) % 12;
	}
	
	/**
	 * Letter index of the tonic, with 0 as C: 1 gives 4 and -1 gives 3; -7 returns 7 rather than 0
	 * because its tonic, semitone 11, lies just below C, so the letter belongs to the next octave.
	 */
	static int getStepIndex(int step) {
		return step == -7 ? 7 : (7 + step) * 4 % 7;
	}
	
	/**
	 * 根据输入参数得到实体信息
	 * 
	 * @param step steps 转调的升降号个数 
	 * @param note  midi音高值 
	 * @param mode 谱线模式：MODE_TREBLE 高音谱，MODE_BASS 低音谱，MODE_AUTO 按音高自动选择
	 * @return 音符实体
	 */
	public static DataEntity buildNoteEntity(int step, int note, int mode) {
		DataEntity entity = new DataEntity();
		int[] result = {0, 0};
		resolveSymbol(step, note, result);
		int line = result[LINE_INDEX];
		int symbol = result[SYMBOL_INDEX];
		entity.setSymbol(symbol);
		boolean isTreble = true; //是否为高音线谱
		if(mode == MODE_TREBLE){
			isTreble = true;
		}else if(mode == MODE_BASS){
			isTreble = false;
		}else if(mode == MODE_AUTO){
			// Auto mode puts middle C (60) and above on treble; a mode other than 0, 1 or 2 keeps
			// treble.
			if(note>=60){
				isTreble = true;
			}else{
				isTreble = false;
			}
		}
		if (isTreble) {
			line -= CLEF_LINE_OFFSETS[0]; //高音谱偏移
		} else {
			line -= CLEF_LINE_OFFSETS[1]; //低音谱偏移
		}
		entity.setLine(line);
		entity.setTrebleClef(isTreble);
		entity.setNote(note);
		return entity;
	}
	private static void resolveSymbol(int step, int note, int[] result) {
		int[] outLineResult = {0};
		resolveLinePosition(step, note, result, outLineResult);
		int index = outLineResult[0];
		if (step >= 0) {
			result[SYMBOL_INDEX] = SHARP_SPELLING[1][index];
		} else {
			result[SYMBOL_INDEX] = FLAT_SPELLING[1][index];
		}
	}
	private static void resolveLinePosition(int step, int note, int[] result, int[] outLineResult) {
		if (step < -7 || step > 7) {  //偏移量越界
			return;
		}
		int base = getBaseSemitone(step);
		// Division truncates toward zero, so for note 5 and base 7 the quotient is 0 and must drop
		// to -1, giving offset 10.
		int ol = (note - base) / 12;  //计算 八度差 偏移量
		if (note < base) {
			--ol;
		}
		int offset = note - ol * 12 - base; //真实 音高 偏移量
		int position = ol * 7 + getStepIndex(step); // 音名
		int line;
		if (step >= 0) {
			line = position + SHARP_SPELLING[0][offset];
		} else {
			line = position + FLAT_SPELLING[0][offset];
		}
		result[LINE_INDEX] = line;
		outLineResult[0] = offset;
	}
}
