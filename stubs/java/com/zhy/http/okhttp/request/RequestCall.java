/**
 * Stand-in for okhttputils' RequestCall: runs one built request asynchronously with okhttp3. A response
 * whose code is not 2xx, a failed parse and a network failure go to onError; otherwise the parsed result goes
 * to onResponse. Callbacks come on the main thread; a cancelled call reports nothing.
 */
package com.zhy.http.okhttp.request;

import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.Callback;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;
import okio.Sink;

public class RequestCall {
    private final Request.Builder mRequestBuilder;
    private final RequestBody mBody;
    private Call mCall;

    public RequestCall(Request.Builder requestBuilder, RequestBody body) {
        mRequestBuilder = requestBuilder;
        mBody = body;
    }

    /**
     * No onBefore or onAfter callback is made around the request, unlike okhttputils, which calls
     * both.
     */
    public void execute(final Callback callback) {
        final OkHttpUtils utils = OkHttpUtils.getInstance();
        Request request;
        if (mBody != null) {
            RequestBody body = callback == null ? mBody : new ProgressBody(mBody, callback, utils);
            request = mRequestBuilder.post(body).build();
        } else {
            request = mRequestBuilder.build();
        }
        mCall = utils.getOkHttpClient().newCall(request);
        mCall.enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                sendError(utils, callback, call, e);
            }

            @Override
            @SuppressWarnings("unchecked")
            public void onResponse(Call call, Response response) {
                try {
                    // A cancelled call gets no callback here (sendError skips it too), while
                    // okhttputils reports it to onError as an IOException.
                    if (call.isCanceled()) {
                        return;
                    }
                    if (!response.isSuccessful()) {
                        sendError(utils, callback, call, new IOException("request failed, response code: " + response.code()));
                        return;
                    }
                    if (callback == null) {
                        return;
                    }
                    final Object result = callback.parseNetworkResponse(response);
                    utils.runOnMain(new Runnable() {
                        @Override
                        public void run() {
                            callback.onResponse(result);
                        }
                    });
                } catch (Exception e) {
                    sendError(utils, callback, call, e);
                } finally {
                    if (response.body() != null) {
                        response.body().close();
                    }
                }
            }
        });
    }

    /** Short name of {@link #execute(Callback)}. */
    public void b(Callback callback) {
        execute(callback);
    }

    public void cancel() {
        if (mCall != null) {
            mCall.cancel();
        }
    }

    private static void sendError(OkHttpUtils utils, final Callback callback, final Call call, final Exception e) {
        if (callback == null || call.isCanceled()) {
            return;
        }
        utils.runOnMain(new Runnable() {
            @Override
            public void run() {
                callback.onError(call, e);
            }
        });
    }

    /** Wraps a request body to report how much of it has been written. */
    private static final class ProgressBody extends RequestBody {
        private final RequestBody mDelegate;
        private final Callback mCallback;
        private final OkHttpUtils mUtils;

        ProgressBody(RequestBody delegate, Callback callback, OkHttpUtils utils) {
            mDelegate = delegate;
            mCallback = callback;
            mUtils = utils;
        }

        @Override
        public MediaType contentType() {
            return mDelegate.contentType();
        }

        @Override
        public long contentLength() throws IOException {
            return mDelegate.contentLength();
        }

        @Override
        public void writeTo(BufferedSink sink) throws IOException {
            final long total = contentLength();
            Sink counting = new ForwardingSink(sink) {
                private long written;

                @Override
                public void write(Buffer source, long byteCount) throws IOException {
                    super.write(source, byteCount);
                    written += byteCount;
                    if (total > 0) {
                        final float progress = written * 1.0f / total;
                        mUtils.runOnMain(new Runnable() {
                            @Override
                            public void run() {
                                mCallback.inProgress(progress);
                            }
                        });
                    }
                }
            };
            BufferedSink buffered = Okio.buffer(counting);
            mDelegate.writeTo(buffered);
            buffered.flush();
        }
    }
}
