/**
 * Stand-in for the binder interface of Raph Levien's Android synthesizer service
 * (com.levien.synthesizer): what a client gets in onServiceConnected when it binds in process.
 */
package com.levien.synthesizer.android;

public interface SynthesizerBinder {
    SynthesizerService getService();
}
