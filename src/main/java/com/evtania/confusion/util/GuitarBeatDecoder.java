/*
 * Turns one comma-separated beat line into a BeatEntity: four integers, then two four-value
 * rectangles, then an optional field of guitar lights joined by @, each light written
 * note|string|fret.
 */
package com.evtania.confusion.util;

import android.text.TextUtils;

import com.evtania.confusion.entity.TanRect;
import com.evtania.entity.BeatEntity;

import java.util.ArrayList;

import org.cocos2dx.entity.GuitarLight;

/**
 * 将节拍数据解析为程序方便处理的数据<br>
 * 注意字符串与整型数据的转换
 *
 */
public class GuitarBeatDecoder {
	public static BeatEntity decode(String str) {
		BeatEntity result = null;
		if (TextUtils.isEmpty(str)) {
			result = null;
		}else{
			result = new BeatEntity();

			// Example: "3,1,480,240,10,20,30,40,12,22,32,42,60|2|3@64|1|0" gives beat 3, page 1, a
			// cursor rect at 10,20 sized 30 by 40, and two lights. Fewer than twelve fields throws
			// ArrayIndexOutOfBoundsException and a non-number throws NumberFormatException.
			String[] parts = str.split(",");
			result.beatIndex = Integer.parseInt(parts[0]);
			result.pageIndex = Integer.parseInt(parts[1]);
			result.beginTick = Integer.parseInt(parts[2]);
			result.tickDuration = Integer.parseInt(parts[3]);
			
			result.cursorRect = parseRect(parts, 4);
			result.touchRect = parseRect(parts, 8);
			
			if (parts.length > 12) {
				result.lights = parseLights(parts[12]);
			}
		}
		return result;
	}
	
	public static TanRect parseRect(String[] parts, int offset) {
		TanRect rect = new TanRect();
		rect.left = Integer.parseInt(parts[offset + 0]);
		rect.top = Integer.parseInt(parts[offset + 1]);
		rect.width = Integer.parseInt(parts[offset + 2]);
		rect.height = Integer.parseInt(parts[offset + 3]);
		return rect;
	}
	
	public static ArrayList<GuitarLight> parseLights(String parts) {
		String[] lightStr = parts.split("@");
		ArrayList<GuitarLight> guitarLights = new ArrayList<GuitarLight>(lightStr.length);
		
		for (int i = 0; i < lightStr.length; i++) {
			guitarLights.add(parseLight(lightStr[i]));
		}
		
		return guitarLights;
	}
	
	public static GuitarLight parseLight(String lightString) {
		GuitarLight guitarLight = new GuitarLight();
		// split takes a regex, so the pipe must be escaped; unescaped it would split between every
		// character.
		String[] numbers = lightString.split("\\|");
		guitarLight.note = Integer.parseInt(numbers[0]);
		guitarLight.string = Integer.parseInt(numbers[1]);
		guitarLight.fret = Integer.parseInt(numbers[2]);
		return guitarLight;
	}
	
}
