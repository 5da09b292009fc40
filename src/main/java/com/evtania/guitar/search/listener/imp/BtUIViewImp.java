/*
 * Drives a Bluetooth guitar connection screen on top of an activity layout that is already
 * inflated. It looks up the views, wires the clicks, and switches between two groups of panels,
 * showing one panel per group. Scan results arrive through addPeripheral into a list that
 * BTDeviceAdapter displays, and tapping a row starts a connection through BluetoothControlPlus. A
 * single onClick dispatches by view id to start a BLE or legacy scan, reconnect to the device
 * saved in DeviceManager, open the type dialog, disconnect, or turn EQ sending to the device on or
 * off through EQUtil.
 */
package com.evtania.guitar.search.listener.imp;

import android.app.Activity;
import android.content.Intent;
import android.support.annotation.IdRes;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtania.activity.WebUrlActivity;
import com.evtania.guitar.search.adapter.BTDeviceAdapter;
import com.evtania.guitar.search.component.DeviceInfo;
import com.evtania.guitar.search.component.DeviceManager;
import com.evtania.guitar.search.component.GuitarShowTypeDialog;
import com.evtania.guitar.search.listener.BtUIViewController;
import com.evtania.guitar.solbevik.bluetooth.BluetoothControlPlus;
import com.evtania.guitar.solbevik.bluetooth.EQUtil;
import com.evtania.search.R;
import com.wang.avi.AVLoadingIndicatorView;

import java.util.ArrayList;

import lib.tan8.util.ConfigUtil;

import me.drakeet.materialdialog.MaterialDialog;

import org.cocos2dx.entity.BlePeripheral;
import org.cocos2dx.util.BlueToothUtil;

public class BtUIViewImp implements View.OnClickListener, BtUIViewController {

    private Activity activity;
    private LinearLayout scanPanel;
    private ImageView logoImage;
    private LinearLayout helpLayout;
    private TextView versionTitle;
    private LinearLayout bleOptionsPanel;
    private TextView bleVersionText;
    private TextView oldVersionText;
    private TextView guitarTypeText;
    private LinearLayout oldOptionsPanel;
    private TextView reconnectText;
    private TextView startOptionText;
    private LinearLayout scanningPanel;
    private TextView statusText;
    private RelativeLayout headerLayout;
    private ImageView bluetoothIcon;
    private ImageView spinnerImage;
    private ListView deviceListView;
    /**
     * The same list instance is handed to the adapter, so it must be changed in place, never
     * replaced, and each change must be followed by notifyDataSetChanged.
     */
    private ArrayList<BlePeripheral> peripherals;
    private BTDeviceAdapter deviceAdapter;
    private ImageView backButton;
    private LinearLayout bleEnabledPanel;
    private LinearLayout footerPanel;
    private RelativeLayout toolbarLayout;
    private ImageView switchOnButton;
    private ImageView switchOffButton;
    private ImageView switchOnIcon;
    private RelativeLayout pairingPanel;
    private ImageView switchOffIcon;
    private LinearLayout disconnectPanel;
    private RelativeLayout connectedPanel;
    private LinearLayout footerLayout;
    private TextView titleText;
    private AVLoadingIndicatorView loadingIndicator;
    /**
     * showOnlyView shows one view of an array and hides the rest; mainPanels holds the top-level
     * screen states, and secondaryPanels holds the option and scanning views.
     */
    private View[] mainPanels;
    private View[] secondaryPanels;
    private Animation spinAnimation;

    /**
     * The activity's content view must be set before construction. initViews resolves every field
     * through findViewById, and a missing id yields null, which fails at the first call on that
     * view.
     */
    public BtUIViewImp(Activity context) {
        this.activity = context;
        initViews();
    }

