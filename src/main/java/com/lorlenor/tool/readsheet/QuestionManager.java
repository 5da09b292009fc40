package com.lorlenor.tool.readsheet;

import com.evtania.util.SPUtil;

/**
 * Settings of the read-sheet exercise, kept in the shared preferences: how many questions a test
 * has, which clef, which key and whether accidentals appear. Each value is stored as an index into
 * the option arrays below.
 */
public class QuestionManager {

	public static final int[] COUNTS = { 5, 10, 20, 30 };
	public static final String[] CLEFS = { "高音谱号", "低音谱号", "大谱表" };
	public static final String[] TONES = { "C", "G", "D", "A", "F", "bB", "bE" };
	public static final String[] TONE_MARKS = { "不含升降号", "含升降号" };

	private static final String KEY_COUNT = "readsheet_count_index";
	private static final String KEY_CLEF = "readsheet_clef_index";
	private static final String KEY_TONE = "readsheet_tone_index";
	private static final String KEY_TONE_MARK = "readsheet_tone_mark_index";

	private static QuestionManager instance;

	private QuestionManager() {
	}

	public static synchronized QuestionManager getInstance() {
		if (instance == null) {
			instance = new QuestionManager();
		}
		return instance;
	}

	/**
	 * @return the number of questions of a test (10 until set)
	 */
	public int getCount() {
		return COUNTS[getCountIndex()];
	}

	public int getCountIndex() {
		return index(KEY_COUNT, 1, COUNTS.length);
	}

	public void setCountIndex(int index) {
		SPUtil.putInt(KEY_COUNT, index);
	}

	public int getClefIndex() {
		return index(KEY_CLEF, 0, CLEFS.length);
	}

	public void setClefIndex(int index) {
		SPUtil.putInt(KEY_CLEF, index);
	}

	public int getToneIndex() {
		return index(KEY_TONE, 0, TONES.length);
	}

	public void setToneIndex(int index) {
		SPUtil.putInt(KEY_TONE, index);
	}

	public int getToneMarkIndex() {
		return index(KEY_TONE_MARK, 0, TONE_MARKS.length);
	}

	public void setToneMarkIndex(int index) {
		SPUtil.putInt(KEY_TONE_MARK, index);
	}

	/**
	 * A stored index outside the options falls back to the default.
	 */
	private static int index(String key, int def, int size) {
		int value = SPUtil.getIntWithDefault(key, def);
		return value >= 0 && value < size ? value : def;
	}
}
