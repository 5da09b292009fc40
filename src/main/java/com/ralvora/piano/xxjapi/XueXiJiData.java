package com.ralvora.piano.xxjapi;

/**
 * 学习机LED数据结构
 * 
 * 
 * 通过调用{@code keyOn keyOff noteOn noteOff }进行数据传输
 * 
 * 使用sendData作为传送到学习机的数据
 * 
 * 
 */
public class XueXiJiData {

	/**
	 * 琴的数据通过该数组传输到学习机
	 */
	public byte[] sendData = new byte[25];

	/**
	 * noteData keyData 两个数组按位相与得到 sendData
	 */
	private byte[] noteData = new byte[25];
	private byte[] keyData = new byte[25];

	/**
	 * 初始化对象时将三个数组第0位设为0，其余全部初始化为0xff，表示全部处于不亮状态。
	 */
	public XueXiJiData() {
		// Byte 0 stays 0x00. In bytes 1 to 24 a 0 bit means lit, so 0xff means all eight lights
		// are off.
		sendData[0] = keyData[0] = noteData[0] = (byte) 0x00;
		for (int i = 1; i < 25; i++) {
			sendData[i] = keyData[i] = noteData[i] = (byte) 0xff;
		}
	}
	
	/**
	 * 关闭所有灯
	 */
	public void allNoteOff(){
		noteData[0] = (byte) 0x00;
		for (int i = 1; i < 25; i++) {
			noteData[i] = (byte) 0xff;
			// Only bytes 1 to 24 are rebuilt; byte 0 is left as it was.
			sendData[i] = (byte) (noteData[i] & keyData[i]);
		}
	}

	/**
	 * 点亮某个音符
	 * 
	 * @param g_key_id
	 *            琴键编号
	 * 
	 * @param color
	 *            奇数使用第一组灯，偶数使用第二组灯
	 */
	public void noteOn(int g_key_id, int color) {
		// Key ids are offset by 3, so only ids 3 to 86 have an effect. A negative odd color gives
		// -1 from %, so it uses the second set.
		set_led_light(noteData, g_key_id - 3, true, color % 2 == 1);
	}

	/**
	 * 熄灭某个音符
	 * 
	 * @param g_key_id
	 *            琴键编号
	 * 
	 * @param color
	 *            奇数使用第一组灯，偶数使用第二组灯
	 */
	public void noteOff(int g_key_id, int color) {
		set_led_light(noteData, g_key_id - 3, false, color % 2 == 1);
	}

	/**
	 * 点亮某个按键
	 * 
	 * @param g_key_id
	 *            琴键编号
	 * 
	 * @param color
	 *            奇数使用第一组灯，偶数使用第二组灯
	 */
	public void keyOn(int g_key_id, int color) {
		set_led_light(keyData, g_key_id - 3, true, color % 2 == 1);
	}

	/**
	 * 熄灭某个按键
	 * 
	 * @param g_key_id
	 *            琴键编号
	 * 
	 * @param color
	 *            奇数使用第一组灯，偶数使用第二组灯
	 */
	public void keyOff(int g_key_id, int color) {
		set_led_light(keyData, g_key_id - 3, false, color % 2 == 1);
	}

	/**
	 * 传入的LED数组，用于设置某几个音符的灯光亮灭。
	 * 
	 * 本方法并不直接应用，请使用keyOn等音符级别的方法。
	 * 
	 * @param ledNoteData
	 * @param pianoKey
	 * @param isLightUp
	 * @param isLed_light_first
	 */
	private void set_led_light(byte[] ledNoteData, int pianoKey,
			boolean isLightUp, boolean isLed_light_first) {
		/**
		 * 取值范围。
		 */
		if (pianoKey < 0 || pianoKey > 83)
			return;

		// 计算范围以内的点。
		int index = pianoKey / 8 * 2 + (isLed_light_first ? 0 : 1) + 1;
		// Each group of 8 keys takes two bytes after byte 0, one per light set. For example, key
		// 10 on the first set gives index 10/8*2+0+1 = 3 and order 7-2 = 5, so it is bit 0x20 of
		// byte 3.
		int order = 7 - (pianoKey % 8);

		if (isLightUp) {
			// 设置该比特位为0（0为亮，1为不亮）。
			ledNoteData[index] = (byte) (ledNoteData[index] & (byte) ~(0x01 << order));
		} else {
			ledNoteData[index] = (byte) (ledNoteData[index] | (byte) (0x01 << order));
		}

		// AND keeps 0 bits, so a light is on when either the note layer or the key layer has
		// cleared it.
		sendData[index] = (byte) (noteData[index] & keyData[index]);
	}
}
