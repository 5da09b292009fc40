/** Stand-in for the Tencent X5 web core's DownloadListener: told when a page link is a download. */
package com.tencent.smtt.sdk;

public interface DownloadListener {
    void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength);
}
