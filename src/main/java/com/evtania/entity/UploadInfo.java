/*
 * Holds a video path, title and description for an upload; the constructor sets the path and
 * title, and the description keeps its default.
 */
package com.evtania.entity;

import lib.tan8.entity.BaseEntity;

/**
 * @Description 上传短视频时需要的字段信息
 */
public class UploadInfo extends BaseEntity {

    private static final long serialVersionUID = -1806463196006781385L;

    public String mVideoPath;
    /**
     * This initializer runs before the constructor body, which then always replaces the value with
     * the title argument, even a null one.
     */
    public String mVideoTitle = "示例视频";
    public String mVideoDesc = "video";

    public UploadInfo(String path, String title) {
        mVideoPath = path;
        mVideoTitle = title;
    }

    public String getmVideoPath() {
        return mVideoPath;
    }

    /**
     * Returns this so calls can be chained.
     */
    public UploadInfo setmVideoPath(String mVideoPath) {
        this.mVideoPath = mVideoPath;
        return this;
    }

    public String getmVideoTitle() {
        return mVideoTitle;
    }

    public String getmVideoDesc() {
        return mVideoDesc;
    }
}
