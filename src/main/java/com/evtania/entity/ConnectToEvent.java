/*
 * Holder whose single public field carries a Bluetooth device and starts null.
 */
package com.evtania.entity;

import android.bluetooth.BluetoothDevice;

@SuppressWarnings("ALL")
public class ConnectToEvent {
    public BluetoothDevice mDevice;
}
