/*
 * Combines SurfaceHolder callbacks with visibility changes and exposes the current audio play
 * time.
 */
package com.lorlenor.kara.listener;

import android.view.SurfaceHolder;

public interface SurfaceViewListener extends SurfaceHolder.Callback,OnSurfaceVisibilityChange {
	public float getCurrentPlayTime();//该方法用来保存SurfaceView的播放音频时间
}
