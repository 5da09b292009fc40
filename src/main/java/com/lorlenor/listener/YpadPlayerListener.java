package com.lorlenor.listener;

import com.lorlenor.entity.NoteRect;

public interface YpadPlayerListener {
    void on_repeatA();

    void setKaraPlayTime(double time);

    /**
     * onNoteOn carries a tick, while onNoteOff gets only the channel and note.
     */
    void onNoteOn(int channel, int note, int velocity, int tick);
    void onNoteOff(int channel, int note);

    /**
     * 处理音阶线的显示
     */
    void onShowNote(NoteRect noteRect, int color);

    void all_off();

    void onPlayComplete();

}
