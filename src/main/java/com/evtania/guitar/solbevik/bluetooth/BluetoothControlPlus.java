/*
 * Gives one lazily created shared instance that forwards scanning, connecting, disconnecting and
 * light commands to the BlueToothControllGame singleton. Light frames are either passed on as
 * GuitarLight lists or encoded here into a string and sent through sendData. The static
 * legacyLights flag picks the reset path in resetLeds and turns sendLightsChecked into a no-op.
 * BTState.isBleNewProtocol picks one of two string encodings. disconnect also updates shared
 * state: it clears DeviceManager info, posts BleDeviceDisConnect on EventBus and clears
 * BTState.isConnected.
 */
package com.evtania.guitar.solbevik.bluetooth;

import android.app.Activity;
import android.text.TextUtils;

import com.evtania.guitar.search.component.BTState;
import com.evtania.guitar.search.component.DeviceManager;
import com.evtania.guitar.solbevik.bluetooth.listener.BlueToothUsablePlus;

import java.util.ArrayList;

import lib.tan8.util.ConfigUtil;
import lib.tan8.util.TanDebug;

import org.cocos2dx.entity.GuitarLight;
import org.cocos2dx.event.BleDeviceDisConnect;
import org.cocos2dx.event.GuitarTestMsgV3;
import org.cocos2dx.util.BlueToothControllGame;
import org.greenrobot.eventbus.EventBus;

/**
 * 说明：BLE连接及通信工具
 */
public class BluetoothControlPlus implements BlueToothUsablePlus {

    /**
     * Read once at class load from the "bluetooth"/"islog" config value, with debug mode as the
     * default. It gates log.
     */
    public static boolean logEnabled = ConfigUtil.getBooleanValue("bluetooth", "islog", TanDebug.mIsDebug);
    /**
     * When true, resetLeds goes through sendLightsV3, and sendLightsChecked and buildAndSend send
     * nothing.
     */
    public static boolean legacyLights = false;
    public static BluetoothControlPlus instance;
    private boolean isNewDevice = false;

    /**
     * 单例
     */
    public static BluetoothControlPlus getInstance() {
        // The inner check stops two threads that both passed the outer check from creating two
        // instances.
        if (instance == null) {
            synchronized (BluetoothControlPlus.class) {
                if (instance == null) {
                    instance = new BluetoothControlPlus();
                }
            }
        }
        return instance;
    }

    /**
     * Returns this so calls can chain, as in getInstance().setNewDevice(true).connect(address,
     * activity).
     */
    public BluetoothControlPlus setNewDevice(boolean newDevice) {
        this.isNewDevice = newDevice;
        return this;
    }

    /**
     * 扫描蓝牙
     */
    @Override
    public void startScan(boolean enable, Activity activity) {
        if (isNewDevice) {
            BlueToothControllGame.getInstance().startScanPeripherals(enable);
        } else {
            BlueToothControllGame.getInstance().startScanPeripherals(enable);
        }
    }

    /**
     * 连接蓝牙
     *
     * @param address
     */
    @Override
    public void connect(String address, Activity activity) {
        if (isNewDevice) {
            BlueToothControllGame.getInstance().connectPeripheral(address, activity);
        } else {
            BlueToothControllGame.getInstance().connectPeripheral(address, activity);
        }
    }

    /**
     * 断开蓝牙连接
     */
    @Override
    public void disconnect() {
        // The order is: device info cleared, link dropped, event posted, and only then
        // BTState.isConnected set false.
        DeviceManager.getInstance().setInfo(null);
        if (isNewDevice) {
            BlueToothControllGame.getInstance().disconnectPeripheral();
        } else {
            BlueToothControllGame.getInstance().disconnectPeripheral();
        }
        BleDeviceDisConnect connect = new BleDeviceDisConnect();
        EventBus.getDefault().post(connect);
        BTState.isConnected = false;
    }

    /**
     * Builds six lights at fret 0, one for each string 0 to 5. The legacy path passes them as the
     * second list with capo "00" and brightness "11". The other path passes them as the current
     * lights with capo 0.
     */
    public void resetLeds() {
        if (TanDebug.mIsDebug) {
            log("bt", "sendResetLeds");
        }
        if (legacyLights) {
            ArrayList<GuitarLight> lights0 = new ArrayList<>();
            for (int i = 0; i < 6; i++) {
                GuitarLight light = new GuitarLight();
                light.fret = 0;
                light.string = i;
                lights0.add(light);
            }
            // sendLightsV3 forwards only when isNewDevice is true, so on other devices this legacy
            // reset sends nothing.
            sendLightsV3(new ArrayList<GuitarLight>(), lights0, "00", "11");
        } else {
            ArrayList<GuitarLight> lights0 = new ArrayList<>();
            for (int i = 0; i < 6; i++) {
                GuitarLight light = new GuitarLight();
                light.fret = 0;
                light.string = i;
                lights0.add(light);
            }
            sendLights(lights0, null, 0, false);
        }
    }

    /**
     * Stops a running scan.
     */
    public void stopScan() {
        BlueToothControllGame.getInstance().stopScanPeripherals();
    }

