/*
 * Keeps one shared record of the last connected device, loaded from a cached serialized file when
 * the singleton is first created. setInfo is the only write path. A device is written to that
 * cache and its protocol flag is copied into GuitarConnector and the preferences. Null deletes the
 * cache and resets both flags to false.
 */
package com.evtania.guitar.search.component;

import com.evtania.entity.ErrorInfo;
import com.evtania.util.FileUtil;

import org.cocos2dx.util.GuitarConnector;
import org.cocos2dx.util.SPUtil;

public class DeviceManager {
	public static DeviceManager instance;
	DeviceInfo info = (DeviceInfo) FileUtil.readSerializedObject(
			"lastConnectedGT", "guitarInfo", (ErrorInfo) null);

	public static DeviceManager getInstance() {
		if (instance == null)
			instance = new DeviceManager();
		return instance;
	}

	/**
	 * Reads the singleton's field, not this instance's, so it reports whether the shared manager
	 * knows a device.
	 */
	public boolean isLastConnected() {
		return getInstance().info != null;
	}

	public void clearLast() {
		FileUtil.deleteCacheEntry("lastConnectedGT", "guitarInfo");
	}

	public DeviceInfo getInfo() {
		return info;
	}

	public void setInfo(DeviceInfo info) {
		this.info = info;
		if (info == null){
			clearLast();
			GuitarConnector.mBleProtocolNew=false;
			SPUtil.putBoolean("mBleProtocolNew",false);
		}else {
			FileUtil.writeSerializedObject("lastConnectedGT", "guitarInfo",
					info, null);
			GuitarConnector.mBleProtocolNew=info.isNewProtocol;
			SPUtil.putBoolean("mBleProtocolNew",info.isNewProtocol);
		}

	}
}
