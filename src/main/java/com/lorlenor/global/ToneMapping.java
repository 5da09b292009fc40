package com.lorlenor.global;

import com.lorlenor.entity.ToneBigClassEntity;
import com.lorlenor.entity.ToneSubClassEntity;

import java.util.ArrayList;

/**
 * Tone table of the tone popup. A tone is chosen by a big class index and a sub class index, and
 * toneData holds the General MIDI program number (0..127) sent to the piano for it. Big class 0
 * holds common tones; big classes 1..16 are the sixteen General MIDI families in order (1 is
 * piano, 2 chromatic percussion, ... 16 sound effects), eight programs each, so
 * toneData[f + 1][s] == f * 8 + s.
 */
public class ToneMapping {

	/** Names of the big classes, Chinese then English. */
	private static final String[][] BIG_CLASS_NAMES = {
			{ "常用", "Common" },
			{ "钢琴", "Piano" },
			{ "色彩打击乐", "Chromatic Percussion" },
			{ "风琴", "Organ" },
			{ "吉他", "Guitar" },
			{ "贝斯", "Bass" },
			{ "弦乐", "Strings" },
			{ "合奏", "Ensemble" },
			{ "铜管", "Brass" },
			{ "簧管", "Reed" },
			{ "吹管", "Pipe" },
			{ "合成主音", "Synth Lead" },
			{ "合成音色", "Synth Pad" },
			{ "合成效果", "Synth Effects" },
			{ "民族乐器", "Ethnic" },
			{ "打击乐", "Percussive" },
			{ "声音效果", "Sound Effects" } };

	/** General MIDI program names, Chinese then English, indexed by program number. */
	private static final String[][] PROGRAM_NAMES = {
			{ "大钢琴", "Acoustic Grand Piano" }, { "明亮钢琴", "Bright Acoustic Piano" },
			{ "电钢琴", "Electric Grand Piano" }, { "酒吧钢琴", "Honky-tonk Piano" },
			{ "电钢琴1", "Electric Piano 1" }, { "电钢琴2", "Electric Piano 2" },
			{ "大键琴", "Harpsichord" }, { "击弦古钢琴", "Clavinet" },
			{ "钢片琴", "Celesta" }, { "钟琴", "Glockenspiel" },
			{ "八音盒", "Music Box" }, { "颤音琴", "Vibraphone" },
			{ "马林巴", "Marimba" }, { "木琴", "Xylophone" },
			{ "管钟", "Tubular Bells" }, { "扬琴", "Dulcimer" },
			{ "击杆风琴", "Drawbar Organ" }, { "打击风琴", "Percussive Organ" },
			{ "摇滚风琴", "Rock Organ" }, { "教堂管风琴", "Church Organ" },
			{ "簧风琴", "Reed Organ" }, { "手风琴", "Accordion" },
			{ "口琴", "Harmonica" }, { "探戈手风琴", "Tango Accordion" },
			{ "尼龙弦吉他", "Acoustic Guitar (nylon)" }, { "钢弦吉他", "Acoustic Guitar (steel)" },
			{ "爵士电吉他", "Electric Guitar (jazz)" }, { "清音电吉他", "Electric Guitar (clean)" },
			{ "闷音电吉他", "Electric Guitar (muted)" }, { "过载吉他", "Overdriven Guitar" },
			{ "失真吉他", "Distortion Guitar" }, { "吉他泛音", "Guitar Harmonics" },
			{ "原声贝斯", "Acoustic Bass" }, { "指弹电贝斯", "Electric Bass (finger)" },
			{ "拨片电贝斯", "Electric Bass (pick)" }, { "无品贝斯", "Fretless Bass" },
			{ "击弦贝斯1", "Slap Bass 1" }, { "击弦贝斯2", "Slap Bass 2" },
			{ "合成贝斯1", "Synth Bass 1" }, { "合成贝斯2", "Synth Bass 2" },
			{ "小提琴", "Violin" }, { "中提琴", "Viola" },
			{ "大提琴", "Cello" }, { "低音提琴", "Contrabass" },
			{ "颤弓弦乐", "Tremolo Strings" }, { "拨弦", "Pizzicato Strings" },
			{ "竖琴", "Orchestral Harp" }, { "定音鼓", "Timpani" },
			{ "弦乐合奏1", "String Ensemble 1" }, { "弦乐合奏2", "String Ensemble 2" },
			{ "合成弦乐1", "Synth Strings 1" }, { "合成弦乐2", "Synth Strings 2" },
			{ "合唱“啊”", "Choir Aahs" }, { "人声“嘟”", "Voice Oohs" },
			{ "合成人声", "Synth Voice" }, { "管弦乐齐奏", "Orchestra Hit" },
			{ "小号", "Trumpet" }, { "长号", "Trombone" },
			{ "大号", "Tuba" }, { "弱音小号", "Muted Trumpet" },
			{ "圆号", "French Horn" }, { "铜管组", "Brass Section" },
			{ "合成铜管1", "Synth Brass 1" }, { "合成铜管2", "Synth Brass 2" },
			{ "高音萨克斯", "Soprano Sax" }, { "中音萨克斯", "Alto Sax" },
			{ "次中音萨克斯", "Tenor Sax" }, { "上低音萨克斯", "Baritone Sax" },
			{ "双簧管", "Oboe" }, { "英国管", "English Horn" },
			{ "巴松", "Bassoon" }, { "单簧管", "Clarinet" },
			{ "短笛", "Piccolo" }, { "长笛", "Flute" },
			{ "竖笛", "Recorder" }, { "排箫", "Pan Flute" },
			{ "吹瓶声", "Blown Bottle" }, { "尺八", "Shakuhachi" },
			{ "口哨", "Whistle" }, { "陶笛", "Ocarina" },
			{ "方波主音", "Lead 1 (square)" }, { "锯齿波主音", "Lead 2 (sawtooth)" },
			{ "汽笛风琴主音", "Lead 3 (calliope)" }, { "吹管主音", "Lead 4 (chiff)" },
			{ "吉他主音", "Lead 5 (charang)" }, { "人声主音", "Lead 6 (voice)" },
			{ "五度主音", "Lead 7 (fifths)" }, { "贝斯主音", "Lead 8 (bass + lead)" },
			{ "新世纪", "Pad 1 (new age)" }, { "温暖", "Pad 2 (warm)" },
			{ "复音合成", "Pad 3 (polysynth)" }, { "合唱", "Pad 4 (choir)" },
			{ "弓弦", "Pad 5 (bowed)" }, { "金属", "Pad 6 (metallic)" },
			{ "光环", "Pad 7 (halo)" }, { "扫弦", "Pad 8 (sweep)" },
			{ "雨声", "FX 1 (rain)" }, { "音轨", "FX 2 (soundtrack)" },
			{ "水晶", "FX 3 (crystal)" }, { "大气", "FX 4 (atmosphere)" },
			{ "明亮", "FX 5 (brightness)" }, { "鬼怪", "FX 6 (goblins)" },
			{ "回声", "FX 7 (echoes)" }, { "科幻", "FX 8 (sci-fi)" },
			{ "西塔琴", "Sitar" }, { "班卓琴", "Banjo" },
			{ "三味线", "Shamisen" }, { "十三弦筝", "Koto" },
			{ "卡林巴", "Kalimba" }, { "风笛", "Bagpipe" },
			{ "民族提琴", "Fiddle" }, { "唢呐", "Shanai" },
			{ "叮当铃", "Tinkle Bell" }, { "阿哥哥鼓", "Agogo" },
			{ "钢鼓", "Steel Drums" }, { "木鱼", "Woodblock" },
			{ "太鼓", "Taiko Drum" }, { "旋律嗵鼓", "Melodic Tom" },
			{ "合成鼓", "Synth Drum" }, { "反向镲", "Reverse Cymbal" },
			{ "吉他擦弦声", "Guitar Fret Noise" }, { "呼吸声", "Breath Noise" },
			{ "海浪声", "Seashore" }, { "鸟鸣", "Bird Tweet" },
			{ "电话铃", "Telephone Ring" }, { "直升机", "Helicopter" },
			{ "掌声", "Applause" }, { "枪声", "Gunshot" } };

