/*
 * Flips the collected state of one music item once its details arrive. A result whose iscollect is
 * "1" counts as collected, and toggleMusicCollect is called with the opposite value and practice
 * set to true. It uses the context, yid and handler held in the fields. A response without a
 * result does nothing.
 */
package com.evtania.util;

import android.content.Context;
import android.os.Handler;

import com.android.volley.Response;
import com.evtania.entity.MusicContentMusicInfo;
import com.evtania.entity.MusicInfoEntity;

import org.json.JSONException;

/**
 * 收藏
 */
final class MethodPUB$13 implements Response.Listener {
    /**
     * Filled in before the listener goes to a request, and read only when a response arrives.
     */
    Context val$context;
    String val$yid;
    Handler val$handler;

    @Override
    public void onResponse(Object response) {
        handleMusicInfo((MusicContentMusicInfo) response);
    }


    public void handleMusicInfo(MusicContentMusicInfo musicContentMusicInfo) {
        MusicInfoEntity infoEntity = musicContentMusicInfo.getData().getResult();
        if (infoEntity != null) {
            final String iscollect = infoEntity.getIscollect();
            final boolean isCollect = "1".equals(iscollect) ? true : false;
            MethodPUB.toggleMusicCollect(this.val$context, this.val$yid, !isCollect, true, this.val$handler);
        }
    }
}
