/**
 * Stand-in for FFmpegAndroid's FFmpeg: there is no ffmpeg binary here, so loading it throws
 * FFmpegNotSupportedException and every command fails (onFailure, then onFinish, on the main looper).
 */
package com.github.hiteshsondhi88.libffmpeg;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegCommandAlreadyRunningException;
import com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegNotSupportedException;

public class FFmpeg {
    private static final String NOT_SUPPORTED = "ffmpeg is not available on this device";
    private static FFmpeg sInstance;

    private FFmpeg() {
    }

    public static synchronized FFmpeg getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new FFmpeg();
        }
        return sInstance;
    }

    public void loadBinary(LoadBinaryResponseHandler handler) throws FFmpegNotSupportedException {
        throw new FFmpegNotSupportedException(NOT_SUPPORTED);
    }

    public void execute(String[] command, final ExecuteBinaryResponseHandler handler)
            throws FFmpegCommandAlreadyRunningException {
        if (handler == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                handler.onFailure(NOT_SUPPORTED);
                handler.onFinish();
            }
        });
    }
}
