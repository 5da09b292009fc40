/*
 * A link span whose click passes its URL and stored Context to Constants.loadInterceptedUrl
 * instead of the default URLSpan view intent.
 */
package com.evtania.entity;

import android.content.Context;
import android.text.style.URLSpan;
import android.view.View;

import com.evtania.util.Constants;

/**
 * 用来拦截一些特定URL（例如，已经确定的YP播放页）
 */
public class LinkSpan extends URLSpan {
    private Context context;

    public LinkSpan(String url, Context context) {
        super(url);
        this.context = context;
    }

    /**
     * Private, so outside code can use only the two-argument constructor.
     */
    private LinkSpan(String url) {
        super(url);
    }


    @Override
    public void onClick(View widget) {

        Constants.loadInterceptedUrl(context, getURL());
    }
}
