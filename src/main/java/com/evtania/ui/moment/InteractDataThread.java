package com.evtania.ui.moment;

import android.util.Log;

import com.evtania.device.led.LedFrame;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;

import java.util.List;

import lib.tan8.util.VolleyUtil;

/**
 * Downloads the interactive track of a learning video (the entity's up_file): a JSON array of
 * LedFrame, e.g. [{"time":0,"pattern":"0,0,0,0,0,0"},{"time":3,"pattern":"1,0,0,0,0,0"}], time in
 * seconds. The frames are added to the screen's list on the main thread, in the order given.
 */
class InteractDataThread extends Thread {

	private final GeekLearnPlayActivity activity;
	private final String url;

	InteractDataThread(GeekLearnPlayActivity activity, String url) {
		this.activity = activity;
		this.url = url;
	}

	@Override
	public void run() {
		String json = VolleyUtil.readHttpString(url, false);
		if (json == null || json.length() == 0) {
			Log.v("hantu", "交互数据读取失败 " + url);
			return;
		}
		final List<LedFrame> loaded;
		try {
			loaded = new Gson().fromJson(json, new TypeToken<List<LedFrame>>() {
			}.getType());
		} catch (JsonParseException e) {
			Log.v("hantu", "交互数据格式错误 " + url);
			return;
		}
		if (loaded == null) {
			return;
		}
		activity.handler.post(new Runnable() {
			@Override
			public void run() {
				activity.frames.addAll(loaded);
			}
		});
	}
}
