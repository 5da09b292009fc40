/*
 * Runs the Bluetooth device search screen and reacts to EventBus events for found, connected and
 * disconnected devices, permission requests and test messages. Each permission request schedules a
 * 100 ms task that posts a result of 1 unless onPause set paused in between, which marks that a
 * system prompt took the screen. Connections update the shared BTState flags and DeviceManager.
 * For BLE devices, MACs that use the new protocol are recorded in a saved semicolon-joined list.
 * onDestroy stops the UI and scanning, unregisters from EventBus and drops pending handler tasks.
 */
package com.evtania.guitar.search;

import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import com.evtania.guitar.search.component.BTState;
import com.evtania.guitar.search.component.DeviceInfo;
import com.evtania.guitar.search.component.DeviceManager;
import com.evtania.guitar.search.listener.imp.BtUIViewImp;
import com.evtania.search.R;
import com.evtania.ui.base.BSActivity;
import com.evtania.util.ImmersiveTitle;
import com.evtania.util.Logger;
import com.evtania.util.SPUtil;

import lib.tan8.util.ConfigUtil;
import lib.tan8.util.TanDebug;

import org.cocos2dx.event.BleDeviceConnect;
import org.cocos2dx.event.BleDeviceDisConnect;
import org.cocos2dx.event.BleDeviceFound;
import org.cocos2dx.event.BtRequestEvent;
import org.cocos2dx.event.CommandEvent;
import org.cocos2dx.event.GuitarTestMsg;
import org.cocos2dx.util.BlueToothControllGame;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SearchDeviceActivity extends BSActivity {
    /**
     * SPUtil key for the semicolon-joined list of MACs that connected with the new protocol.
     */
    public static final String DEVICE_LIST_NEW_PROTOCOL = "DEVICE_LIST_NEW_PROTOCOL";
    private Handler handler;
    boolean logEnabled = ConfigUtil.getBooleanValue("bluetooth", "islog", TanDebug.mIsDebug);
    private TextView logView;
    private ScrollView logScroll;
    private BtUIViewImp uiView;
    private boolean btRequested = false; // 蓝牙权限是否已经请求
    /**
     * Set by onPause only while a request is pending; the delayed task reads it to see whether a
     * prompt appeared.
     */
    private boolean paused = false;
    /**
     * Once a BtRequestEvent sets this, every later onResume asks for the position permission
     * instead of the Bluetooth one.
     */
    private boolean positionRequested = false;// 如果没有位置权限 先请求位置权限

    @Override
    public void setRootView() {
        ImmersiveTitle.setContentView(this, logEnabled ? R.layout.d : R.layout.c, R.color.a);
    }

    @Override
    public void initData() {
        uiView = new BtUIViewImp(this);
    }

    @Override
    public void initWidget() {
        // Must exist before onResume or requestBluetoothPermission post their delayed checks to
        // it.
        handler = new Handler();
        // A current connection wins; otherwise a previously connected device gets the old-mode
        // scan panel, and anything else gets the plain scan panel.
        if (BTState.isConnected) {
            uiView.showBleEnabledState();
        } else {
            if (DeviceManager.getInstance().isLastConnected()) {
                uiView.showOldModeScanPanel();
            } else {
                uiView.showScanPanel();
            }
        }
        // The log views are looked up only when logEnabled is set; otherwise they stay null.
        if (logEnabled) {
            logView = (TextView) findViewById(R.id.D);
            logScroll = (ScrollView) findViewById(R.id.x);
            logView.setVisibility(View.VISIBLE);
        }
        Logger.debug("tt", "ttt1");
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (positionRequested) {
            BlueToothControllGame.requestPositionPermission(this);
        } else {
            btRequested = true;
            paused = false;
            // 若未暂停（没有弹出请求界面），直接发送结果
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!paused) {
                        postBtResult(1);
                        btRequested = false;
                    }
                }
            }, 100);
            // The request comes after the check is scheduled, so a prompt that pauses the activity
            // within 100 ms suppresses the automatic result of 1.
            BlueToothControllGame.requestBtPermission(this);
        }
    }

    @Override
    public void widgetClick(View v) {

    }

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(Object o) {
        if (o instanceof BleDeviceConnect) {
            BleDeviceConnect object = (BleDeviceConnect) o;
            if (object.isSuccess) {
                String name = object.name;
                String mac = object.mac;
                boolean isNewProtocol = object.isNewProtocol;
                boolean isBle = object.isBle;
                BTState.isConnected = true;
                if (isBle) {
                    // A MAC already in the stored list keeps new-protocol mode even when this
                    // event reports the old protocol.
                    String list = SPUtil.getString(DEVICE_LIST_NEW_PROTOCOL);
                    if (!isNewProtocol) {
                        isNewProtocol = list.contains(mac);
                    }
                    BTState.isBleNewProtocol = isNewProtocol;
                    // Only a MAC not yet in the list is appended, so a stored list L and MAC M
                    // become "L;M", and a repeat connection changes nothing.
                    if (isNewProtocol && !list.contains(mac)) {
                        SPUtil.putString(DEVICE_LIST_NEW_PROTOCOL, list + ";" + mac);
                    }
                }
                DeviceInfo deviceInfo = new DeviceInfo();
                deviceInfo.mac = mac;
                deviceInfo.name = name;
                deviceInfo.isBle = isBle;
                deviceInfo.isNewProtocol = isNewProtocol;
                DeviceManager.getInstance().setInfo(deviceInfo);
                uiView.restartScan();
            } else {
                uiView.showScanPanel();
                showMsg("连接失败 请退出然后重新进入连接界面连接");
            }
        } else if (o instanceof BleDeviceFound) {
            BleDeviceFound object = (BleDeviceFound) o;
            uiView.addPeripheral(object.mPeripheral);
        } else if (o instanceof BtRequestEvent) {//请求权限
            // This is the same event type that postBtResult and onActivityResult post.
            positionRequested = true;
            BlueToothControllGame.requestPositionPermission(this);
        } else if (o instanceof CommandEvent) {
            // 命令事件在此不处理
        } else if (o instanceof GuitarTestMsg) {
            if (logEnabled) {
                GuitarTestMsg object = (GuitarTestMsg) o;
                logView.append("\n" + object.msg);
                logScroll.fullScroll(View.FOCUS_DOWN);
            }
        } else if (o instanceof BleDeviceDisConnect) {
            uiView.showScanPanel();
            BTState.isConnected = false;
            showMsg("连接已经断开！");
        }
    }


    /**
     * Same delayed-result pattern as onResume, but asks for both the Bluetooth and the position
     * permission.
     */
    public void requestBluetoothPermission() {
        btRequested = true;
        paused = false;
        // 若未暂停（没有弹出请求界面），直接发送结果
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!paused) {
                    postBtResult(1);
                    btRequested = false;
                }
            }
        }, 100);
        BlueToothControllGame.requestBtPermission(this);
        BlueToothControllGame.requestPositionPermission(this);
    }


    @Override
    protected void onPause() {
        // With a request pending, the delayed task then skips posting and btRequested stays true.
        if (btRequested) {
            paused = true;
        }
        super.onPause();
    }

    /**
     * activity结果回调
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 2 is answered with a BtRequestEvent carrying 1 for RESULT_OK and 0
        // otherwise; other codes only reach the superclass.
        boolean ok = resultCode == RESULT_OK;
        switch (requestCode) {
            case 2: { // 蓝牙权限
                BtRequestEvent event = new BtRequestEvent();
                event.result = ok ? 1 : 0;
                EventBus.getDefault().post(event);
            }
            break;
            default:
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    // 蓝牙权限请求返回
    private void postBtResult(int result) {
        BtRequestEvent event = new BtRequestEvent();
        event.result = result;
        EventBus.getDefault().post(event);
    }

    @Override
    protected void onDestroy() {
        if (uiView != null) {
            uiView.onStop();
            BlueToothControllGame.getInstance().stopScanPeripherals();
        }
        EventBus.getDefault().unregister(this);
        if (handler != null) {
            // Drops a pending 100 ms check so it cannot post after the activity is destroyed.
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        super.onDestroy();
    }
}
