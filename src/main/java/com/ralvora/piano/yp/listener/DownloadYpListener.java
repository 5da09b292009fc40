/*
 * Callback with one method for a finished download and one for a failed download.
 */
package com.ralvora.piano.yp.listener;

public interface DownloadYpListener {
    public void onDownloadSuccess();
    public void onDownloadFail();
}
