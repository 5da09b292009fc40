/*
 * Player callbacks for note on and off, note display, A-repeat, karaoke time, all-off and play
 * completion.
 */
package com.lorlenor.listener;

import com.lorlenor.entity.NoteRect;

public interface YpadPlayerListener {
    void on_repeatA();

    void setKaraPlayTime(double time);

    void onNoteOn(int note, int track, int velocity, int pressLength);
    void onNoteOff(int note, int track);

    /**
     * 处理音阶线的显示
     */
    void onShowNote(NoteRect noteRect, int tick);

    void all_off();

    void onPlayComplete();

}
