package com.lorlenor.xxjapi;

/**
 * 用于组织最终传递给学习机的数据
 */
public class XueXiJiData {
	private byte bitsA[];
	private byte bitsB[];
	public byte packedData[];
	
	/**
	 * Byte 0 is always 0. Bytes 1–24 start at -1 (all bits set), and a cleared bit marks a key as
	 * on.
	 */
	public XueXiJiData() {
		super();
		
		bitsA = new byte[25];
		bitsB = new byte[25];
		packedData = new byte[25];
		
		packedData[0] = bitsB[0] = bitsA[0] = 0;
		for (int i = 1; i < bitsA.length; ++i) {
			packedData[i] = bitsB[i] = bitsA[i] = -1;
		}
	}
		
	/**
	 * 该方法用于修改相应的数据位，并将A、B信号进行合并，放到最终输出的数组中。
	 * @param index 音符id号
	 * @param isType2 是否为奇数类型
	 */
	private void updateBit(byte[]bits, int index, boolean isPutOn, boolean isType2) {
		// Indexes 0–83 make 11 groups of 8, each using two bytes: type 2 in the odd byte, other
		// types in the even one. Example: index 10, not type 2, gives byte 4, bit 5. Index 83
		// reaches byte 22, so bytes 23 and 24 stay -1.
		if (index < 0 || index > 83) {
			return;
		}

		//工作模式偶数，奇数位
		int theIndex = (index / 8 * 2 + 1) + (isType2 ? 0 : 1);
		//从最高位开始计算的位号
		int theBit = (7 - (index % 8));
		
		//修改对应数据位
		if (isPutOn) {
			bits[theIndex] = (byte)(bits[theIndex] & (byte)~(1 << theBit));
		} else {
			bits[theIndex] |= (byte)(1 << theBit);
		}
		
		//将A、B信号进行合并
		packedData[theIndex] = (byte)(bitsA[theIndex] & bitsB[theIndex]);
	}
	
	/**
	 * Restores only bitsA; bitsB and byte 0 of packedData are left as they are.
	 */
	public void reset() { //生成指令相对于智能学习机来说的初始化
		bitsA[0] = 0;
		for (int i = 1; i < bitsA.length; ++i) {
			bitsA[i] = -1;
			packedData[i] = (byte)(bitsA[i] & bitsB[i]);
		}
	}
	
	//给智能学习机和枫琴生成指令，ｉｄ型：黑键、白键

	public void clearBitA(int id, int type) {
		// ids are offset by 3, so id 3 is index 0. ids outside 3–86 are ignored, and an odd type
		// counts as type 2.
		updateBit(bitsA, id - 3, true, type % 2 == 1);
	}

	public void setBitA(int id, int type) {
		updateBit(bitsA, id - 3, false, type % 2 == 1);
	}

	public void clearBitB(int id, int type) {
		updateBit(bitsB, id - 3, true, type % 2 == 1);
	}

	@SuppressWarnings("unused")
	public void setBitB(int id, int type) {
		updateBit(bitsB, id - 3, false, type % 2 == 1);
	}

	/**
	 * Turns every light off: both signals and the packed data go back to their starting state.
	 */
	public void clearAll() {
		packedData[0] = bitsB[0] = bitsA[0] = 0;
		for (int i = 1; i < bitsA.length; ++i) {
			packedData[i] = bitsB[i] = bitsA[i] = -1;
		}
	}

	/**
	 * Lights a key pressed on the screen keyboard (signal B); ids and types as in clearBitB.
	 */
	public void keyOn(int id, int type) {
		clearBitB(id, type);
	}

	/**
	 * Turns off a key released on the screen keyboard (signal B).
	 */
	public void keyOff(int id, int type) {
		setBitB(id, type);
	}

	/**
	 * Turns one key of the given type off in both signals.
	 */
	public void clearKey(int id, int type) {
		setBitA(id, type);
		setBitB(id, type);
	}

}
