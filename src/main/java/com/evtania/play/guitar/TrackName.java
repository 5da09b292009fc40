/*
 * Holds the display names of the track instruments in two languages, one flat array per language.
 * A track's General MIDI program number indexes straight into either patch array: program-change
 * value 0 gives "Acoustic Grand Piano" or "大钢琴". The drum name is kept apart because the drum
 * track is named by its channel, not by a program number. Code that names a track picks the array
 * or drum string for the language it wants.
 */
package com.evtania.play.guitar;

/**
 * Instrument names of the tracks: the 128 General MIDI programs, indexed by patch number, and the
 * name of the drum track (MIDI channel 10, index 9).
 */
public class TrackName {
	/**
	 * English label for the drum track, used in place of a patch name because on channel 10 (index
	 * 9) the program number does not select the instrument.
	 */
	public static final String englishDrumName = "Drums";
	/**
	 * Chinese counterpart of englishDrumName, the label for the same drum track.
	 */
	public static final String chineseDrumName = "鼓";

	/**
	 * Sixteen families of eight, in General MIDI program order. The group comments mark where each
	 * family starts, so program / 8 gives the family: program 25 falls in the guitar group, which
	 * starts at 24. Inserting, dropping or reordering an entry shifts every later program onto the
	 * wrong name.
	 */
	public static final String[] englishPatchNames = {
			// piano
			"Acoustic Grand Piano", "Bright Acoustic Piano", "Electric Grand Piano", "Honky-tonk Piano",
			"Electric Piano 1", "Electric Piano 2", "Harpsichord", "Clavinet",
			// chromatic percussion
			"Celesta", "Glockenspiel", "Music Box", "Vibraphone", "Marimba", "Xylophone", "Tubular Bells",
			"Dulcimer",
			// organ
			"Drawbar Organ", "Percussive Organ", "Rock Organ", "Church Organ", "Reed Organ", "Accordion",
			"Harmonica", "Tango Accordion",
			// guitar
			"Acoustic Guitar (nylon)", "Acoustic Guitar (steel)", "Electric Guitar (jazz)",
			"Electric Guitar (clean)", "Electric Guitar (muted)", "Overdriven Guitar", "Distortion Guitar",
			"Guitar Harmonics",
			// bass
			"Acoustic Bass", "Electric Bass (finger)", "Electric Bass (pick)", "Fretless Bass",
			"Slap Bass 1", "Slap Bass 2", "Synth Bass 1", "Synth Bass 2",
			// strings
			"Violin", "Viola", "Cello", "Contrabass", "Tremolo Strings", "Pizzicato Strings",
			"Orchestral Harp", "Timpani",
			// ensemble
			"String Ensemble 1", "String Ensemble 2", "Synth Strings 1", "Synth Strings 2", "Choir Aahs",
			"Voice Oohs", "Synth Voice", "Orchestra Hit",
			// brass
			"Trumpet", "Trombone", "Tuba", "Muted Trumpet", "French Horn", "Brass Section",
			"Synth Brass 1", "Synth Brass 2",
			// reed
			"Soprano Sax", "Alto Sax", "Tenor Sax", "Baritone Sax", "Oboe", "English Horn", "Bassoon",
			"Clarinet",
			// pipe
			"Piccolo", "Flute", "Recorder", "Pan Flute", "Blown Bottle", "Shakuhachi", "Whistle",
			"Ocarina",
			// synth lead
			"Lead 1 (square)", "Lead 2 (sawtooth)", "Lead 3 (calliope)", "Lead 4 (chiff)",
			"Lead 5 (charang)", "Lead 6 (voice)", "Lead 7 (fifths)", "Lead 8 (bass + lead)",
			// synth pad
			"Pad 1 (new age)", "Pad 2 (warm)", "Pad 3 (polysynth)", "Pad 4 (choir)", "Pad 5 (bowed)",
			"Pad 6 (metallic)", "Pad 7 (halo)", "Pad 8 (sweep)",
			// synth effects
			"FX 1 (rain)", "FX 2 (soundtrack)", "FX 3 (crystal)", "FX 4 (atmosphere)",
			"FX 5 (brightness)", "FX 6 (goblins)", "FX 7 (echoes)", "FX 8 (sci-fi)",
			// ethnic
			"Sitar", "Banjo", "Shamisen", "Koto", "Kalimba", "Bagpipe", "Fiddle", "Shanai",
			// percussive
			"Tinkle Bell", "Agogo", "Steel Drums", "Woodblock", "Taiko Drum", "Melodic Tom", "Synth Drum",
			"Reverse Cymbal",
			// sound effects
			"Guitar Fret Noise", "Breath Noise", "Seashore", "Bird Tweet", "Telephone Ring", "Helicopter",
			"Applause", "Gunshot" };