    /**
     * Called when a tool screen closes: puts the connected guitar's lights back to the reset
     * state, so the screen's lights do not stay on.
     */
    public void release() {
        // Resets only while a device is marked connected, so closing a screen with no guitar sends
        // nothing.
        if (BTState.isConnected) {
            resetLeds();
        }
    }

    /**
     * Does not write to the system log. It posts a GuitarTestMsgV3 event carrying tag and msg, and
     * only when logEnabled is set.
     */
    public static void log(String tag, String msg) {
        if (logEnabled) {
            GuitarTestMsgV3 guitarTestMsgV3 = new GuitarTestMsgV3();
            guitarTestMsgV3.msg = msg;
            guitarTestMsgV3.tag = tag;
            EventBus.getDefault().post(guitarTestMsgV3);
        }
    }

    @Override
    public void sendLights(ArrayList<GuitarLight> currentLights, ArrayList<GuitarLight> lightsOn, int capo, boolean twoFactor) {
        if (isNewDevice) {
            BlueToothControllGame.getInstance().sendLightList(currentLights, lightsOn, capo, twoFactor);
        } else {
            BlueToothControllGame.getInstance().sendLightList(currentLights, lightsOn, capo, twoFactor);
        }
    }

    @Deprecated
    @Override
    public void sendLightsV3(ArrayList<GuitarLight> currentLights, ArrayList<GuitarLight> lightsOn, String capo, String brightness) {
        // Without isNewDevice this deprecated call sends nothing.
        if (isNewDevice) {
            BlueToothControllGame.getInstance().sendLightV3(currentLights, lightsOn, capo, brightness);
        }
    }

    /**
     * Always encodes with capo 0.
     */
    public void sendLightsChecked(ArrayList<GuitarLight> currentLights, ArrayList<GuitarLight> lightsOn) {
        if (!legacyLights) {
            buildAndSend(currentLights, lightsOn, 0);
        }
    }

    private void buildAndSend(ArrayList<GuitarLight> currentLights, ArrayList<GuitarLight> lightsOn, int capo) {
        if (!legacyLights) {
            String data;
            if (BTState.isBleNewProtocol) {
                // Grid of 6 strings by 25 frets, indexed [string][fret]. Lights outside it are
                // dropped, and a later light for the same cell overwrites an earlier one. This
                // branch ignores lightsOn and capo and needs currentLights to be non-null.
                int[][] lights = new int[6][25];
                StringBuilder builder = new StringBuilder();
                for (int i = 0; i < currentLights.size(); i++) {
                    GuitarLight light = currentLights.get(i);
                    if (light.fret > -1 && light.fret < 25 && light.string < 6 && light.string > -1) {
                        lights[light.string][light.fret] = light.isEnable ? 1 : 0;
                    }
                }
                // toBinaryString(255) is eight '1' characters, so the padding never applies. The
                // frame is 8 header characters + 150 digits + "11" = 160 characters. Rows go
                // string by string, so string 1 fret 3 lands at character 8 + 25 + 3 = 36.
                String header = Integer.toBinaryString(255);
                builder.append(header.length() == 1 ? "0" + header : header);

                for (int i = 0; i < 6; i++) {
                    for (int j = 0; j < 25; j++) {
                        builder.append(lights[i][j]);
                    }
                }

                builder.append("11");
                data = builder.toString();

            } else {
                // These grids are [fret][string] with 32 rows, and capo shifts each fret. Fret 3
                // with capo 2 fills row 5, while fret 30 with capo 2 gives 32 and is dropped.
                // Either list may be null.
                int[][] off = new int[32][6];
                int[][] on = new int[32][6];

                if (currentLights != null) {
                    for (int i = 0; i < currentLights.size(); i++) {
                        GuitarLight light = currentLights.get(i);
                        int fret = light.fret + capo;
                        if (fret > -1 && fret < 32 && light.string < 6 && light.string > -1) {
                            on[fret][light.string] = light.isEnable ? 1 : 0;
                        }
                    }
                }
                if (lightsOn != null) {
                    for (int i = 0; i < lightsOn.size(); i++) {
                        GuitarLight light = lightsOn.get(i);
                        int fret = light.fret + capo;
                        if (fret > -1 && fret < 32 && light.string < 6 && light.string > -1) {
                            off[fret][light.string] = light.isEnable ? 1 : 0;
                        }
                    }
                }
                // The two grids go through the same encoder and differ only in its boolean
                // argument.
                String onString = org.cocos2dx.util.BlueToothUtil.setLight(on, true);
                String offString = org.cocos2dx.util.BlueToothUtil.setLight(off, false);
                // The grid from lightsOn is sent first, then the grid from currentLights.
                data = offString + onString;
            }
            // An empty result is dropped by sendData.
            sendData(data);
        }
    }

    @Override
    public void sendData(String data) {
        // Null or empty strings are never passed to the controller.
        if (!TextUtils.isEmpty(data)) {
            if (isNewDevice) {
                BlueToothControllGame.getInstance().Senddate(data);
            } else {
                BlueToothControllGame.getInstance().Senddate(data);
            }
        }
    }
}
