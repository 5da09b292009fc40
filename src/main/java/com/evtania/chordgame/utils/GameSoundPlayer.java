/*
 * Plays short game sound effects from raw resources on a MediaPlayer subclass, normally through
 * one lazily created shared instance. setAppContext must run before the first play, because play
 * opens resources through that static context. play either starts the already loaded sound again,
 * or it resets the player, loads the new sound and prepares it asynchronously; onPrepared then
 * starts playback. stop releases the player and clears both the shared context and the instance,
 * so a later getInstance builds a new player that needs setAppContext again.
 */
package com.evtania.chordgame.utils;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;

import com.tan.R;

public class GameSoundPlayer extends MediaPlayer implements MediaPlayer.OnErrorListener, MediaPlayer.OnPreparedListener {

    public static void setAppContext(Context appContext) {
        GameSoundPlayer.appContext = appContext;
    }

    private static Context appContext;

    /** 单例 start */

    private static GameSoundPlayer instance;

    private GameSoundPlayer() {
        initListeners();
    }

    public static GameSoundPlayer getInstance() {
        if (instance == null) {
            instance = new GameSoundPlayer();
        }
        return instance;
    }

    public static GameSoundPlayer create() {
        return new GameSoundPlayer();
    }

    /** 单例 end */

    private void initListeners() {
        setOnPreparedListener(this);
        setOnErrorListener(this);
    }

    public enum SoundRes {
        /**
         * 和弦通关
         */
        ChrodPass(R.raw.i),
        /**
         * 时间用完
         */
        TimeUp(R.raw.b),
        /**
         * 最后一秒
         */
        TimeAlter(R.raw.a),
        /**
         * 预备音效
         */
        GameReady(R.raw.j),
        /**
         * 开始游戏音效
         */
        GameGO(R.raw.d),
        /**
         * 结束 新纪录
         */
        NewRecord(R.raw.f),
        /**
         * 结束 统计分数
         */
        CountScore(R.raw.c),
        /**
         * 结束
         */
        Star1(R.raw.k),
        Star2(R.raw.l),
        Star3(R.raw.m),
        Star4(R.raw.n),
        Star5(R.raw.o);

        public int resId;

        SoundRes(int resId) {
            this.resId = resId;
        }

        /**
         * Levels 1 to 5 pick the matching star sound, and any other value falls back to Star1. For
         * example, starForLevel(3) gives Star3 and starForLevel(0) gives Star1.
         */
        public static SoundRes starForLevel(int level) {
            SoundRes starEarned;
            switch (level) {
                case 1:
                    starEarned = Star1;
                    break;
                case 2:
                    starEarned = Star2;
                    break;
                case 3:
                    starEarned = Star3;
                    break;
                case 4:
                    starEarned = Star4;
                    break;
                case 5:
                    starEarned = Star5;
                    break;
                default:
                    starEarned = Star1;
            }
            return starEarned;
        }
    }

    /**
     * Holds the last sound given as a data source. It lets play skip reloading and lets
     * isTimeAlterPlaying tell which sound is active.
     */
    private SoundRes currentRes;

    public boolean isTimeAlterPlaying() {
        return this.isPlaying() && SoundRes.TimeAlter.equals(currentRes);
    }

    /**
     * 播放 SoundRes
     * @param sound
     */
    public void play(SoundRes sound) {
        try {

            // The sound must be non-null, because equals is called on it.
            if (sound.equals(currentRes)) {
                super.start();
            } else {

                // reset returns the player to the idle state from any state, which setDataSource
                // requires.
                this.reset();
                AssetFileDescriptor afd = appContext.getResources().openRawResourceFd(sound.resId);

                this.setAudioStreamType(AudioManager.STREAM_MUSIC);
                this.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());

                // MediaPlayer no longer needs the descriptor once setDataSource returns, so it can
                // be closed here.
                afd.close();
                this.prepareAsync();

                // Recorded only after every loading step has succeeded; if an exception is thrown,
                // the previous value stays.
                currentRes = sound;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        start();
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        // Returning false means the error is not handled here, so MediaPlayer then calls its
        // completion listener if one is set.
        return false;
    }

    @Override
    public void pause() {
        try {
            if (this.isPlaying()) {
                super.pause();
            }
        } catch (Exception e) {}
    }

    public void releasePlayer() {
        try {
            if (this.isPlaying()) {
                super.stop();
            }
            super.reset();
            super.release();
        } catch (Exception e) {}
    }

    @Override
    public void stop() {
        // Unlike MediaPlayer.stop, this releases the player, which cannot be used afterwards.
        this.releasePlayer();
        appContext = null;
        instance = null;
    }
}
