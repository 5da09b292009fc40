package com.evtania.guitar.solbevik.lguitar.library.comm;

/**
 * Keys and defaults of the light brightness settings in the "guitarSetting" preferences. The
 * stored value is a step: brightness = 127 - step * 4. The front set (the lights of the current
 * beat) is full bright by default, the back set (the next beat) dimmer.
 */
public class AboutMenuInit {
	public static final String fvPowerKey = "fvPower";
	public static final int fvPowerDefault = 0;
	public static final String bvPower = "bvPower";
	public static final int bvPowerDefault = 24;
}
