/*
 * Supplies a fixed list of 32 instrument sound names, written in Chinese, in one set order.
 */
package com.evtania.guitar.solbevik.lguitar.synth;

import java.util.ArrayList;
import java.util.List;

public class YinSeDataBase {
	private static List<String> instrumentNames= new ArrayList<String>();
    /**
     * Clears and refills the one static list on every call and returns that same list, so a
     * reference returned earlier is reset too and any edits a caller made are lost. In this code a
     * name's only link to a sound is its position, from 0 to 31.
     */
    public static List<String> getInstrumentNames() {//初始化乐器音色名字
    	instrumentNames.clear();
    	instrumentNames.add("铜管1");
    	instrumentNames.add("铜管2");
    	instrumentNames.add("铜管3");
    	instrumentNames.add("弦乐1");
    	instrumentNames.add("弦乐2");
    	instrumentNames.add("弦乐3");
    	instrumentNames.add("管弦合奏");
    	instrumentNames.add("钢琴1");
    	instrumentNames.add("钢琴2");
    	instrumentNames.add("钢琴3");
    	instrumentNames.add("电子琴");
    	instrumentNames.add("吉他1");
    	instrumentNames.add("吉他2");
    	instrumentNames.add("合成音色");
    	instrumentNames.add("贝斯1");
    	instrumentNames.add("贝斯2");
    	instrumentNames.add("管风琴");
    	instrumentNames.add("大键琴");
    	instrumentNames.add("翼琴1");
    	instrumentNames.add("翼琴2");
    	instrumentNames.add("电颤琴");
    	instrumentNames.add("马林巴琴");
    	instrumentNames.add("十三弦古筝");
    	instrumentNames.add("长笛");
    	instrumentNames.add("管弦铃");
    	instrumentNames.add("管铃");
    	instrumentNames.add("钢鼓");
    	instrumentNames.add("定音鼓");
    	instrumentNames.add("口哨");
    	instrumentNames.add("人声");
    	instrumentNames.add("铃弦乐");
    	instrumentNames.add("无声");
        return YinSeDataBase.instrumentNames;
    }
}
