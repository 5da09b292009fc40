/*
 * Mutable record for one light band on screen: a key index, a start ms6, a press length press_ms6
 * and a set of bitmapType flags. Instances are refilled through reset rather than rebuilt. This is
 * how KaraDataParser fills its screen list from the object recycler.
 */
package com.lorlenor.kara.model;

/**
 * 显示在线层的光带对象<br>
 * 封装了要显示的一个光带的所有状态
 */
public class KaraViewData {
    public int note;
    public long ms6;
    public long press_ms6;
    /**
     * Holds the FLAG_TRACK, FLAG_LIGHT and FLAG_COLOR bits from KaraDataParser; 0 means no bit is
     * set.
     */
    public int bitmapType = 0;  //bitmap type


    public KaraViewData() {
    }

    public KaraViewData(int note, long ms6, long press_ms6, int bitmapType) {
        reset(note, ms6, press_ms6, bitmapType);
    }

    public KaraViewData reset(int note, long ms6, long press_ms6, int bitmapType) {
        this.note = note;
        this.ms6 = ms6;
        this.press_ms6 = press_ms6;
        this.bitmapType = bitmapType;
        return this;
    }

    public KaraViewData setNote(int note) {
        this.note = note;
        return this;
    }

    public KaraViewData setMs6(long ms6) {
        this.ms6 = ms6;
        return this;
    }

    public KaraViewData setPress_ms6(long press_ms6) {
        this.press_ms6 = press_ms6;
        return this;
    }

    @Override
    public String toString() {
        return "KaraViewData [" + " note=" + note + ", ms6=" + ms6
                + ", press_ms6=" + press_ms6 + ", bitmapType=" + bitmapType + "]";
    }

    /**
     * @param data 取出的cache对象
     * @return 当前对象
     */
    public KaraViewData reset(KaraViewData data) {
        // Copies every field of data into this object and returns this, so a cached instance can
        // be refilled in place.
        this.note = data.note;
        this.ms6 = data.ms6;
        this.press_ms6 = data.press_ms6;
        this.bitmapType = data.bitmapType;
        return this;
    }

    public KaraViewData copy(KaraViewData data) {
        // Builds a new object from the argument alone; the receiver's fields are neither read nor
        // changed.
        return new KaraViewData(data.note, data.ms6, data.press_ms6, data.bitmapType);
    }
}
