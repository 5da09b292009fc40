/*
 * Static holder for one I_PlayerInteractionListener delegate, through which other code reaches the
 * MIDI output device and registers a MIDI listener. Until setPianoMidiDelegate is called,
 * getOutputDevice returns null and setPlayerMidiListener does nothing.
 */
package com.lorlenor.global;

import com.lorlenor.listener.EntryActivityMidiListener;
import com.evtania.util.Logger;

import jp.selronia.driver.midi.device.MidiOutputDevice;
import jp.selronia.driver.midi.listener.I_PlayerInteractionListener;

public class PianoInterfaceManager {
	private  static String tag ="MidiOutputDeviceManager";
    private static I_PlayerInteractionListener mInstance=null;
    private static boolean isLog = false;
	    /**
	     * Get MidiOutputDevice
	     *
	     * @return MidiOutputDevice
	     */
	    public static  MidiOutputDevice getOutputDevice() {
	    	// isLog is false and nothing here changes it, so no logging happens.
	    	if(isLog){
                 Logger.logToFileWhenEnabled(tag, "getOutputDevice isInstanceNull:"+String.valueOf(mInstance!=null));
	    	}
	    	
		    return mInstance!=null?mInstance.getOutputDevice():null;
	    }
	    	
		   public static void setPianoMidiDelegate( I_PlayerInteractionListener instance) {
			 	if(isLog){
	                 Logger.verbose(tag, "setGetMidiOutputDeviceDelegate");
		    	}
			    mInstance = instance;    	    
		   }
		   
		  public static void setPlayerMidiListener( EntryActivityMidiListener instance){
			  if(mInstance!= null){
				  mInstance.setMidiListener(instance);
			  }
		  }
		    
}
