/*
 * Singleton MediaPlayer that plays the app's raw sound resources, of which GAME_PASS is the only
 * one. setContext must be called before play, because play reads the resource through that static
 * context. play either restarts the resource already loaded, or resets, loads the new one and
 * prepares it asynchronously, and onPrepared starts playback when preparation ends. stop releases
 * the player and clears both statics, so the next getInstance builds a fresh player that needs
 * setContext again.
 */
package com.evtania.pianotools.tool;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;

import com.evtania.pianotools.R;

public class SoundPlayer extends MediaPlayer implements MediaPlayer.OnErrorListener, MediaPlayer.OnPreparedListener {
    private static Context context;

    public static void setContext(Context context) {
        SoundPlayer.context = context;
    }

    private SoundRes currentRes;

    private static SoundPlayer instance;

    public static SoundPlayer getInstance() {
        if (instance == null)
            instance = new SoundPlayer();
        return instance;
    }

    // /////////////////////// Constructors

    private SoundPlayer() {
        initListeners();
    }

    // /////////////////////// initialize methods

    private void initListeners() {
        this.setOnPreparedListener(this);
        this.setOnErrorListener(this);
    }

    /**
     * Any exception is printed and swallowed, including the NullPointerException thrown when
     * setContext was never called or stop has cleared the context.
     */
    public void play(SoundRes soundRes) {
        try {
            // Replaying the resource that is already loaded skips reloading and starts at once. On
            // the first call currentRes is null, so equals is false and the load path runs.
            if (soundRes.equals(currentRes))
                super.start();
            else {
                super.reset();
                AssetFileDescriptor afd = context.getResources().openRawResourceFd(soundRes.resId);
                this.setAudioStreamType(AudioManager.STREAM_MUSIC);
                this.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
                afd.close();
                // Playback begins later in onPrepared, not here. currentRes is recorded only after
                // every load step has succeeded.
                super.prepareAsync();
                currentRes = soundRes;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void playGamePass() {
        play(SoundRes.GAME_PASS);
    }

    @Override
    public void pause() {
        try {
            // Pausing only while playing keeps pause from being called in a state where
            // MediaPlayer rejects it; any exception is ignored.
            if (isPlaying()) {
                super.pause();
            }
        } catch (Exception e) {
        }
    }

    public void releasePlayer() {
        try {
            if (isPlaying())
                super.stop();
            super.reset();
            super.release();
        } catch (Exception e) {
        }
    }

    /**
     * Overrides MediaPlayer.stop with a full teardown. This instance is released and can't be used
     * again, and clearing the statics makes getInstance create a new player.
     */
    @Override
    public void stop() {
        releasePlayer();
        context = null;
        instance = null;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        start();
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        return false;
    }

    /**
     * Each constant carries the raw resource id that play opens.
     */
    public enum SoundRes {
        GAME_PASS(R.raw.game_pass);
        public int resId;

        SoundRes(int resId) {
            this.resId = resId;
        }
    }
}
