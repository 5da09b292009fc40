/*
 * Singleton that owns one SoundPool, one KeySound per MIDI note and a timer that fades released
 * keys. loadSounds creates the KeySounds on a background thread and sets loaded; until then
 * playKey starts loading and reports an error instead of playing. The listener built in init links
 * KeySound back to the manager: onActive and onInactive flag keys in soundStates for the timer,
 * and onPlayed records the stream in playingSounds, which keeps at most 8 entries and stops the
 * oldest. The static sustain flag is passed to every play and release.
 */
package com.lorlenor.control.sound;

import android.annotation.TargetApi;
import android.content.Context;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;

import com.lorlenor.midi.MidiManager;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentHashMap;

public class SoundManager
{

    // 音效间队列
    public static final HashMap<KeySound, Integer> playingSounds = new LinkedHashMap<KeySound, Integer>(
            4, 0.75F, true)
    {
        private static final long serialVersionUID = 1L;

        // The map is in access order, so each onPlayed put moves that key to the newest end; when
        // a put raises the size to 9, the least recently played key's stream is muted and stopped,
        // and its entry is dropped.
        @Override
        protected boolean removeEldestEntry(Map.Entry<KeySound, Integer> eldest)
        {
            boolean remove = false;
            if (size() > 8)
            {
                if (eldest.getValue() != null)
                {
                    eldest.getKey().stopAfterDelay(eldest.getValue().intValue());
                }
                playingSounds.remove(eldest.getKey());
                remove = true;
            }
            return remove;
        }

    };

    // 某一个音效操作监听器
    private static UpdateDecayQueueListener decayListener;

    protected boolean loaded;

    /**
     * When null, KeySound falls back to the application context from TanApplication.
     */
    private static Context context;

    private Timer timer;

    private static SoundManager instance = null;

    private static SoundPool soundPool = null;

    private static boolean sustain = false;

    // 初始化衰减监听器和衰减定时器
    private void init()
    {
        decayListener = new UpdateDecayQueueListener()
        {
            @Override
            public boolean onActive(KeySound item)
            {
                // Marks the key as decaying so the timer picks it up; it returns true in every
                // case.
                if (soundStates.containsKey(item))
                {
                    soundStates.replace(item, true);
                } else
                {
                    soundStates.put(item, true);
                }

                return true;
            }

            @Override
            public void onInactive(KeySound item)
            {
                // Only clears keys already in the map; unknown keys are not added.
                if (soundStates.containsKey(item))
                {
                    soundStates.replace(item, false);
                }
            }

            @Override
            public void onPlayed(KeySound item, int streamId)
            {
                playingSounds.put(item, streamId);
            }
        };

        timer = new Timer();
        // First run after 10 ms, then every 20 ms; a key released at volume 1.0 takes roughly ten
        // 0.1 steps, about 200 ms, to stop.
        timer.schedule(new TimerTask()
        {
            // A live view of the concurrent map: keys added later by loadSounds are visited, and
            // iterating it during changes does not throw ConcurrentModificationException.
            private Set<KeySound> keys = soundStates.keySet();

            @Override
            public void run()
            {
                for (KeySound key : keys)
                {
                    if (soundStates.get(key))
                    {
                        // A flagged key that is already idle only has its flag cleared.
                        if (!key.isIdle())
                            key.decay(decayListener);
                        else
                            decayListener.onInactive(key);
                    }

                }
            }
        }, 10, 20);

    }

    /**
     * Creates the instance and the SoundPool together under the class lock; API 21 and later get
     * the builder-made pool.
     */
    public static SoundManager getInstance()
    {
        if (instance == null)
        {
            synchronized (SoundManager.class)
            {
                if (instance == null)
                {
                    instance = new SoundManager();
                    if (Build.VERSION.SDK_INT >= 21)
                    {
                        soundPool = newSoundPoolApi21();
                    } else
                    {
                        soundPool = newSoundPoolLegacy();
                    }
                }
            }

        }
        return instance;
    }

    public static void setSustain(boolean sustain)
    {
        SoundManager.sustain = sustain;
    }

    private SoundManager()
    {
        init();
    }

    private LinkedHashMap<Integer, KeySound> soundsByKey = new LinkedHashMap<Integer, KeySound>();

    /**
     * true means the key is fading and the timer calls decay on it; loadSounds adds every key as
     * false.
     */
    private ConcurrentHashMap<KeySound, Boolean> soundStates = new ConcurrentHashMap<KeySound, Boolean>();

    public boolean enabled = true;

    private boolean loading = false;

    public SoundManager loadSounds()
    {

        // A loader that is already running is not started again.
        if (!loading)
        {
            new Thread()
            {
                @Override
                public void run()
                {
                    loading = true;
                    for (int i = 0; i < SoundConstant.keyCodes.size(); i++)
                    {
                        KeySound sound;
                        if (SoundManager.context != null)
                            sound = new KeySound(SoundManager.context, soundPool, i);
                        else
                            sound = new KeySound(soundPool, i);
                        // Position i ties note keyCodes.get(i) to the sample KeySound loads from
                        // soundIds at i.
                        soundsByKey.put(SoundConstant.keyCodes.get(i), sound);
                        soundStates.put(sound, false);

                        if (i == SoundConstant.keyCodes.size() - 1)
                        {
                            loaded = true;
                        }
                    }

                    loading = false;
                }
            }.start();
        }

        return this;
    }

    public SoundManager setContext(Context context)
    {
        SoundManager.context = context;
        return loadSounds();
    }

    private OnErrorListener errorListener;

    public void playKey(int key, float volume)
    {
        if (this.loaded == false)
        {
            this.startLoading();
            if (errorListener != null)
            {
                errorListener.onError("亲 音效库还未加载完成 请稍等片刻");
            }
        } else
        {
            // The sample plays when MidiManager reports no connection or when enabled is false.
            if (!MidiManager.getInstance().connected || !this.enabled)
            {
                // Notes outside 21–108 have no KeySound, so they are dropped before the map
                // lookup.
                if (key < 21 || key > 108)
                {
                    return;
                }
                soundsByKey.get(key).play(key, volume, sustain, decayListener);
            }
        }
    }

    private void startLoading()
    {
        loadSounds();
    }

    public interface OnErrorListener
    {
        void onError(String text);
    }

    public void releaseKey(int key)
    {
        if (key < 21 || key > 108)
        {
            return;
        }
        if (soundsByKey != null)
        {
            if (soundsByKey.get(key) != null)
            {
                soundsByKey.get(key).releaseKey(key, sustain, decayListener);
            }
        }
    }

    /**
     * Releases every loaded key with the current sustain flag; idle keys only have held cleared.
     */
    public void releaseAll()
    {
        Iterator<Integer> itr = soundsByKey.keySet().iterator();
        while (itr.hasNext())
        {
            Integer key = itr.next();
            KeySound sound = soundsByKey.get(key);
            sound.releaseKey(key, sustain, decayListener);
        }
    }

    @TargetApi(21)
    public static SoundPool newSoundPoolApi21()
    {
        // Both factories cap the pool at 10 simultaneous streams; the legacy one plays on
        // STREAM_MUSIC.
        AudioAttributes aa = new AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_GAME)
                .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION).build();
        return new SoundPool.Builder().setAudioAttributes(aa).setMaxStreams(10).build();
    }

    public static SoundPool newSoundPoolLegacy()
    {
        return new SoundPool(10, AudioManager.STREAM_MUSIC, 0);
    }
}
