/** Stand-in for FFmpegAndroid's FFmpegNotSupportedException: the device cannot run the ffmpeg binary. */
package com.github.hiteshsondhi88.libffmpeg.exceptions;

public class FFmpegNotSupportedException extends Exception {
    public FFmpegNotSupportedException(String message) {
        super(message);
    }
}
