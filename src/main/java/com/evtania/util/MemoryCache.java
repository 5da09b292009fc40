package com.evtania.util;

import android.graphics.Bitmap;
import android.util.Log;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

public class MemoryCache {
	/**
	 * Access order (true) moves each read entry to the end. synchronizedMap makes single calls
	 * thread-safe, but iterating still needs a lock on the map.
	 */
	private Map<String, Bitmap> cache = Collections.synchronizedMap(new LinkedHashMap<String, Bitmap>(10, 1.5f, true));// Last argument true for LRU ordering
	private long size = 0;// current allocated size
	private long limit = 1000000;// max memory in bytes
	private long defaultMaxMemory = 1000000;// max memory in bytes
	
	public MemoryCache(){
		// With a 64 MB heap, a quarter is 16 MB, so the limit is 1,000,000 bytes. With a 2 MB
		// heap, the quarter, 524,288 bytes, is used instead.
		setLimit(Math.min(defaultMaxMemory, Runtime.getRuntime().maxMemory() / 4)); // 最多缓存约1MB，且不超过最大内存的四分之一
	}
	
	public void setLimit(long new_limit){
		limit = new_limit;
		// A limit of 1000000 is logged as about 0.95 MB.
		Log.i("MemoryCache", "MemoryCache will use up to " + limit / 1024. / 1024. + "MB");
	}
}
