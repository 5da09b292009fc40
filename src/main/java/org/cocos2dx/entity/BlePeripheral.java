package org.cocos2dx.entity;

import android.text.TextUtils;

/**
 * A device found by the bluetooth scan. Two peripherals are the same device when their MAC
 * addresses are equal; the name may differ between scans.
 */
public class BlePeripheral {
	public String peripheralName;
	public String macAddress;

	public BlePeripheral(String peripheralName, String macAddress) {
		this.peripheralName = peripheralName;
		this.macAddress = macAddress;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		if (!(o instanceof BlePeripheral)) {
			return false;
		}
		return TextUtils.equals(macAddress, ((BlePeripheral) o).macAddress);
	}

	@Override
	public int hashCode() {
		return macAddress == null ? 0 : macAddress.hashCode();
	}
}
