/**
 * Stand-in for the OkHttp-backed Volley HttpStack the app's build carried next to volley (volley
 * 1.2.1 has no such class). Written from its one caller, VolleyUtil.getQueue: it runs each Volley
 * request as an okhttp3 call on the given client (so Volley shares that client's cookies, cache,
 * DNS and timeouts), mapping the method, headers and body, and hands the answer back to Volley as
 * an HttpResponse.
 */
package com.android.volley.toolbox;

import com.android.volley.AuthFailureError;
import com.android.volley.Header;
import com.android.volley.Request;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class OkHttpStack extends BaseHttpStack {

    private final OkHttpClient client;

    public OkHttpStack(OkHttpClient client) {
        if (client == null) {
            throw new IllegalArgumentException("client must not be null");
        }
        this.client = client;
    }

    @Override
    public HttpResponse executeRequest(Request<?> request, Map<String, String> additionalHeaders)
            throws IOException, AuthFailureError {
        // Volley's per-request timeout (which grows on retries) replaces the client's timeouts
        // for this call only.
        int timeoutMs = request.getTimeoutMs();
        OkHttpClient callClient = client.newBuilder()
                .connectTimeout(timeoutMs, TimeUnit.MILLISECONDS)
                .readTimeout(timeoutMs, TimeUnit.MILLISECONDS)
                .writeTimeout(timeoutMs, TimeUnit.MILLISECONDS)
                .build();

        okhttp3.Request.Builder builder = new okhttp3.Request.Builder().url(request.getUrl());

        Map<String, String> headers = request.getHeaders();
        if (headers != null) {
            for (Map.Entry<String, String> header : headers.entrySet()) {
                builder.header(header.getKey(), header.getValue());
            }
        }
        if (additionalHeaders != null) {
            for (Map.Entry<String, String> header : additionalHeaders.entrySet()) {
                builder.header(header.getKey(), header.getValue());
            }
        }

        setMethodAndBody(builder, request);

        Response response = callClient.newCall(builder.build()).execute();

        List<Header> responseHeaders = convertHeaders(response.headers());
        int statusCode = response.code();
        ResponseBody body = response.body();
        if (!hasResponseBody(request.getMethod(), statusCode) || body == null) {
            if (body != null) {
                body.close();
            }
            return new HttpResponse(statusCode, responseHeaders);
        }
        long length = body.contentLength();
        // HttpResponse takes an int length; -1 means "unknown", as Volley expects.
        int contentLength = length > Integer.MAX_VALUE ? -1 : (int) length;
        return new HttpResponse(statusCode, responseHeaders, contentLength, body.byteStream());
    }

    private static void setMethodAndBody(okhttp3.Request.Builder builder, Request<?> request)
            throws AuthFailureError {
        switch (request.getMethod()) {
            case Request.Method.DEPRECATED_GET_OR_POST:
                // Old Volley rule: a request with a body is a POST, otherwise a GET.
                byte[] postBody = request.getBody();
                if (postBody != null) {
                    builder.post(RequestBody.create(parseType(request.getBodyContentType()), postBody));
                } else {
                    builder.get();
                }
                break;
            case Request.Method.GET:
                builder.get();
                break;
            case Request.Method.DELETE:
                byte[] deleteBody = request.getBody();
                if (deleteBody != null) {
                    builder.delete(createBody(request, deleteBody));
                } else {
                    builder.delete();
                }
                break;
            case Request.Method.POST:
                builder.post(createBody(request, request.getBody()));
                break;
            case Request.Method.PUT:
                builder.put(createBody(request, request.getBody()));
                break;
            case Request.Method.HEAD:
                builder.head();
                break;
            case Request.Method.OPTIONS:
                builder.method("OPTIONS", null);
                break;
            case Request.Method.TRACE:
                builder.method("TRACE", null);
                break;
            case Request.Method.PATCH:
                builder.patch(createBody(request, request.getBody()));
                break;
            default:
                throw new IllegalStateException("Unknown method type: " + request.getMethod());
        }
    }

    /** POST, PUT and PATCH need a body in OkHttp; an absent Volley body is sent as empty. */
    private static RequestBody createBody(Request<?> request, byte[] body) {
        return RequestBody.create(parseType(request.getBodyContentType()), body != null ? body : new byte[0]);
    }

    private static MediaType parseType(String contentType) {
        return contentType == null ? null : MediaType.parse(contentType);
    }

    private static List<Header> convertHeaders(Headers headers) {
        List<Header> list = new ArrayList<>(headers.size());
        for (int i = 0; i < headers.size(); i++) {
            list.add(new Header(headers.name(i), headers.value(i)));
        }
        return list;
    }

    /** Same rule as RFC 7230 section 3.3: HEAD answers, 1xx, 204 and 304 carry no body. */
    private static boolean hasResponseBody(int requestMethod, int responseCode) {
        return requestMethod != Request.Method.HEAD
                && !(100 <= responseCode && responseCode < 200)
                && responseCode != 204
                && responseCode != 304;
    }
}