	/** Programs of big class 0 (common tones). */
	private static final int[] COMMON_PROGRAMS = { 0, 4, 19, 24, 40, 48, 56, 73 };

	/**
	 * Program number of each tone: toneData[bigClassIndex][subClassIndex].
	 */
	public static final int[][] toneData = new int[BIG_CLASS_NAMES.length][];

	static {
		toneData[0] = COMMON_PROGRAMS.clone();
		for (int family = 0; family < 16; family++) {
			toneData[family + 1] = new int[8];
			for (int i = 0; i < 8; i++) {
				toneData[family + 1][i] = family * 8 + i;
			}
		}
	}

	/**
	 * @return the tone at the given indexes, with its program names (Chinese and English). Indexes
	 *         out of range are clamped into the table.
	 */
	public static ToneSubClassEntity getNewData(int bigClassIndex, int subClassIndex) {
		int big = Math.max(0, Math.min(bigClassIndex, toneData.length - 1));
		int sub = Math.max(0, Math.min(subClassIndex, toneData[big].length - 1));
		int program = toneData[big][sub];
		return new ToneSubClassEntity().setClassifiedName(PROGRAM_NAMES[program][0])
				.setClassifiedEnName(PROGRAM_NAMES[program][1]);
	}

	/**
	 * @return every big class with its tones as sub classes, in table order
	 */
	public static ArrayList<ToneBigClassEntity> getBigClasses() {
		ArrayList<ToneBigClassEntity> result = new ArrayList<ToneBigClassEntity>();
		for (int big = 0; big < toneData.length; big++) {
			ArrayList<ToneSubClassEntity> subs = new ArrayList<ToneSubClassEntity>();
			for (int sub = 0; sub < toneData[big].length; sub++) {
				subs.add(getNewData(big, sub));
			}
			ToneBigClassEntity entity = new ToneBigClassEntity();
			entity.setClassifiedName(BIG_CLASS_NAMES[big][0]).setClassifiedEnName(BIG_CLASS_NAMES[big][1]);
			entity.setSubClassArr(subs);
			result.add(entity);
		}
		return result;
	}
}