    private void initViews() {
        scanPanel = (LinearLayout) findView(R.id.n);
        logoImage = (ImageView) findView(R.id.j);
        helpLayout = (LinearLayout) findView(R.id.K);
        versionTitle = (TextView) findView(R.id.y);
        bleOptionsPanel = (LinearLayout) findView(R.id.l);
        bleVersionText = (TextView) findView(R.id.z);
        oldVersionText = (TextView) findView(R.id.E);


        // The button labels come from the guitar config group, with built-in fallbacks when the
        // keys are absent.
        String bleLabel = ConfigUtil.getString("guitar", "blestring", "蓝牙4.0");
        String oldLabel = ConfigUtil.getString("guitar", "oldstring", "蓝牙2.0");

        bleVersionText.setText(bleLabel);
        oldVersionText.setText(oldLabel);
        guitarTypeText = (TextView) findView(R.id.C);
        oldOptionsPanel = (LinearLayout) findView(R.id.o);
        reconnectText = (TextView) findView(R.id.B);
        startOptionText = (TextView) findView(R.id.A);
        scanningPanel = (LinearLayout) findView(R.id.q);
        statusText = (TextView) findView(R.id.H);
        headerLayout = (RelativeLayout) findView(R.id.u);
        bluetoothIcon = (ImageView) findView(R.id.h);
        spinnerImage = (ImageView) findView(R.id.g);
        deviceListView = (ListView) findView(R.id.s);
        backButton = (ImageView) findView(R.id.b);
        bleEnabledPanel = (LinearLayout) findView(R.id.m);
        footerPanel = (LinearLayout) findView(R.id.v);
        toolbarLayout = (RelativeLayout) findView(R.id.k);
        switchOnButton = (ImageView) findView(R.id.c);
        switchOffButton = (ImageView) findView(R.id.d);
        switchOnIcon = (ImageView) findView(R.id.e);
        pairingPanel = (RelativeLayout) findView(R.id.w);
        switchOffIcon = (ImageView) findView(R.id.f);
        disconnectPanel = (LinearLayout) findView(R.id.p);
        connectedPanel = (RelativeLayout) findView(R.id.t);
        footerLayout = (LinearLayout) findView(R.id.r);
        titleText = (TextView) findView(R.id.J);
        loadingIndicator = (AVLoadingIndicatorView) findView(R.id.a);
        // The panel arrays are filled only after every lookup, because filling them earlier would
        // capture null fields.
        mainPanels = new View[]{scanPanel, bleEnabledPanel, connectedPanel};
        secondaryPanels = new View[]{bleOptionsPanel, oldOptionsPanel, scanningPanel};
        bindModeListeners();
        peripherals = new ArrayList<>();
        deviceAdapter = new BTDeviceAdapter(activity);
        deviceAdapter.setList(peripherals);
        deviceListView.setAdapter(deviceAdapter);
        deviceListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes peripherals directly because the adapter is backed by that very
                // list.
                BlePeripheral peripheral = peripherals.get(position);
                deviceAdapter.setSelectedDevice(peripheral);
                BluetoothControlPlus.getInstance().connect(peripheral.macAddress, activity);
                // Switching to the connected panel also stops the scanning spinner.
                showConnectedPanel();
            }
        });
        bindOptionListeners();
        bindSwitchListeners();
        initAnimation();
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.finish();
            }
        });
        helpLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, WebUrlActivity.class);
                intent.putExtra("url", "http://www.vendor.example/guitar-m");
                activity.startActivity(intent);
            }
        });

    }

    private void initAnimation() {
        spinAnimation = AnimationUtils.loadAnimation(activity, R.anim.a);
        // A linear interpolator gives the spinner a constant speed with no easing.
        LinearInterpolator interpolator = new LinearInterpolator();
        spinAnimation.setInterpolator(interpolator);
    }

    private void startSpinner() {
        if (spinAnimation != null) {
            // Clearing first makes a repeated start run the animation again from its beginning.
            spinnerImage.clearAnimation();
            spinnerImage.startAnimation(spinAnimation);
        }
    }

    private void stopSpinner() {
        if (spinAnimation != null) {
            spinnerImage.clearAnimation();
        }
    }

    private void bindSwitchListeners() {
        switchOnButton.setOnClickListener(this);
        switchOffButton.setOnClickListener(this);
        disconnectPanel.setOnClickListener(this);
    }

    private void bindOptionListeners() {
        reconnectText.setOnClickListener(this);
        startOptionText.setOnClickListener(this);
    }

    private void bindModeListeners() {
        bleVersionText.setOnClickListener(this);
        oldVersionText.setOnClickListener(this);
        guitarTypeText.setOnClickListener(this);
    }

    @Nullable
    public View findView(@IdRes int id) {
        return this.activity.findViewById(id);
    }

    /**
     * The switch state is the negation of isSendToDevice, and setSwitchState also writes the EQ
     * settings. For example, with sending on it calls setSwitchState(false), which saves the
     * enabled flag again and calls applyEq again.
     */
    public void showBleEnabledState() {
        showOnlyView(mainPanels, bleEnabledPanel);
        setSwitchState(!EQUtil.getInstance().isSendToDevice());
    }

    public void showScanPanel() {
        showOnlyView(mainPanels, scanPanel);
        showOnlyView(secondaryPanels, bleOptionsPanel);
    }

    public void showOldModeScanPanel() {
        showOnlyView(mainPanels, scanPanel);
        showOnlyView(secondaryPanels, oldOptionsPanel);
    }

    public void showConnectedPanel() {
        showOnlyView(mainPanels, connectedPanel);
        stopSpinner();
    }

    public void onStop() {
    }

    /**
     * Duplicates are not filtered, so a device reported twice gets two rows.
     */
    public void addPeripheral(BlePeripheral peripheral) {
        peripherals.add(peripheral);
        deviceAdapter.notifyDataSetChanged();
    }

    /**
     * Shows the enabled panel and stops any scan in progress; no new scan is started here.
     */
    public void restartScan() {
        showBleEnabledState();
        BluetoothControlPlus.getInstance().stopScan();
    }

    /**
     * The target is shown first, then every other entry is hidden. The target need not be in the
     * array, and in that case every entry is hidden. For example, showOnlyView(mainPanels,
     * connectedPanel) leaves scanPanel and bleEnabledPanel GONE.
     */
    public void showOnlyView(View[] views, View view) {
        view.setVisibility(View.VISIBLE);
        for (int i = 0; i < views.length; i++) {
            View v = views[i];
            if (v != view) {
                v.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.z) {
            // Without BLE support only a notice dialog appears and no scan starts.
            if (!BlueToothUtil.isBleSupport()) {
                final MaterialDialog dialog = new MaterialDialog(this.activity);
                dialog.a((CharSequence) "温馨提示").b("亲 您的手机系统版本太低，不支持蓝牙4.0 换个android4.3以上的手机试试吧。如果您的吉他是经典版，请点击右边的选项哦").a("好的", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.b();
                    }
                });
                dialog.a();
            } else {
                showOnlyView(secondaryPanels, scanningPanel);
                startSpinner();
                // Old results are cleared and the adapter notified before the scan, so new
                // peripherals fill an empty list.
                peripherals.clear();
                deviceAdapter.notifyDataSetChanged();
                // setNewDevice returns the control object, so the mode is set before startScan on
                // the same chain.
                BluetoothControlPlus.getInstance().setNewDevice(true).startScan(true, activity);
            }

        } else if (id == R.id.E) {
            // The legacy option runs the same flow with setNewDevice(false) and skips the BLE
            // support check.
            showOnlyView(secondaryPanels, scanningPanel);
            startSpinner();
            peripherals.clear();
            deviceAdapter.notifyDataSetChanged();
            BluetoothControlPlus.getInstance().setNewDevice(false).startScan(true, activity);
        } else if (id == R.id.C) {
            new GuitarShowTypeDialog().showDialog(activity);
        } else if (id == R.id.B) {
            // Reconnecting assumes a device was saved earlier, since getInfo returns the cached
            // record or null; isBle chooses the mode before connecting to the saved MAC.
            showOnlyView(mainPanels, connectedPanel);
            stopSpinner();
            DeviceInfo info = DeviceManager.getInstance().getInfo();
            BluetoothControlPlus.getInstance().setNewDevice(info.isBle).connect(info.mac, activity);
        } else if (id == R.id.A) {
            // Returns to the scan panel with the BLE and legacy options shown.
            showScanPanel();
        } else if (id == R.id.c) {
            // This branch stops scanning and closes the screen 300 ms later through a runnable
            // posted on scanPanel; the switch-off branch below closes it the same way but leaves
            // scanning alone.
            setSwitchState(true);
            BluetoothControlPlus.getInstance().stopScan();
            scanPanel.postDelayed(new Runnable() {
                @Override
                public void run() {
                    activity.finish();
                }
            }, 300);
        } else if (id == R.id.d) {
            setSwitchState(false);
            scanPanel.postDelayed(new Runnable() {
                @Override
                public void run() {
                    activity.finish();
                }
            }, 300);
        } else if (id == R.id.p) {
            // Disconnecting turns EQ sending off and saves that setting, stops scanning, drops the
            // link, clears the selected row and returns to the BLE and legacy options.
            EQUtil.getInstance().setSendToDevice(false);
            EQUtil.getInstance().saveEqEnabled(false);
            BluetoothControlPlus.getInstance().stopScan();
            BluetoothControlPlus.getInstance().disconnect();
            deviceAdapter.setSelectedDevice(null);
            showOnlyView(mainPanels, scanPanel);
            showOnlyView(secondaryPanels, bleOptionsPanel);

        }
    }

    /**
     * isOn true turns EQ sending to the device off, saves it and resets EQUtil, then shows the on
     * icon. False turns sending on, saves it, applies the EQ and shows the off icon.
     */
    public void setSwitchState(boolean isOn) {
        if (isOn) {
            EQUtil.getInstance().setSendToDevice(false);
            EQUtil.getInstance().saveEqEnabled(false);
            EQUtil.reset();
            switchOffIcon.setVisibility(View.GONE);
            switchOnIcon.setVisibility(View.VISIBLE);
        } else {
            EQUtil.getInstance().setSendToDevice(true);
            EQUtil.getInstance().saveEqEnabled(true);
            EQUtil.getInstance().applyEq();
            switchOnIcon.setVisibility(View.GONE);
            switchOffIcon.setVisibility(View.VISIBLE);
        }

    }
}
