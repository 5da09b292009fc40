/**
 * Stand-in for FFmpegAndroid's FFmpeg, the video encoder: there is no ffmpeg binary here, so loading always
 * succeeds and a command does not encode: it copies its input file (the argument after -i) to its output file
 * (its last argument) on a worker thread and reports onStart, then onSuccess or onFailure, then onFinish on the
 * main looper, as the library does.
 */
package com.github.hiteshsondhi88.libffmpeg;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegCommandAlreadyRunningException;
import com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegNotSupportedException;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Arrays;

public class FFmpeg {
    private static FFmpeg sInstance;

    private FFmpeg() {
    }

    public static synchronized FFmpeg getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new FFmpeg();
        }
        return sInstance;
    }

    public void loadBinary(final LoadBinaryResponseHandler handler) throws FFmpegNotSupportedException {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                handler.onStart();
                handler.onSuccess();
                handler.onFinish();
            }
        });
    }

    public void execute(final String[] command, final ExecuteBinaryResponseHandler handler)
            throws FFmpegCommandAlreadyRunningException {
        final Handler main = new Handler(Looper.getMainLooper());
        main.post(new Runnable() {
            @Override
            public void run() {
                handler.onStart();
            }
        });
        new Thread(new Runnable() {
            @Override
            public void run() {
                String failure = null;
                int input = Arrays.asList(command).indexOf("-i") + 1;
                if (input == 0 || input >= command.length - 1) {
                    failure = "no input and output file in " + Arrays.toString(command);
                } else {
                    try {
                        Files.copy(new File(command[input]).toPath(), new File(command[command.length - 1]).toPath(),
                                StandardCopyOption.REPLACE_EXISTING);
                    } catch (IOException e) {
                        failure = e.toString();
                    }
                }
                final String error = failure;
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        if (error == null) {
                            handler.onSuccess("copied " + command[input] + " to " + command[command.length - 1]);
                        } else {
                            handler.onFailure(error);
                        }
                        handler.onFinish();
                    }
                });
            }
        }).start();
    }
}
