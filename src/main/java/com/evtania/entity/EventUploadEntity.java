/*
 * Reports transfer progress as an offset and a max, tagged UPLOAD or DOWNLOAD. newEntity and the
 * chaining setters build one, e.g.
 * newEntity().setType(UploadType.UPLOAD).setOffset(512).setMax(2048).
 */
package com.evtania.entity;

public class EventUploadEntity {
    public enum UploadType {
        UPLOAD, DOWNLOAD
    }

    /**
     * Nothing keeps offset within 0..max. Both are long, so sizes past 2 GB fit.
     */
    public long offset;
    public long max;
    public UploadType type;

    public long getOffset() {
        return offset;
    }

    public EventUploadEntity setOffset(long offset) {
        this.offset = offset;
        return this;
    }

    public long getMax() {
        return max;
    }

    public EventUploadEntity setMax(long max) {
        this.max = max;
        return this;
    }

    public UploadType getType() {
        return type;
    }

    public EventUploadEntity setType(UploadType type) {
        this.type = type;
        return this;
    }

    public static EventUploadEntity newEntity() {
        return new EventUploadEntity();
    }
}
