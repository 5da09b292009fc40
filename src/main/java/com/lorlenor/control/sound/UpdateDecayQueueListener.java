/*
 * Callbacks through which KeySound reports decay state and new streams to SoundManager.
 */
package com.lorlenor.control.sound;

public interface UpdateDecayQueueListener
{
    boolean onActive(KeySound sound);

    void onInactive(KeySound item);

    void onPlayed(KeySound item, int streamId);
}
