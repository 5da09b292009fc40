/*
 * Plays one piano sample from a shared SoundPool and fades it out after release. play starts a
 * stream and reports its id through onPlayed. releaseKey without sustain flags the key active and
 * takes the first decay step, and SoundManager's timer repeats decay until the stream stops.
 */
package com.lorlenor.control.sound;

import android.content.Context;
import android.media.SoundPool;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;

import lib.tan8.global.TanApplication;

public class KeySound
{
    private SoundPool soundPool;
    private int        streamId, soundId;
    private float      volume;
    /**
     * held runs from play to releaseKey; idle is true before the first play and again after a
     * stream is stopped.
     */
    private boolean    held = false, idle = true;

    private Handler stopHandler;

    public boolean isIdle()
    {
        return idle;
    }

    public KeySound(SoundPool soundPool, int index)
    {
        this(TanApplication.getContext(), soundPool, index);
    }

    public KeySound(Context context, SoundPool soundPool, int index)
    {
        this.stopHandler = new Handler(Looper.getMainLooper())
        {
            @Override
            public void handleMessage(Message msg)
            {
                KeySound.this.soundPool.stop(msg.what);
                KeySound.this.idle = true;
            }
        };
        this.soundPool = soundPool;
        // index is a position in SoundConstant.soundIds, black keys first, matching the note's
        // position in keyCodes.
        Integer local = SoundConstant.soundIds.get(index);
        if (local != null)
            this.soundId = this.soundPool.load(context, local.intValue(), 1);
    }

    public void releaseKey(int key, boolean sustain, UpdateDecayQueueListener updateDecayQueue)
    {
        this.held = false;
        if ((!sustain) && (!(idle)))
        {
            updateDecayQueue.onActive(this);
            decay(updateDecayQueue);
        }
    }

    public void play(int key, float volume, boolean sustain, UpdateDecayQueueListener updateDecayQueue)
    {
        held = true;
        // Under sustain the stored volume is left unchanged, so later decay starts from the older
        // value rather than this call's volume.
        if (!sustain)
        {
            updateDecayQueue.onInactive(this);
            this.volume = volume;
        }
        streamId = soundPool.play(soundId, volume, volume, 1, 0, 1.0F);
        idle = false;
        updateDecayQueue.onPlayed(this, streamId);

    }

    /**
     * Lowers the volume by one step; stops the stream once the volume would reach zero.
     */
    public void decay(UpdateDecayQueueListener updateDecayQueue)
    {
        if ((held) || (idle))
        {
            return;
        }
        // Steps of 0.1: a volume of 0.35 goes to about 0.25, 0.15, 0.05, then the next call stops
        // the stream and reports it inactive.
        if ((volume > 0.0f) && (volume + -0.1f > 0.0f))
        {
            volume += -0.1f;
            soundPool.setVolume(streamId, volume, volume);
        } else
        {
            soundPool.stop(streamId);
            updateDecayQueue.onInactive(this);
            idle = true;
        }

    }

    public void stopAfterDelay(final int streamToStop)
    {
        if (idle)
            return;
        // Muting silences the stream at once; the handler stops it about 3 ms later on the main
        // thread and sets idle.
        this.soundPool.setVolume(streamToStop, 0, 0);
        new Thread()
        {
            @Override
            public void run()
            {
                SystemClock.sleep(3L);
                KeySound.this.stopHandler.sendEmptyMessage(streamToStop);
            }
        }.start();
    }

}
