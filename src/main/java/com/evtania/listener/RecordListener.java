package com.evtania.listener;

/**
 * Told by the capture view when the user ends a recording.
 */
public interface RecordListener {

	void stopRecording();
}
