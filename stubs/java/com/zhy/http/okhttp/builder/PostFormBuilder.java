/**
 * Stand-in for okhttputils' PostFormBuilder: a POST of form fields and files. Without files the body is
 * url-encoded; with files it is multipart/form-data (fields first, then the file parts in the order added).
 */
package com.zhy.http.okhttp.builder;

import com.zhy.http.okhttp.request.RequestCall;

import java.io.File;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;

public class PostFormBuilder {
    private String mUrl;
    private final List<String[]> mParams = new ArrayList<String[]>();
    private final List<String[]> mFiles = new ArrayList<String[]>();

    public PostFormBuilder url(String url) {
        mUrl = url;
        return this;
    }

    /** Short name of {@link #url(String)}. */
    public PostFormBuilder a(String url) {
        return url(url);
    }

    public PostFormBuilder addParams(String key, String value) {
        mParams.add(new String[]{key, value});
        return this;
    }

    /** Short name of {@link #addParams(String, String)}. */
    public PostFormBuilder a(String key, String value) {
        return addParams(key, value);
    }

    /**
     * Adds a file part: form field {@code name}, sent as {@code filename}, read from the file at {@code filePath}.
     * A null path adds nothing.
     */
    public PostFormBuilder a(String name, String filename, String filePath) {
        if (filePath != null) {
            mFiles.add(new String[]{name, filename, filePath});
        }
        return this;
    }

    public RequestCall build() {
        RequestBody body;
        if (mFiles.isEmpty()) {
            FormBody.Builder form = new FormBody.Builder();
            for (String[] p : mParams) {
                if (p[0] != null && p[1] != null) {
                    form.add(p[0], p[1]);
                }
            }
            body = form.build();
        } else {
            MultipartBody.Builder multipart = new MultipartBody.Builder().setType(MultipartBody.FORM);
            for (String[] p : mParams) {
                if (p[0] != null && p[1] != null) {
                    multipart.addFormDataPart(p[0], p[1]);
                }
            }
            for (String[] f : mFiles) {
                String type = URLConnection.guessContentTypeFromName(f[1]);
                if (type == null) {
                    type = "application/octet-stream";
                }
                multipart.addFormDataPart(f[0], f[1], RequestBody.create(MediaType.parse(type), new File(f[2])));
            }
            body = multipart.build();
        }
        return new RequestCall(new Request.Builder().url(mUrl), body);
    }

    /** Short name of {@link #build()}. */
    public RequestCall a() {
        return build();
    }
}
