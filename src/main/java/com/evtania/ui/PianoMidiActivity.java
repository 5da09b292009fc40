/*
 * Base activity that takes USB MIDI callbacks from the driver superclass and passes them to a
 * connect delegate, an EntryActivityMidiListener and the MidiManager singleton. The driver
 * callbacks only post Messages to a Handler, and the message code (0 to 4, or 1001) picks the
 * branch in handleMessage, so listener and MidiManager work runs on the Handler's thread. initData
 * registers this activity with PianoInterfaceManager, runs a version check and starts a Timer that
 * posts a ping every 2 seconds; onDestroy cancels that timer and clears the registration.
 * Alarm-stream audio focus is requested on each attach and detach, and requested again whenever it
 * is lost.
 */
package com.evtania.ui;

import android.content.Context;
import android.content.res.Configuration;
import android.hardware.usb.UsbDevice;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.widget.Toast;

import com.lorlenor.global.PianoInterfaceManager;
import com.lorlenor.listener.EntryActivityMidiListener;
import com.lorlenor.midi.MidiManager;
import com.tan.R;
import com.evtania.entity.MidiOnMessage;
import com.evtania.entity.MidiSystemExMessage;
import com.evtania.listener.OnPianoConnectDelegate;
import com.evtania.listener.OnPianoConnectListener;
import com.evtania.util.Logger;

import java.util.Timer;
import java.util.TimerTask;

import jp.selronia.driver.midi.activity.AbstractSingleMidiActivity;
import jp.selronia.driver.midi.device.MidiInputDevice;
import jp.selronia.driver.midi.device.MidiOutputDevice;
import jp.selronia.driver.midi.listener.I_PlayerInteractionListener;

import lib.tan8.ui.ActivityStack;
import lib.tan8.update.UpdateManger;

