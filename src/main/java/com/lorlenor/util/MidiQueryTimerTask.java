/*
 * Timer task whose every run sends a ping through MidiManager to PianoInterfaceManager's current
 * output device.
 */
package com.lorlenor.util;

import com.lorlenor.global.PianoInterfaceManager;
import com.lorlenor.midi.MidiManager;

import java.util.TimerTask;

/**
 * midi电子琴连接设备轮询
 */
public class MidiQueryTimerTask extends TimerTask {
	@Override
	public void run() {
		MidiManager.getInstance().sendPing(PianoInterfaceManager.getOutputDevice());
	}
}
