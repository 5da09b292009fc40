package org.cocos2dx.util;

/**
 * Protocol flag of the connected guitar. True: frames are strings of '0'/'1' packed 8 to a byte
 * (new protocol). False: frames are hex strings (old protocol). DeviceManager sets it whenever
 * the remembered device changes.
 */
public class GuitarConnector {
	public static boolean mBleProtocolNew = false;
}
