/*
 * Callback with one method for a successful parse and one for a failed parse.
 */
package com.ralvora.piano.yp.listener;

public interface ParseYpListener {
    public void onParseSucess();
    public void onParseFail();
}