	/**
	 * Same sixteen groups of eight in the same order as englishPatchNames, so one index names the
	 * same instrument in both languages. The two arrays must stay the same length and stay aligned
	 * entry for entry.
	 */
	public static final String[] chinesePatchNames = {
			// 钢琴
			"大钢琴", "亮音钢琴", "电钢琴", "酒吧钢琴", "电钢琴1", "电钢琴2", "大键琴", "击弦古钢琴",
			// 半音打击乐器
			"钢片琴", "钟琴", "八音盒", "颤音琴", "马林巴琴", "木琴", "管钟", "扬琴",
			// 风琴
			"拉杆风琴", "打击风琴", "摇滚风琴", "教堂管风琴", "簧风琴", "手风琴", "口琴", "探戈手风琴",
			// 吉他
			"尼龙弦吉他", "钢弦吉他", "爵士电吉他", "清音电吉他", "闷音电吉他", "过载吉他", "失真吉他", "吉他泛音",
			// 贝斯
			"原声贝斯", "指弹电贝斯", "拨片电贝斯", "无品贝斯", "击勾贝斯1", "击勾贝斯2", "合成贝斯1", "合成贝斯2",
			// 弦乐
			"小提琴", "中提琴", "大提琴", "低音提琴", "颤音弦乐", "拨奏弦乐", "竖琴", "定音鼓",
			// 合奏
			"弦乐合奏1", "弦乐合奏2", "合成弦乐1", "合成弦乐2", "合唱“啊”", "人声“哦”", "合成人声", "管弦乐齐奏",
			// 铜管
			"小号", "长号", "大号", "弱音小号", "圆号", "铜管组", "合成铜管1", "合成铜管2",
			// 簧管
			"高音萨克斯", "中音萨克斯", "次中音萨克斯", "上低音萨克斯", "双簧管", "英国管", "巴松管", "单簧管",
			// 吹管
			"短笛", "长笛", "竖笛", "排箫", "吹瓶", "尺八", "口哨", "陶笛",
			// 合成主音
			"合成主音1(方波)", "合成主音2(锯齿波)", "合成主音3(汽笛风琴)", "合成主音4(吹管)",
			"合成主音5(吉他)", "合成主音6(人声)", "合成主音7(五度)", "合成主音8(贝斯与主音)",
			// 合成铺垫
			"合成铺垫1(新世纪)", "合成铺垫2(温暖)", "合成铺垫3(复音)", "合成铺垫4(合唱)",
			"合成铺垫5(弓弦)", "合成铺垫6(金属)", "合成铺垫7(光环)", "合成铺垫8(扫掠)",
			// 合成效果
			"合成效果1(雨声)", "合成效果2(音轨)", "合成效果3(水晶)", "合成效果4(大气)",
			"合成效果5(明亮)", "合成效果6(鬼怪)", "合成效果7(回声)", "合成效果8(科幻)",
			// 民族乐器
			"西塔琴", "班卓琴", "三味线", "日本筝", "卡林巴琴", "风笛", "民间提琴", "唢呐",
			// 打击乐器
			"叮当铃", "阿哥哥鼓", "钢鼓", "木鱼", "太鼓", "旋律嗵鼓", "合成鼓", "反向镲",
			// 音效
			"吉他换把噪音", "呼吸声", "海浪声", "鸟鸣", "电话铃", "直升机", "掌声", "枪声" };
}