@SuppressWarnings("deprecation")
public abstract class PianoMidiActivity extends AbstractSingleMidiActivity implements AudioManager.OnAudioFocusChangeListener,
        OnPianoConnectListener, I_PlayerInteractionListener {

    public static final String
        mTag = "PianoMidiActivity";

    public String name = null;
    /**
     * Time in milliseconds of the last back press that showed the exit toast. Starting at 0 means
     * the first press is always more than 2000 ms later, so it only shows the toast.
     */
    private long lastBackPressTime = 0;

    /**
     * Gets note, attach and detach events from handleMessage and is set through setMidiListener.
     * While it is null, those events still reach MidiManager.
     */
    public EntryActivityMidiListener midiListener = null;

    /**
     * Gets only attach and detach events. It is set through setListener and may be null.
     */
    private OnPianoConnectDelegate connectDelegate;
    private AudioManager audioManager;

    /**
     * Created in initData. It must be cancelled in onDestroy, or its thread keeps posting pings
     * after the activity is gone.
     */
    private Timer timer;
    // 定时查询MIDI输出设备
    class MidiQueryTimerTask extends TimerTask {
		@Override
		public void run() {
			handler.sendMessage(handler.obtainMessage(1001));
		}
    	
    }
    @Override
    public void initData() {
    	
		audioManager = (AudioManager) PianoMidiActivity.this.getSystemService(Context.AUDIO_SERVICE);
    	
        UpdateManger mUpdate = new UpdateManger(PianoMidiActivity.this);
        mUpdate.checkVersion(false);

        // The delay of 0 sends the first ping at once; after that, one ping goes every 2000 ms
        // until onDestroy cancels the timer.
        timer = new Timer();
        timer.schedule(new MidiQueryTimerTask(), 0, 2000);
        PianoInterfaceManager.setPianoMidiDelegate(this);
    }
    
    /**
     * The device from the last attach message. Code 1 sets it back to null, so it is null while no
     * piano is attached.
     */
    private UsbDevice attachedDevice = null;
    /**
     * Message codes: 0 attach, 1 detach, 2 note off (arg1 note, arg2 velocity), 3 note on (obj
     * MidiOnMessage), 4 system exclusive (obj MidiSystemExMessage), 1001 ping. It is built in a
     * field initializer, so it is bound to the looper of the thread that creates the activity.
     */
    private Handler handler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) 
			{

			// Detach: msg.obj is the UsbDevice passed to onDeviceDetached. attachedDevice is
			// cleared before the delegate and the listener are told.
			case 1:
				if (audioManager!=null)
					audioManager.requestAudioFocus(PianoMidiActivity.this, AudioManager.STREAM_ALARM, AudioManager.AUDIOFOCUS_GAIN);
				attachedDevice = null;
				if (connectDelegate!=null)
				{
					connectDelegate.onDeviceDetached((UsbDevice) msg.obj);
				}
			    if (midiListener!=null)
			    {
			    	midiListener.onDeviceDetached((UsbDevice) msg.obj);
			    }
				break;

			// Attach: the device is stored and MidiManager is marked connected before either the
			// delegate or the listener hears of it.
			case 0:
				if (audioManager!=null)
					audioManager.requestAudioFocus(PianoMidiActivity.this, AudioManager.STREAM_ALARM, AudioManager.AUDIOFOCUS_GAIN);
				attachedDevice = (UsbDevice) msg.obj;
				MidiManager.getInstance().onConnected();
				if (connectDelegate!=null)
				{
					connectDelegate.onDeviceAttached((UsbDevice) msg.obj);
				}
			    if (midiListener!=null)
			    {
			    	midiListener.onDeviceAttached(attachedDevice);
			    }
				break;
			// Pings whatever output device the superclass reports at the moment the timer message
			// is handled.
			case 1001:
		    	MidiManager.getInstance().sendPing(PianoMidiActivity.this.getMidiOutputDevice());
				break;
			// Every incoming note and system exclusive message also calls onConnected, so any MIDI
			// traffic counts as a live connection. The listener gets a null device and 0 for cable
			// and trackid.
			case 2:
				MidiManager.getInstance().onConnected();
			    if (midiListener!=null)
			    {
					midiListener.onMidiNoteOff(null, 0, msg.arg1, msg.arg2, 0);
			    }
				break;
			case 3:
				MidiManager.getInstance().onConnected();
				MidiOnMessage om = (MidiOnMessage)msg.obj;
			    if (midiListener!=null)
			    {
					midiListener.onMidiNoteOn(om.mMidiInputDevice,0, om.trackid,om.note, om.vol);
			    }
				break;
			// System exclusive bytes go only to MidiManager.handleSysex; midiListener is not told.
			case 4:
			    MidiManager.getInstance().onConnected();
				MidiSystemExMessage sm = (MidiSystemExMessage)msg.obj;
			    MidiManager.getInstance().handleSysex(sm.mSystemBytes);
				break;
			default:
				break;
			}

		}
    };


    
    
    /**
     * Example: with lastBackPressTime at 0, a press at 10000 ms gives a gap of 10000, which is
     * over 2000, so the toast shows and the time is stored. A second press at 11500 ms gives 1500
     * and exits. Other keys, and back events that are not ACTION_DOWN, fall through to super.
     */
    @Override
    public boolean onKeyDown(int keyCode, final KeyEvent event) {
        boolean handle = false;
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK: {
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (System.currentTimeMillis() - lastBackPressTime > 2000) {
                        Toast.makeText(getApplicationContext(), R.string.bh, Toast.LENGTH_SHORT).show();
                        lastBackPressTime = System.currentTimeMillis();
                    } else {
                        // Finishes every activity that ActivityStack tracks, then ends this
                        // process.
                        ActivityStack.getInstance().finishAllActivities();
                        android.os.Process.killProcess(android.os.Process.myPid());
                    }
                    handle = true;
                }
            }
            break;
        }
        if (!handle)
            handle = super.onKeyDown(keyCode, event);
        return handle;
    }

    @Override
    protected void onDestroy() {
    	// The timer is cancelled first so no more 1001 pings are queued during teardown.
    	if (timer!=null)
    		timer.cancel();
        PianoInterfaceManager.setPianoMidiDelegate(null);
        super.onDestroy();
    }
    
    @Override
    public void onAudioFocusChange(int focusChange) {
        // Any change other than a gain (loss, transient loss or ducking) makes the activity
        // request focus again at once, so it keeps focus on the alarm stream.
        if (focusChange != AudioManager.AUDIOFOCUS_GAIN) {
        	if (audioManager!=null)
        		audioManager.requestAudioFocus(this, AudioManager.STREAM_ALARM, AudioManager.AUDIOFOCUS_GAIN);
        }
    }
    

    @Override
    public void onConfigurationChanged(final Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }	
	

	@Override
	public void onDeviceDetached(UsbDevice usbDevice) {
        // The detach branch runs later from the Handler's queue. onDisconnected and the toast run
        // here first, before the delegate and the listener are told.
        Message msg = handler.obtainMessage(1, usbDevice);
        handler.sendMessage(msg);
        MidiManager.getInstance().onDisconnected();
        Logger.info(tag, "toast 极客智能钢琴已断开");
        Toast.makeText(this, "极客智能钢琴已断开", Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onDeviceAttached(UsbDevice usbDevice) {
        // Only queues code 0; all work on the device happens in handleMessage.
        Message msg = handler.obtainMessage(0, usbDevice);
        handler.sendMessage(msg);
	}

	@Override
	public void onMidiSystemExclusive(MidiInputDevice inputDevice, int cable, byte[] systemExclusive) {
		// Wraps the device and the byte array into a MidiSystemExMessage so both travel through
		// msg.obj as code 4.
		MidiSystemExMessage sm = new MidiSystemExMessage();
		sm.mSystemBytes = systemExclusive;
		sm.mMidiInputDevice = inputDevice;
        Message msg = handler.obtainMessage(4, sm);
        handler.sendMessage(msg);
	}

	@Override
	public void onMidiNoteOff(MidiInputDevice sender, int cable, int note, int velocity, int trackid) {
        // Note and velocity travel in arg1 and arg2; sender, cable and trackid are dropped here.
        Message msg = handler.obtainMessage(2, note,velocity);
        handler.sendMessage(msg);
	}


	@Override
	public void onMidiNoteOn(MidiInputDevice sender, int cable, int note, int velocity, int trackid) {
		MidiOnMessage om = new MidiOnMessage();
		om.note = velocity;
		om.vol = trackid;
		om.trackid = note;
		om.mMidiInputDevice = sender;
        Message msg = handler.obtainMessage(3, om);
        handler.sendMessage(msg);
	}

	@Override
	public void setListener(OnPianoConnectDelegate listener) {
		// Replaces any earlier delegate; passing null stops attach and detach calls to it.
		this.connectDelegate = listener;
	}

	

	@Override
	public MidiOutputDevice getOutputDevice() {
		return getMidiOutputDevice();
	}


	@Override
	public void setMidiListener(EntryActivityMidiListener listener) {
		midiListener = listener;
	}

}
