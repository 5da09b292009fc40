/*
 * Drives a MIDI keyboard over a USB MIDI output device from one shared singleton. It routes note
 * on/off to channel argument 14, 15 or both, depending on the tone mode last chosen by the
 * play*Tone methods. It identifies the keyboard type from incoming sysex replies and uses that
 * type to pick the key-light, light-code and ping messages. A static Timer posts to a main-thread
 * Handler every 3 seconds, which resends the sustain pedal state while playing. Connect and
 * disconnect events are passed on to registered listeners.
 */
package com.lorlenor.midi;

import android.annotation.SuppressLint;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.lorlenor.control.player.Player;
import com.lorlenor.control.sound.SoundConstant;
import com.lorlenor.control.sound.SoundManager;
import com.lorlenor.control.sound.ToneMessageManager;
import com.evtania.entity.Midi;
import com.evtania.entity.MidiSignal;
import com.evtania.entity.Pedal;
import com.evtania.entity.TestMsg;
import com.evtania.util.Logger;
import com.evtania.util.SPUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import jp.selronia.driver.midi.device.MidiOutputDevice;

import lib.tan8.util.ConfigUtil;
import lib.tan8.util.TanDebug;

import org.greenrobot.eventbus.EventBus;

public class MidiManager {
	/**
	 * Set by onConnected and by any sysex whose second byte is 0x4d, and cleared by
	 * onDisconnected.
	 */
	public boolean connected = false;

	public interface OnConnectChangeListener {
		void onMidiDisconnect();

		void onMidiNoteRecive();
	}

	/**
	 * Holds the treble and bass light codes and sends them through the singleton. Call init before
	 * applyLightCode, or both codes are still 0.
	 */
	public static class PianoKeyLight {
		private static byte defaultLightCode = 0x1e;
		private static byte lightCode;
		private static byte bassLightCode;

		public static byte getDefaultLightCode() {
			return defaultLightCode;
		}

		public static byte getLightCode() {
			return lightCode;
		}

		public static void init() {
			// The config value, with 0x1e as its fallback, becomes the default for both saved
			// codes read below.
			defaultLightCode = (byte) ConfigUtil.getInteger("piano_player", "lightcode", defaultLightCode);
			lightCode = (byte) SPUtil.getIntWithDefault("lightcode", defaultLightCode);
			bassLightCode = (byte) SPUtil.getIntWithDefault("lightcode", defaultLightCode);
		}

		public static void applyLightCode() {
			MidiManager.getInstance().sendLightCode(MidiManager.getOutputDevice(), lightCode, bassLightCode);
		}

		/**
		 * Only the treble code is persisted; the bass code is kept in memory and sent along with
		 * it.
		 */
		public static void setLightCode(byte lightCodeTreble, byte lightCodeBass) {
			lightCode = lightCodeTreble;
			bassLightCode = lightCodeBass;
			SPUtil.putInt("lightcode", lightCodeTreble);
			MidiManager.getInstance().sendLightCode(MidiManager.getOutputDevice(), lightCode, bassLightCode);
		}
	}

	private static class MidiManagerSingletonHolder {
		private static MidiManager instance = new MidiManager();
	}

	/**
	 * True when the device model string contains either of the two listed substrings.
	 */
	public static boolean isMiModel = Build.MODEL.contains("MI 4C") || Build.MODEL.contains("MI NOTE");
	private static float velocity = 1;
	private static boolean logEnabled = false;
	private static ToneMessageManager toneMessageManager = new ToneMessageManager();
	/**
	 * Chosen by playSingleTone (1), playDoubleTone (2) or playTripleTone (3), and read by noteOn
	 * and noteOff to route notes.
	 */
	private static int channelMode = 1;
	/**
	 * Split pitch for mode 3, reloaded from preferences on every getInstance call and saved by
	 * setResizeProgress.
	 */
	public static int resizeDivide = 26;
	private static boolean sending = false;
	private static boolean pedalEnabled = false;
	private static boolean tonePiano = true;
	/**
	 * Set to 1 through 4 by handleSysex, raised from -1 to 0 by onConnected, and reset to -1 on
	 * disconnect.
	 */
	public int deviceType = -1; // device type: -1=unknown, 0=default,
	public int deviceCode;
	/**
	 * Lets the debug branch of handleSysex post only the first formatted sysex message.
	 */
	boolean firstMsgPending = true;
	List<OnConnectChangeListener> listeners = new ArrayList<OnConnectChangeListener>();
	private int counter = 1; // ping/pong counter
	private String tag = MidiManager.class.getSimpleName(); // TAG
	private static Timer timer;

