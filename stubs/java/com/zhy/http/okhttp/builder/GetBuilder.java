/** Stand-in for okhttputils' GetBuilder: collects the URL of a GET request and builds its {@link RequestCall}. */
package com.zhy.http.okhttp.builder;

import com.zhy.http.okhttp.request.RequestCall;

import okhttp3.Request;

public class GetBuilder {
    private String mUrl;

    public GetBuilder url(String url) {
        mUrl = url;
        return this;
    }

    /** Short name of {@link #url(String)}. */
    public GetBuilder a(String url) {
        return url(url);
    }

    public RequestCall build() {
        return new RequestCall(new Request.Builder().url(mUrl).get(), null);
    }

    /** Short name of {@link #build()}. */
    public RequestCall a() {
        return build();
    }
}
