/*
 * Finds and connects a Bluetooth guitar, switching the screen between idle, scanning and connected
 * layouts tracked in state. Scanning starts a ScanThread; discovery broadcasts reach a
 * DiscoveryReceiver registered in initViews and unregistered in onDestroy, and found devices are
 * kept in devices and listed as address plus name. A row tap or the saved-device button hands the
 * device or the saved MAC to BlueToothCrlt, and the connected layout is chosen when the
 * application already holds a controller. A touch that starts outside the window finishes the
 * activity.
 */
package com.evtania.ui.moment;

import android.app.Activity;
import android.app.ListActivity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.View.OnClickListener;
import android.view.ViewConfiguration;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;
import android.widget.Toast;

import com.stats.agent.StatsAgent;
import com.evtania.R;
import com.evtania.util.Tan8Application;
import com.solbevik.bluetooth.BlueToothCrlt;
import com.solbevik.bluetooth.SocketApplication;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import lib.tan8.ui.ActivityStack;

public class SearchDeviceActivity extends ListActivity implements
        OnClickListener {

    /** 背景控件 */
    private LinearLayout listLayout;
    private RelativeLayout idleLayout;
    private RelativeLayout effectLayer;
    /** 按钮控件 */
    TextView hintText;
    private TextView statusText;
    private ImageView scanIcon;
    private ImageView actionButton;
    private LinearLayout savedDeviceLayout;

    /** 控制动画控件 */
    private Animation spinAnimation;

    // data
    BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
    /**
     * showIdle clears the list, and list rows index into it directly.
     */
    List<BluetoothDevice> devices = new ArrayList<BluetoothDevice>();
    private BroadcastReceiver discoveryReceiver = new DiscoveryReceiver(this);

    /**
     * volatile, so a write on one thread is seen by others without locking.
     */
    volatile boolean scanning ;
    /** 状态变量值 */
    private final int stateIdle = 0;
    private final int stateScanning = 1;
    private final int stateConnected = 2;
    /** 当前状态变量 */
    private int state;

    /**
     * Right and bottom screen edges of the brand icon, set by measureScanBounds and used to place
     * bubbles.
     */
    private int maxX, maxY;

    /**
     * MAC saved under guitarMacAdd in the guitarSetting preferences; an empty string means none is
     * saved.
     */
    private String savedMac;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Pushed here and popped in onDestroy, so the stack holds this screen for its lifetime.
        ActivityStack.getInstance().push(this);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        // Asks for Bluetooth to be turned on without prompting; enable returns before the radio is
        // actually on.
        bluetoothAdapter.enable();
        savedMac = getSharedPreferences("guitarSetting", 0).getString(
                "guitarMacAdd", "");
        setContentView(R.layout.activity_search_device);
        initViews();
    }

    private void initViews() {
        hintText = (TextView) findViewById(R.id.hintText);
        savedDeviceLayout = (LinearLayout) findViewById(R.id.savedDeviceLayout);
        findViewById(R.id.deviceButton).setOnClickListener(this);
        scanIcon = (ImageView) findViewById(R.id.spin_icon);
        idleLayout = (RelativeLayout) findViewById(R.id.deviceLayout);
        actionButton = (ImageView) findViewById(R.id.scanAction);
        actionButton.setOnClickListener(this);
        statusText = (TextView) findViewById(R.id.scanStatus);
        listLayout = (LinearLayout) findViewById(R.id.listLayout);
        effectLayer = (RelativeLayout) findViewById(R.id.effectLayer);

        initSpinAnimation();
        // The starting layout depends on whether the application already holds a Bluetooth
        // controller.
        if (((SocketApplication) getApplicationContext()).getBtc() != null) {
            showConnected();
        } else {
            showIdle();
        }

        // Besides discovery found and finished, ACL connect and disconnect and a custom
        // GATT-disconnected action all reach the same receiver.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
        intentFilter.addAction(BluetoothDevice.ACTION_FOUND);
        intentFilter.addAction(BluetoothDevice.ACTION_ACL_CONNECTED);
        intentFilter.addAction(BluetoothDevice.ACTION_ACL_DISCONNECTED);
        intentFilter.addAction("com.solbevik.lguitar.music.ACTION_GATT_DISCONNECTED");
        registerReceiver(discoveryReceiver, intentFilter);
        // 1 is the value of Toast.LENGTH_LONG.
        Toast.makeText(this, R.string.connect_hint, 1).show();
    }

    /** 切换到空闲状态 */
    final void showIdle() {
        state = stateIdle;
        listLayout.setVisibility(View.GONE);
        // Visibility follows the MAC read earlier; savedMac is re-read at the end, so a newly
        // saved MAC appears on the next switch to idle.
        if (savedMac.equals("")) {
            savedDeviceLayout.setVisibility(View.GONE);
        } else {
            savedDeviceLayout.setVisibility(View.VISIBLE);
        }

        idleLayout.setVisibility(View.VISIBLE);
        actionButton.setImageResource(R.drawable.ic_home_scan);
        devices.clear();
        // Removes the bubble views added by addBubble along with the found devices.
        effectLayer.removeAllViews();
        savedMac = getSharedPreferences("guitarSetting", 0).getString(
                "guitarMacAdd", "");
        statusText.setText(getResources().getString(R.string.tip_scan_guitar));
    }

    /** 切换到正在扫描蓝牙设备状态 */
    private void startScan() {
        startSpin();
        state = stateScanning;
        idleLayout.setVisibility(View.GONE);
        listLayout.setVisibility(View.VISIBLE);
        // An empty adapter replaces any earlier results before the scan thread starts.
        setListAdapter(new ArrayAdapter<String>(this, R.layout.device_row,
                new ArrayList<String>()));
        showScanning();
    }

    /** 切换到已连接蓝牙设备状态 */
    final void showConnected() {
        stopSpin();
        state = stateConnected;
        savedDeviceLayout.setVisibility(View.GONE);
        listLayout.setVisibility(View.GONE);
        idleLayout.setVisibility(View.VISIBLE);
        actionButton.setImageResource(R.drawable.ic_home_add);
        statusText.setText(getResources()
                .getString(R.string.guitar_is_connect));
    }

    private void showScanning() {
        new ScanThread(this).start();
        Toast.makeText(getApplicationContext(), "蓝牙已开启，正在搜索周围设备", Toast.LENGTH_LONG).show();
        startSpin();
    }

    /**
     * 取消正在进行的扫描并重新开始扫描，10秒后执行延时任务。
     */
    final void restartDiscovery() {
        if (bluetoothAdapter.isDiscovering()) {
            bluetoothAdapter.cancelDiscovery();
        }
        bluetoothAdapter.startDiscovery();
        // Each call posts its own runnable, so calls within ten seconds leave several pending.
        delayHandler.postDelayed(new StopScanRunnable(this), 10000);
    }

    private Handler uiHandler = new ScanHandler(this);

    private Handler delayHandler = new DelayHandler(this);

    protected void showDevices() {

        List<String> list = new ArrayList<String>();
        // With no devices a single placeholder row is shown; onListItemClick ignores it because
        // position 0 is not below a size of 0.
        if (devices.size() > 0) {
            int size = devices.size();
            for (int i = 0; i < size; i++) {
                BluetoothDevice dv = devices.get(i);
                // Each row is the address, a line break, then the name, which may be null for a
                // device that reports none.
                list.add(dv.getAddress() + "\n" + dv.getName());
            }
        } else {
            list.add(" 没有发现设备  ");
        }
        Log.d("EF-BTBee", ">>showDevices");
        setListAdapter(new ArrayAdapter<String>(this, R.layout.device_row, list));
    }

    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {
        // Discovery is cancelled before connecting because a running discovery slows connections.
        if (bluetoothAdapter.isDiscovering()) {
            bluetoothAdapter.cancelDiscovery();
        }
        // Rows and devices share indexes because showDevices lists the devices in order.
        if (position < devices.size()) {
            Intent intent = new Intent();
            intent.putExtra(BluetoothDevice.EXTRA_DEVICE, devices.get(position));
            hintText.setText(R.string.tip_connecting);
            hintText.setVisibility(View.VISIBLE);
            SocketApplication application = (SocketApplication) getApplicationContext();
            BlueToothCrlt.getInstance().BlueToothCrlt1(intent, application,
                    this);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        StatsAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        StatsAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        // Stops discovery and the spin and unregisters the receiver from initViews before popping
        // this screen from the stack.
        bluetoothAdapter.cancelDiscovery();
        stopSpin();
        unregisterReceiver(discoveryReceiver);
        ActivityStack.getInstance().pop();
        super.onDestroy();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        // Only a press that starts outside the window finishes the screen; moves and releases take
        // the default path.
        if (action == MotionEvent.ACTION_DOWN) {
            if (isTouchOutside(this, event)) {
                finish();
                return true;
            }
        }
        return super.onTouchEvent(event);
    }

    private boolean isTouchOutside(Activity context, MotionEvent event) {
        int x = (int) event.getX();
        int y = (int) event.getY();
        // A point is outside when it lies more than the touch slop beyond the decor view's edges;
        // with a 400 px wide window and 16 px slop, x = 417 is outside and 416 is not.
        int slop = ViewConfiguration.get(context).getScaledWindowTouchSlop();
        View decorView = context.getWindow().getDecorView();
        return (x < -slop) || (y < -slop)
                || (x > (decorView.getWidth() + slop))
                || (y > (decorView.getHeight() + slop));
    }

    private void initSpinAnimation() {
        spinAnimation = AnimationUtils.loadAnimation(this, R.anim.ringspin);
        LinearInterpolator linearInterpolator = new LinearInterpolator();
        // Linear interpolation keeps the ring spinning at a steady speed.
        spinAnimation.setInterpolator(linearInterpolator);
    }

    private void startSpin() {
        if (spinAnimation != null) {
            // Clearing first restarts the spin from the beginning when it is already running.
            scanIcon.clearAnimation();
            scanIcon.startAnimation(spinAnimation);
        }
    }

    private void stopSpin() {
        if (spinAnimation != null) {
            scanIcon.clearAnimation();
        }
    }

    private void measureScanBounds() {
        ImageView brandView = (ImageView) findViewById(R.id.brand_icon);
        int[] location = new int[2];
        brandView.getLocationOnScreen(location);
        int left = location[0];
        int top = location[1];
        // Measured unconstrained to get the icon's natural size; maxX and maxY become its right
        // and bottom edges in screen pixels.
        brandView.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        int width = brandView.getMeasuredWidth();
        int height = brandView.getMeasuredHeight();
        maxX = left + width;
        maxY = top + height;
    }

    final void addBubble() {
        measureScanBounds();
        ImageView effect = new ImageView(this);
        effect.setImageResource(R.drawable.effect_ball);
        Random random = new Random();
        // Places the bubble in the middle third of each bound: maxX 600 gives a left margin of 200
        // to 399. Random.nextInt throws when maxX or maxY is below 3, because the bound becomes 0.
        int xRand = random.nextInt(maxX / 3) + maxX / 3;
        int yRand = random.nextInt(maxY / 3) + maxY / 3;
        LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        // A fixed 30 raw pixels, not scaled by density.
        layoutParams.width = 30;
        layoutParams.height = 30;
        layoutParams.setMargins(xRand, yRand, 0, 0);
        effectLayer.addView(effect, layoutParams);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.scanAction:
            // When connected, a press disconnects through a ConnectThread if a controller is held,
            // and otherwise just returns to idle; in any other state it starts a scan.
            if (state == stateConnected) {
                hintText.setText(R.string.tip_disconnect_device);
                hintText.setVisibility(View.VISIBLE);
                SocketApplication btApplication = (SocketApplication) getApplicationContext();
                if (btApplication.getBtc() != null) {
                    new ConnectThread(this, btApplication).start();
                } else {
                    showIdle();
                }
            } else {
                startScan();
            }
            break;
        case R.id.deviceButton:
            // With a saved MAC and no controller it connects to that address; if a controller
            // already exists it is closed and removed from the application instead.
            if (savedMac.equals("")) {
                Toast.makeText(this, R.string.tip_no_save_device,
                        Toast.LENGTH_SHORT).show();
            } else {
                hintText.setText(R.string.tip_connecting);
                hintText.setVisibility(View.VISIBLE);
                Tan8Application application = (Tan8Application) getApplicationContext();
                if (application.getBtc() == null) {
                    BlueToothCrlt.getInstance().BlueToothCrlt2(savedMac, this,
                            application);
                } else {
                    BlueToothCrlt.getInstance().closeBlueTooth();
                    application.delBtc();
                }
            }
            break;
        default:
            break;
        }
    }

}
