/*
 * Joins the download and parse callbacks, so one listener receives all four outcomes.
 */
package com.ralvora.piano.yp.listener;

public interface GetYpListener extends DownloadYpListener,ParseYpListener{
}