	/**
	 * Runs on the main looper so the pedal resend triggered from the Timer thread happens on the
	 * UI thread.
	 */
	private static Handler handler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 0:
				if (TanDebug.mIsDebug) {
					String str = "isSend:" + sending + "  detail:" + (Player.playing && getInstance().connected && sending) + "   isPlaying:"
							+ Player.playing + "   tonepiano:"
							+ tonePiano + "   connect:" + getInstance().connected;
					TestMsg tm = new TestMsg();
					tm.msg = str;
					EventBus.getDefault().post(tm);
				}
				// Pedal messages go out only while a piece plays, a keyboard is connected and
				// sending is on.
				if (Player.playing && getInstance().connected && sending) {
					sendPedal();
				}
				break;
			}
		}
	};

	/**
	 * Each call reloads resizeDivide and velocity from preferences, so a value changed without
	 * being saved is replaced at the next call.
	 */
	public static MidiManager getInstance() {
		resizeDivide = SPUtil.getIntWithDefault("mResizeDivide", 26);
		velocity = SPUtil.getFloat("m_velocityArgs", 1.0f);
		return MidiManagerSingletonHolder.instance;
	}

	private MidiManager() {
		super();
	}

	/**
	 * Scales the requested velocity by the stored multiplier and truncates it; for example, 80 at
	 * multiplier 1.5 sends 120. A null device sends nothing.
	 */
	public void noteOn(MidiOutputDevice midiDevice, int pitch, int velocityArgs) {
		if (logEnabled) {
			Logger.logToFileWhenEnabled(tag, "sendMidiNoteOn  midiDevice==null:" + String.valueOf(midiDevice == null));
		}
		if (midiDevice == null) {
			if (logEnabled)
				Logger.logToFileWhenEnabled(tag, "sendMidiNoteOn  midiDevice==null: return ");
			return;
		}
		if (channelMode == 1) {
			midiDevice.sendMidiNoteOn(0, 14, pitch, (int) (velocityArgs * velocity));
		} else if (channelMode == 2) {
			midiDevice.sendMidiNoteOn(0, 14, pitch, (int) (velocityArgs * velocity));
			midiDevice.sendMidiNoteOn(0, 15, pitch, (int) (velocityArgs * velocity));
		} else if (channelMode == 3) {
			// With the default split of 26, pitch 25 goes to 14 and pitch 26 goes to 15.
			if (pitch < resizeDivide)
				midiDevice.sendMidiNoteOn(0, 14, pitch, (int) (velocityArgs * velocity));
			else
				midiDevice.sendMidiNoteOn(0, 15, pitch, (int) (velocityArgs * velocity));
		}
	}

	public static float getVelocity() {
		return velocity;
	}

	/**
	 * Steps by 0.1 up to a cap of 2.0 and saves the result, so getInstance reloads it.
	 */
	public static float increaseVelocity() {
		velocity += 0.1;
		if (velocity > 2.0f) {
			velocity = 2.0f;
		}
		SPUtil.putFloat("m_velocityArgs", velocity);
		return velocity;
	}

	public static float decreaseVelocity() {
		velocity -= 0.1;
		// Below 0.15 the value snaps to 0.1, so stepping down from 0.2 settles at 0.1, the floor.
		if (velocity < 0.15) {
			velocity = 0.1f;
		}
		SPUtil.putFloat("m_velocityArgs", velocity);
		return velocity;
	}

	public void noteOff(MidiOutputDevice midiDevice, int pitch, int velocityArgs) {
		if (midiDevice == null) {
			return;
		}
		if (channelMode == 1) {
			midiDevice.sendMidiNoteOff(0, 14, pitch, (int) (velocityArgs * velocity));
		} else if (channelMode == 2) {
			midiDevice.sendMidiNoteOff(0, 14, pitch, (int) (velocityArgs * velocity));
			midiDevice.sendMidiNoteOff(0, 15, pitch, (int) (velocityArgs * velocity));
		} else if (channelMode == 3) {
			// same split as noteOn, so the note is released on the channel it was started on
			if (pitch < resizeDivide)
				midiDevice.sendMidiNoteOff(0, 14, pitch, (int) (velocityArgs * velocity));
			else
				midiDevice.sendMidiNoteOff(0, 15, pitch, (int) (velocityArgs * velocity));
		}

	}

	public int getDeviceType() {
		return deviceType;
	}

	public static boolean needsReset = false;

	/**
	 * 停止播放
	 */
	public void stop() {
		// Refreshes the output before silencing every note, so the all-notes-off goes to the
		// current device.
		ensureToneManager();
		if (toneMessageManager != null) {
			toneMessageManager.allNotesOff();
		}
	}

	/**
	 * Sends the device-specific key light message for one key.
	 */
	public void sendAftertouch(MidiOutputDevice midiDevice, int pitch, int color, int velocityNote) {
		if (midiDevice == null) {
			return;
		}
		// A pending reset clears all 108 keys once, before the first light message that follows
		// it.
		if (needsReset) {
			resetAllKeys(midiDevice);
			needsReset = false;
		}
		switch (deviceType) {
		case 1:
			// Type 1 uses polyphonic aftertouch value 2 for a press and 3 for a release; a
			// negative velocityNote sends nothing.
			if (velocityNote >= 1) {
				midiDevice.sendMidiPolyphonicAftertouch(0, 0, pitch, 2);
			} else if (velocityNote == 0) { // release
				midiDevice.sendMidiPolyphonicAftertouch(0, 0, pitch, 3);
			}
			break;
		case 2: {
			// Every sysex type uses the same pattern: 0x11 marks a release and 0x01 any other
			// velocity.
			byte col = (velocityNote == 0 ? (byte) 0x11 : (byte) 0x01);
			final byte[] sysexMsg1 = { (byte) 0xF0, (byte) 0x4D, (byte) 0x4C, (byte) 0x4C, (byte) 0x45, (byte) pitch, col, (byte) 0xF7 };
			EventBus.getDefault().post(MidiSignal.getSignal(sysexMsg1));
			midiDevice.sendMidiSystemExclusive(0, sysexMsg1);
			break;
		}
		case 3:
			// Type 3 shifts pitch down by 23 before sending; for example, pitch 60 goes out as 37.
			pitch = pitch - 23;
			velocityNote = velocityNote == 0 ? 0x11 : 0x01;
			final byte[] sysexMsg2 = { (byte) 0xF0, (byte) 0x4D, (byte) 0x4C, (byte) 0x4E, (byte) 0x45, (byte) pitch, (byte) velocityNote, (byte) 0xF7 };
			EventBus.getDefault().post(MidiSignal.getSignal(sysexMsg2));
			midiDevice.sendMidiSystemExclusive(0, sysexMsg2);
			break;
		case 4:
			final byte[] sysexMsg3 = { (byte) 0xF0, (byte) 0x4D, (byte) 0x4F, (byte) 0x4F, (byte) 0x45, (byte) pitch,
					(velocityNote == 0 ? (byte) 0x11 : (byte) 0x01), (byte) 0xF7 };
			EventBus.getDefault().post(MidiSignal.getSignal(sysexMsg3));
			midiDevice.sendMidiSystemExclusive(0, sysexMsg3);
			break;
		}
	}

	/**
	 * Only device types 3 and 4 get a light-code message; all other types are left unchanged.
	 */
	private void sendLightCode(MidiOutputDevice midiDevice, byte code, byte code2) {
		if (midiDevice == null) {
			return;
		}
		switch (deviceType) {
		case 3:
			final byte[] sysexMsg2 = { (byte) 0xF0, (byte) 0x4D, (byte) 0x4C, (byte) 0x4E, (byte) 0x7E, code, code2,
					(byte) 0xF7 };
			EventBus.getDefault().post(MidiSignal.getSignal(sysexMsg2));
			midiDevice.sendMidiSystemExclusive(0, sysexMsg2);
			break;
		case 4:
			final byte[] sysexMsg3 = { (byte) 0xF0, (byte) 0x4D, (byte) 0x4F, (byte) 0x4F, (byte) 0x7E, code, code2,
					(byte) 0xF7 };
			EventBus.getDefault().post(MidiSignal.getSignal(sysexMsg3));
			midiDevice.sendMidiSystemExclusive(0, sysexMsg3);
			break;
		}
	}

	/**
	 * Each device type clears a key with a pair of messages (values 0 then 0x10, or aftertouch 0
	 * then 1), and each sysex is also posted to the EventBus.
	 */
	public void resetKey(MidiOutputDevice midiDevice, int pitch) {
		if (midiDevice == null) {
			return;
		}
		switch (deviceType) {
		case 1:
			midiDevice.sendMidiPolyphonicAftertouch(0, 0, pitch, 0);
			midiDevice.sendMidiPolyphonicAftertouch(0, 0, pitch, 1);
			break;
		case 2: // reset keys for mayga
		{
			final byte[] sysexMsg1 = { (byte) 0xF0, (byte) 0x4D, (byte) 0x4C, (byte) 0x4C, (byte) 0x45, (byte) pitch, (byte) 0x00, (byte) 0xF7 };
			final byte[] sysexMsg2 = { (byte) 0xF0, (byte) 0x4D, (byte) 0x4C, (byte) 0x4C, (byte) 0x45, (byte) pitch, (byte) 0x10, (byte) 0xF7 };
			EventBus.getDefault().post(MidiSignal.getSignal(sysexMsg1));
			EventBus.getDefault().post(MidiSignal.getSignal(sysexMsg2));
			midiDevice.sendMidiSystemExclusive(0, sysexMsg1);
			midiDevice.sendMidiSystemExclusive(0, sysexMsg2);
			break;
		}
		case 3:
			// The shifted pitch is also what the type-4 messages below carry when type 3 falls
			// through.
			pitch = pitch - 23;
			final byte[] sysexMsg1 = { (byte) 0xF0, (byte) 0x4D, (byte) 0x4C, (byte) 0x4E, (byte) 0x45, (byte) pitch, (byte) 0x00, (byte) 0xF7 };
			final byte[] sysexMsg2 = { (byte) 0xF0, (byte) 0x4D, (byte) 0x4C, (byte) 0x4E, (byte) 0x45, (byte) pitch, (byte) 0x10, (byte) 0xF7 };
			EventBus.getDefault().post(MidiSignal.getSignal(sysexMsg1));
			EventBus.getDefault().post(MidiSignal.getSignal(sysexMsg2));
			midiDevice.sendMidiSystemExclusive(0, sysexMsg1);
			midiDevice.sendMidiSystemExclusive(0, sysexMsg2);
			// no break: the mj reset messages below are sent as well
		case 4: // reset mj keys
			final byte[] msg1 = { (byte) 0xF0, (byte) 0x4D, (byte) 0x4F, (byte) 0x4F, (byte) 0x45, (byte) pitch, (byte) 0x00, (byte) 0xF7 };
			final byte[] msg2 = { (byte) 0xF0, (byte) 0x4D, (byte) 0x4F, (byte) 0x4F, (byte) 0x45, (byte) pitch, (byte) 0x10, (byte) 0xF7 };
			EventBus.getDefault().post(MidiSignal.getSignal(msg1));
			EventBus.getDefault().post(MidiSignal.getSignal(msg2));
			midiDevice.sendMidiSystemExclusive(0, msg1);
			midiDevice.sendMidiSystemExclusive(0, msg2);
			break;
		}
	}

	/**
	 * Covers pitches 0 through 107, one resetKey call each.
	 */
	public void resetAllKeys(MidiOutputDevice midiDevice) {
		if (midiDevice == null) {
			return;
		}
		int pitch = 0; // key pitch
		// reset all keys
		for (int i = 0; i < 108; i++, pitch++) {
			resetKey(midiDevice, pitch);
		}
	}

	/**
	 * Every key gets a press and then a release message, so all keys end in the released state.
	 */
	public void sendAftertouchAll(MidiOutputDevice midiDevice, int color) {
		if (midiDevice == null) {
			return;
		}
		int pitch = 0; // key pitch
		// light and then clear every key
		for (int i = 0; i < 108; i++, pitch++) {
			sendAftertouch(midiDevice, pitch, color, 1);
			sendAftertouch(midiDevice, pitch, color, 0);
		}
	}

	public void sendPing(MidiOutputDevice midiDevice) {
		if (midiDevice == null) {
			return;
		}
		final byte[] sysexMsgPing = { (byte) 0xF0, (byte) 0x50, (byte) 0x00, (byte) 0xF7 };
		final byte[] sysexMsgPong = { (byte) 0xF0, (byte) 0x50, (byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0xF7 };
		// Starting from counter 1, the first unidentified ping is the longer pong message, then
		// ping, pong and so on.
		if (deviceType == -1 || deviceType == 0) {
			// device not identified yet: send ping and pong alternately
			if ((counter % 2) == 0) {
				midiDevice.sendMidiSystemExclusive(0, sysexMsgPing);
			} else {
				midiDevice.sendMidiSystemExclusive(0, sysexMsgPong);
			}
			counter++;
		} else {
			// Identified types get a fixed message; type 1 receives the short form and types 2 to
			// 4 the long form.
			switch (deviceType) {
			case 1:
				midiDevice.sendMidiSystemExclusive(0, sysexMsgPing);
				break;
			case 2:
			case 3:
			case 4:
				midiDevice.sendMidiSystemExclusive(0, sysexMsgPong);
				break;
			}
		}
	}

	@SuppressLint("DefaultLocale")
	public synchronized void handleSysex(byte[] sysex) {
		if (sysex[0] != (byte) 0xf0) { // not a sysex message, ignore this
										// message
			return;
		}

		String s = "";

		// The third byte selects the device type; the 0x4C branch also reads indexes 3 and 5, so
		// the message needs at least six bytes.
		if (sysex[1] == (byte) 0x4d) {
			byte id1 = sysex[2];

			if (id1 == (byte) 0x4d) {
				deviceType = 1;
				s = "bsm";
			} else if (id1 == (byte) 0x4e) {
				deviceType = 3;
				s = "xxj";
			} else if (id1 == (byte) 0x4C) {
				byte id2 = sysex[5];
				byte id3 = sysex[3];
				deviceCode = id2;
				deviceType = 2;
				if (id3 == (byte) 0x4c) {
					s = "ams";
				} else if (id3 == (byte) 0x4e) {
					s = "ld";
				}
			} else if (id1 == (byte) 0x4f) {
				// Type 4 is accepted only while the config flag is 1, which is its default, and
				// the fourth byte also matches.
				boolean mayga = ConfigUtil.getInteger("piano", "mayga", 1) == 1;
				if (mayga && sysex[3] == (byte) 0x4f) {
					deviceType = 4;
					s = "mj";
				}
			}

			// Marked connected for any message with this second byte, even when no type was
			// matched.
			connected = true;
		}

		if (TanDebug.mIsDebug) {
			String str = Logger.formatBytes(sysex);
			if (!TextUtils.isEmpty(str) && firstMsgPending) {
				Midi m = new Midi();
				firstMsgPending = false;
				m.msg = str + " 美嘉?:" + s;
				EventBus.getDefault().post(m);
			}

		}
	}

	public void onConnected() {
		connected = true;
		// Keeps a type already identified from sysex, and lifts only the unknown -1 to 0.
		if (deviceType == -1) {
			deviceType = 0;
		}
		// Connect is reported through onMidiNoteRecive, the only callback the interface offers for
		// it.
		for (OnConnectChangeListener listener : listeners) {
			listener.onMidiNoteRecive();
		}
	}

	public void onDisconnected() {
		if (logEnabled) {
			Logger.info("MidiManager", "连接已经断开");
		}
		connected = false;
		// Returning to -1 puts sendPing back into alternating mode until the keyboard replies
		// again.
		deviceType = -1;
		for (OnConnectChangeListener listener : listeners) {
			listener.onMidiDisconnect();
		}
	}

	public void playSingleTone(byte program) {
		// Sets the channel mode before sending the tone, so later notes are routed to match the
		// tone.
		channelMode = 1;
		ensureToneManager();
		toneMessageManager.sendProgram(program);
	}

	public void playDoubleTone(byte tone1, byte tone2) {
		channelMode = 2;
		ensureToneManager();
		toneMessageManager.sendTone(tone1, tone2);
	}

	public void playTripleTone(byte tone1, byte tone2) {
		channelMode = 3;
		ensureToneManager();
		// Passes the current split pitch as a byte; it must match the split noteOn uses in mode 3.
		toneMessageManager.sendVoice(tone1, tone2, (byte) resizeDivide);
	}

	/**
	 * Creates the tone manager only if it is missing, but refreshes its output on every call.
	 */
	private static void ensureToneManager() {
		if (toneMessageManager == null)
			toneMessageManager = new ToneMessageManager();
		toneMessageManager.refreshOutput();
	}

	public static MidiOutputDevice getOutputDevice() {
		// The output is refreshed only when the manager is first created; otherwise the cached
		// output is returned.
		if (toneMessageManager == null)
			ensureToneManager();
		return toneMessageManager.getOutput();
	}

	/**
	 * Stores the split key picked by the resize progress (1 to 52).
	 * 
	 * @param progress
	 */
	public void setResizeProgress(int progress) {
		int index = progress - 1;
		// Progress values outside 1 to 52 are ignored and leave the stored split unchanged.
		if (index >= 0 && index <= 51) {
			resizeDivide = SoundConstant.keyCodesA[index];
			SPUtil.putInt("mResizeDivide", resizeDivide);
			SPUtil.putInt("mResizeProgress", progress);
		}
	}

	public static void setSending(boolean isSend) {
		sending = isSend;
	}

	public static void setPedal(boolean isPedal) {
		// Also sets the sustain in SoundManager right away; the keyboard gets the new state at the
		// next timer tick.
		pedalEnabled = isPedal;
		SoundManager.setSustain(isPedal);
	}

	public void startTimer() {
		// The timer is static and created only once, so repeated calls do not add more 3-second
		// schedules.
		if (timer == null) {
			timer = new Timer();
			timer.schedule(new TimerTask() {

				@Override
				public void run() {
					onTimerTick();
				}
			}, 3 * 1000, 3 * 1000);
		}
	}

	public void onTimerTick() {
		// 主线程
		android.os.Message message = android.os.Message.obtain();
		message.what = 0;
		handler.sendMessage(message);
	}

	private static void sendPedal() {
		// Sends sustain only when both the piano tone flag and the pedal flag are set.
		boolean needSend = tonePiano && pedalEnabled;
		MidiOutputDevice midioutputdevice = getOutputDevice();
		if (midioutputdevice == null)
			return;
		if (TanDebug.mIsDebug) {
			Pedal p = new Pedal();
			p.isPedal = needSend;
			EventBus.getDefault().post(p);
		}
		// Controller 64 is the standard MIDI sustain pedal; 127 holds it down and 0 releases it,
		// on both note channels.
		byte pedalFlag = (byte) (needSend ? 127 : 0);
		midioutputdevice.sendMidiControlChange(0, 14, 64, pedalFlag);
		midioutputdevice.sendMidiControlChange(0, 15, 64, pedalFlag);
	}

	public void addOnConnectChangeListener(OnConnectChangeListener listener) {
		listeners.add(listener);
	}

	public void removeOnConnectChangeListener(OnConnectChangeListener listener) {
		// Removing a listener that was never added only returns false; any exception is dropped.
		try {
			listeners.remove(listener);
		} catch (Exception e) {
		}
	}

}
