/*
 * Opens the share popup for one music item once its details arrive. The result's title, info text,
 * title picture and share URL go to MethodPUB.showShareDialog with val$context. That context must
 * be an Activity, because showShareDialog casts it. A response without a result shows nothing.
 */
package com.evtania.util;

import android.content.Context;

import com.android.volley.Response;
import com.evtania.entity.MusicContentMusicInfo;
import com.evtania.entity.MusicInfoEntity;

import org.json.JSONException;

/**
 * 分享
 */
final class MethodPUB$15 implements Response.Listener {
    Context val$context;


    @Override
    public void onResponse(Object response) {
        shareMusicInfo((MusicContentMusicInfo) response);
    }


    public void shareMusicInfo(MusicContentMusicInfo musicContentMusicInfo) {
        MusicInfoEntity infoEntity = musicContentMusicInfo.getData().getResult();
        if (infoEntity != null) {
            final String title = infoEntity.getTitle();
            final String subTitle = infoEntity.getInfo();
            final String pic = infoEntity.getTitlepic();
            final String url = infoEntity.getShareUrl();
            MethodPUB.showShareDialog(this.val$context,title,subTitle,pic,url);
        }
    }
}
