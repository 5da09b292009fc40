/*
 * Drives a Bluetooth LE light-up guitar. It scans for peripherals, connects over GATT, finds
 * characteristic FFE1 under service FFE0, and streams fret and string light frames to it. Scan
 * results, connection changes and log lines are reported as EventBus events. Frames are built
 * either as bit strings (new protocol) or through BlueToothUtil.setLight (old protocol), compared
 * with lastCode, and handed to Senddate, which keeps a Timer running and adds a task only when the
 * queue is empty. The timer thread calls realSend, which pops that task and writes it in 20-byte
 * chunks, while the singleton shares mBluetoothGatt, lastCode and the queue between the UI,
 * connect and timer threads.
 */
package org.cocos2dx.util;

import android.annotation.TargetApi;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanFilter;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Looper;
import android.os.ParcelUuid;
import android.os.SystemClock;
import android.support.annotation.RequiresApi;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.evtania.guitar.search.component.BTState;
import com.evtania.util.DataUtil;
import com.evtania.util.DeviceUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

import lib.tan8.util.ConfigUtil;
import lib.tan8.util.StringUtil;
import lib.tan8.util.TanDebug;

import org.cocos2dx.entity.BlePeripheral;
import org.cocos2dx.entity.GuitarLight;
import org.cocos2dx.event.BleDeviceConnect;
import org.cocos2dx.event.BleDeviceDisConnect;
import org.cocos2dx.event.BleDeviceFound;
import org.cocos2dx.event.GuitarTestMsg;
import org.cocos2dx.event.GuitarTestMsgV3;
import org.greenrobot.eventbus.EventBus;

/**
 * 蓝牙交互主游戏类
 * 
 */
@TargetApi(18)
public class BlueToothControllGame {
	private ArrayList<GuitarLight> mGuitarLights;
	/**
	 * Two-character suffix appended after the 150 light bits in sendLight's new-protocol frames;
	 * with the 8-bit header that makes 8+150+2 = 160 bits, which binaryStringToByte turns into
	 * exactly 20 bytes, one BLE write.
	 */
	private String mStr = "11";
	/**
	 * Shared 6x25 grid indexed [string][fret] that calc zeroes and refills on every call, so it
	 * only ever holds the most recently built frame.
	 */
	static int[][] guitarArray = new int[6][25];
	/**
	 * Rolling 0 to 9 counter added to 0xf0 in the ArrayList sendLight header; it advances once per
	 * call and wraps after ten frames.
	 */
	static int HEAD_INDEX = 0;

	private boolean mIsBlueToothUsable;

	public static final int REQUEST_ENABLE_BT = 2;
	private static final String GEEK_NAME_FLAG = "GEEK";

	/**
	 * Default comma-separated list of notification payloads, compared as uppercase hex, that mark
	 * a guitar as speaking the new protocol; the bluetooth/broadcast_strings config entry can
	 * replace it.
	 */
	static final String AC_BROADCAST_STRINGS = "AA,AB,AC,AD";

	private BluetoothAdapter mBluetoothAdapter;
	private BluetoothGatt mBluetoothGatt;
	public BluetoothGattCharacteristic mNotifyCharacteristic;

	private String TAG = BlueToothControllGame.class.getSimpleName();

	/**
	 * FFE0 and FFE1 are 16-bit UUIDs expanded onto the Bluetooth base UUID; findService matches
	 * them case-insensitively and uses FFE1 both for writes and for notifications.
	 */
	public final static UUID UUID_NOTIFY = UUID
			.fromString("0000ffe1-0000-1000-8000-00805f9b34fb"), UUID_SERVICE = UUID
			.fromString("0000ffe0-0000-1000-8000-00805f9b34fb");

	/**
	 * Time in ms when the notify characteristic was last found; -1 until the first connection.
	 */
	private long connectedTime = -1;

	/**
	 * Guards notifyUIChange so the BleDeviceConnect event is posted once per connection;
	 * findService clears it each time the characteristic is found.
	 */
	private boolean mIsZeroStringMsgSend = false;
	/**
	 * Read once at class load from the bluetooth/islog config entry, defaulting to the debug flag;
	 * blog and blogV3 post nothing while it is false.
	 */
	public static boolean isLog = ConfigUtil.getBooleanValue("bluetooth",
			"islog", TanDebug.mIsDebug);

	/**
	 * Devices already reported, used so BleDeviceFound is posted once per device; being static, it
	 * survives across scans unless startScanPeripherals is called with canClear.
	 */
	private static ArrayList<BluetoothDevice> devices = new ArrayList<>();

	/**
	 * Created lazily and reused, so stopLeScan receives the same object that started the scan.
	 */
	private BluetoothAdapter.LeScanCallback mLeScanCallback;

	/**
	 * Created lazily and reused, so stopScan receives the same object that started the scan.
	 */
	private ScanCallback mScanCallback;

	/********************************************* 单例 ****************************************/
	private static BlueToothControllGame instance;

	private static final int REQUEST_CODE_ACCESS_COARSE_LOCATION = 1;

	/**
	 * The second null check inside the class lock stops two threads that both saw null from each
	 * creating an instance.
	 */
	public static BlueToothControllGame getInstance() {
		if (instance == null) {
			synchronized (BlueToothControllGame.class) {
				if (instance == null) {
					instance = new BlueToothControllGame();
				}
			}
		}
		return instance;
	}

	/**********************************************************************  提取出来的部分 定时器  ********************************************************************/
	private Timer mTimer;
	/**
	 * Period in ms of the running timer; startAutoSend compares against it to decide whether to
	 * rebuild. Starts at 40, the TIME_30 default.
	 */
	private int gap = 40;

	/**
	 * 开始自动连续发包
	 */
	public void startAutoSend(int time) {
		// The timer is rebuilt only when none exists or the period changed, e.g. a switch from the
		// new protocol's 40 ms to the old protocol's 63 ms; the outer check skips the lock on the
		// common path and the inner one repeats it under the lock.
		if (mTimer == null || time != gap) {
			synchronized (BlueToothControllGame.class) {
				if (mTimer == null || time != gap) {
					// Cancelling the old timer also clears the queue, so a period change drops a
					// frame that was queued but not yet written.
					pauseAutoSend();
					mTimer = new Timer();
					// Starts at once; realSend then runs on the Timer's own thread every time ms
					// and writes whatever task is pending.
					mTimer.schedule(new TimerTask() {
						@Override
						public void run() {
							realSend();
						}
					}, 0, time);
					gap = time;
				}
			}
		}
	}

	/**
	 * 取消自动连续发包
	 */
	public void pauseAutoSend() {
		// purge and cancel stop further realSend runs; a run already in progress still finishes.
		if (mTimer != null) {
			mTimer.purge();
			mTimer.cancel();
			mTimer = null;
		}
		// Cleared even when no timer existed, so any unwritten frame is dropped.
		taskQueue.clear();
	}

	/**
	 * Prompts the user to turn Bluetooth on only when an adapter exists but is disabled; the
	 * answer arrives in the activity's onActivityResult under REQUEST_ENABLE_BT.
	 */
	public static void requestBtPermission(Activity activity) {
		BluetoothAdapter mBluetoothAdapter = BluetoothAdapter
				.getDefaultAdapter();
		if (mBluetoothAdapter != null && !mBluetoothAdapter.isEnabled()) {
			Intent enableBtIntent = new Intent(
					BluetoothAdapter.ACTION_REQUEST_ENABLE);
			activity.startActivityForResult(enableBtIntent, REQUEST_ENABLE_BT);
		}
	}

	static String accessCoarseLocation = "android.permission.ACCESS_COARSE_LOCATION";
	public static int requestCode = 0x65;

	/**
	 * From Android 6.0 BLE scans need location permission; the request uses
	 * REQUEST_CODE_ACCESS_COARSE_LOCATION, so the activity's permission callback must check for
	 * that code. The toast shows only when the system says a rationale is due.
	 */
	public static void requestPositionPermission(Activity activity) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
				&& ContextCompat.checkSelfPermission(activity,
						"android.permission.ACCESS_COARSE_LOCATION") != PackageManager.PERMISSION_GRANTED) {
			if (ActivityCompat.shouldShowRequestPermissionRationale(activity,
					"android.permission.ACCESS_COARSE_LOCATION")) {
				Toast.makeText(activity, "自Android 6.0开始需要打开位置权限才可以搜索到Ble设备",
						Toast.LENGTH_LONG).show();
			}

			ActivityCompat.requestPermissions(activity, new String[]{
					"android.permission.ACCESS_COARSE_LOCATION"}, REQUEST_CODE_ACCESS_COARSE_LOCATION);
		}
	}

	/**
	 * Reports each new accepted device as a BleDeviceFound event. canClear empties the device list
	 * first so earlier devices are reported again. Any exception, such as a missing permission, is
	 * swallowed and the scan simply does not run.
	 */
	public void startScanPeripherals(boolean canClear) {
		try {
			if (canClear) {
				devices.clear();
			}
			BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
			if (adapter == null) {
				blog("startToScan", "adapter is null");
			} else {
				// Lollipop and later use BluetoothLeScanner; when the scanner is unavailable, e.g.
				// while Bluetooth is off, control falls through to the older startLeScan path.
				if (DeviceUtils.isLollipopOrLater()) {
					if (mScanCallback == null) {
						mScanCallback = new ScanCallback() {
							@RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
							@Override
							public void onScanResult(int callbackType,
													 ScanResult result) {
								super.onScanResult(callbackType, result);
								BluetoothDevice device = result.getDevice();
								// Unnamed devices are accepted and named ones must contain GEEK;
								// this path checks the fixed string, whereas the legacy path below
								// uses isGeekName and its configurable list.
								boolean accepted = true;
								if (!TextUtils.isEmpty(device.getName())
										&& !device.getName().trim()
												.contains("GEEK")) {
									accepted = false;
								}
								if (!devices.contains(device) && accepted) {
									devices.add(device);
									BleDeviceFound peripheral = new BleDeviceFound();
									peripheral.mPeripheral = getPeri(device);
									EventBus.getDefault().post(peripheral);
								}
							}
						};
					}
					if (adapter.getBluetoothLeScanner() != null) {
						// Stopping first means a repeated call restarts the scan instead of
						// registering the same callback twice.
						adapter.getBluetoothLeScanner().stopScan(mScanCallback);
						ScanSettings settings = new ScanSettings.Builder()
								.setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY)
								.build();
						// No filters, so devices are filtered by name in onScanResult; low-latency
						// mode scans most aggressively.
						adapter.getBluetoothLeScanner().startScan(
								new ArrayList<ScanFilter>(), settings,
								mScanCallback);
						// Returning here keeps the legacy scan from starting alongside this one.
						return;
					}
				}

				if (mLeScanCallback == null) {
					mLeScanCallback = new BluetoothAdapter.LeScanCallback() {
						@Override
						public void onLeScan(final BluetoothDevice device,
								int rssi, byte[] scanRecord) {
							boolean accepted = isGeekName(device.getName());
							if (!devices.contains(device) && accepted) {
								devices.add(device);
								BleDeviceFound peripheral = new BleDeviceFound();
								peripheral.mPeripheral = getPeri(device);
								EventBus.getDefault().post(peripheral);
							}
						}
					};
				}
				// Same stop-then-start pattern as above, for the pre-Lollipop API.
				adapter.stopLeScan(mLeScanCallback);
				adapter.startLeScan(mLeScanCallback);
			}
		} catch (Exception e) {
		}

	}

	/**
	 * Accepts a name containing any flag from the bluetooth/geek_name config list (default GEEK);
	 * e.g. with "GEEK,GTR" the name " GTR-01 " is trimmed and accepted. Null or empty names are
	 * accepted so unnamed advertisers still appear.
	 */
	public boolean isGeekName(String name) {
		if (!StringUtil.isEmpty(name)) {
			String[] flags = ConfigUtil.getString("bluetooth", "geek_name",
					GEEK_NAME_FLAG).split(",");
			if (flags.length == 0) {
				flags = new String[]{GEEK_NAME_FLAG};
			}
			for (String str : flags) {
				name = name.trim();
				if (name.contains(str)) {
					return true;
				}
			}
		} else {
			return true;
		}
		return false;
	}

	/**
	 * Stops whichever scan API startScanPeripherals would choose, with the same callback objects;
	 * exceptions are swallowed.
	 */
	public void stopScanPeripherals() {
		try {
			BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
			if (adapter != null) {
				if (DeviceUtils.isLollipopOrLater()
						&& adapter.getBluetoothLeScanner() != null)
					adapter.getBluetoothLeScanner().stopScan(mScanCallback);
				else
					adapter.stopLeScan(mLeScanCallback);
			}
		} catch (Exception e) {
		}

	}

	/********************************************** 外部函数包装 *************************************************/
	public void connectPeripheral(String address, final Context context) {
		// Stopping the scan first ends BleDeviceFound events while the connection is made.
		stopScanPeripherals();
		if (isLog) {
			blog(TAG, String
					.valueOf(Thread.currentThread() == Looper.getMainLooper()
							.getThread()));
		}
		final String peripheralMac = address;
		// The connection is set up on a new thread, and its outcome arrives later through
		// mGattCallback, not from this method.
		Thread connectThread = new Thread(new Runnable() {
			@Override
			public void run() {
				if (isLog) {
					blog(TAG, String.valueOf(Thread.currentThread() == Looper
							.getMainLooper().getThread()));
					blog(TAG, "connectToDevice");
				}
				final String address = peripheralMac;
				mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
				if (mBluetoothAdapter == null || address == null) {
					if (isLog) {
						blog(TAG,
								"BluetoothAdapter not initialized or unspecified address.");
					}
					return;
				}
				final BluetoothDevice device = mBluetoothAdapter
						.getRemoteDevice(address);
				if (device == null) {
					if (isLog) {
						blog(TAG, "Device not found.  Unable to connect.");
					}
					return;
				}
				// We want to directly connect to the device, so we are setting
				// the autoConnect
				// parameter to false.
				synchronized (BlueToothControllGame.class) {
					// Any previous GATT is disconnected and closed under the class lock before the
					// new one is stored, so one connection object is held at a time.
					if (mBluetoothGatt != null) {
						mBluetoothGatt.disconnect();
						mBluetoothGatt.close();
						mBluetoothGatt = null;
					}
					mBluetoothGatt = device.connectGatt(context, false,
							mGattCallback);
				}
			}
		});
		connectThread.start();
	}

	/**
	 * Stops the send timer, drops any pending frame, and disconnects and closes the GATT under the
	 * class lock.
	 */
	public void disconnectPeripheral() {
		if (isLog) {
			blog(TAG, "disConnectAndRescan");
		}
		// Resetting lastCode lets the first frame after a reconnect go out even if it matches the
		// last one sent.
		lastCode = "";
		pauseAutoSend();
		if (mBluetoothGatt != null) {
			synchronized (BlueToothControllGame.class) {
				if (mBluetoothGatt != null) {
					mBluetoothGatt.disconnect();
					mBluetoothGatt.close();
					mBluetoothGatt = null;
				}
			}
		}
	}

	/**
	 * Shortcut for the array sendLight with no bar offset and fret 0 allowed.
	 */
	public void sendLedNotes(GuitarLight[] lights1, GuitarLight[] lights2) {
		int offset = 0;
		BlueToothControllGame.getInstance().sendLight(lights1, lights2, offset,
				false);
	}

	/**
	 * 打印
	 */
	public static void blog(String tag, String msg) {
		// Log lines become GuitarTestMsg events instead of Logcat output, so they only appear
		// where a subscriber displays them.
		if (isLog) {
			GuitarTestMsg e = new GuitarTestMsg();
			e.msg = msg;
			e.tag = tag;
			EventBus.getDefault().post(e);
		}
	}

	/**
	 * 打印
	 */
	public static void blogV3(String tag, String msg) {
		// Same as blog but posts GuitarTestMsgV3, used by the frame-building logs of the calc
		// path.
		if (isLog) {
			GuitarTestMsgV3 e = new GuitarTestMsgV3();
			e.msg = msg;
			e.tag = tag;
			EventBus.getDefault().post(e);
		}
	}

	public void setUsable(boolean usable) {
		mIsBlueToothUsable = usable;
	}

	/**
	 * Connection sequence: connected, then discoverServices, then findService, then either a
	 * matching notification or the 2-second fallback announces the connection.
	 */
	private BluetoothGattCallback mGattCallback = new BluetoothGattCallback() {

		@Override
		public void onConnectionStateChange(BluetoothGatt gatt, int states,
				int newStates) {
			if (isLog) {
				blog(TAG, "onConnectionStateChange");
				blog(TAG, "oldStatus=" + states + " NewStates=" + newStates);
			}
			// Only starts discovery; the characteristic search happens later in
			// onServicesDiscovered.
			if (newStates == BluetoothProfile.STATE_CONNECTED) {
				boolean discoverServices = mBluetoothGatt.discoverServices();
				if (isLog) {
					blog(TAG, "Connected to GATT server.");
					blog(TAG, "Attempting to start service discovery:"
							+ discoverServices);
				}
			} else if (newStates == BluetoothProfile.STATE_DISCONNECTED) {
				// The stored GATT is closed and cleared, usable is reset and BleDeviceDisConnect
				// posted; the timer keeps running, but Senddate queues nothing while
				// mBluetoothGatt is null.
				if (mBluetoothGatt != null) {
					mBluetoothGatt.close();
					mBluetoothGatt = null;
				}
				getInstance().setUsable(false);
				BleDeviceDisConnect connectEvent = new BleDeviceDisConnect();
				EventBus.getDefault().post(connectEvent);
				if (isLog) {
					blog(TAG, "Disconnected from GATT server.");

				}
			}
		}

		@Override
		public void onServicesDiscovered(final BluetoothGatt gatt, int status) {
			if (isLog) {
				blog(TAG, "onServicesDiscovered");
			}
			if (status == BluetoothGatt.GATT_SUCCESS) {
				if (isLog) {
					blog(TAG, "onServicesDiscovered received: " + status);
				}
				final List<BluetoothGattService> gattServices = gatt
						.getServices();
				findService(gattServices, gatt);
			} else {
				// Failed discovery only logs; there is no retry or disconnect here.
				ParcelUuid[] uuids = mBluetoothGatt.getDevice().getUuids();
				if (uuids == null && isLog) {
					blog(TAG, "onServicesDiscovered received: " + status);
				}
			}
		}

		@Override
		public void onCharacteristicRead(BluetoothGatt gatt,
				BluetoothGattCharacteristic characteristic, int status) {
			if (isLog) {
				blog(TAG, "onCharacteristicRead");
				String trim = BlueToothUtil.bytesToHexString(
						characteristic.getValue()).trim();
			}
		}

		@Override
		public void onCharacteristicChanged(BluetoothGatt gatt,
				BluetoothGattCharacteristic characteristic) {
			// 调用此方法并不一定是改变特征值,而是单片机向设备发送的消息,所有设备通用
			if (isLog) {
				blog(TAG, "onCharacteristicChanged");
			}
			byte[] value = characteristic.getValue();
			String trim = BlueToothUtil.bytesToHexString(value).trim()
					.toUpperCase();
			// The trimmed uppercase hex must equal one list entry exactly; this races the 2-second
			// old-protocol thread started in findService, and whichever calls notifyUIChange first
			// decides isNewProtocol.
			if (isMessageEqualsAAOrAB(trim)) {
				notifyUIChange(true, gatt);
			}
			// Written to Logcat whether or not isLog is set.
			Log.w(TAG, trim + "  " + GuitarConnector.mBleProtocolNew + "  "
					+ System.currentTimeMillis());
		}

		@Override
		public void onCharacteristicWrite(BluetoothGatt gatt,
				BluetoothGattCharacteristic characteristic, int status) {
			// Completions are only logged; writeBytes does not wait for them and paces chunks with
			// TIME_20 sleeps instead.
			if (isLog) {
				blogV3(
						TAG,
						"OnWrite  " + status + "  "
								+ DataUtil.byteArrayToString(characteristic.getValue()));
			}
		}

		@Override
		public void onDescriptorRead(BluetoothGatt gatt,
				BluetoothGattDescriptor descriptor, int status) {
			if (isLog) {
				blog(TAG, "onDescriptorRead");
			}
		}

		@Override
		public void onDescriptorWrite(BluetoothGatt gatt,
				BluetoothGattDescriptor descriptor, int status) {
			if (isLog) {
				blog(TAG, "onDescriptorWrite");
			}
		}

		@Override
		public void onReadRemoteRssi(BluetoothGatt gatt, int rssi, int status) {
			if (isLog) {
				blog(TAG, "onReadRemoteRssi");
			}
		}

		@Override
		public void onReliableWriteCompleted(BluetoothGatt gatt, int status) {
			if (isLog) {
				blog(TAG, "onReliableWriteCompleted");
			}
		}
	};

	/**
	 * Stores characteristic FFE1 of service FFE0 for writeBytes, marks the link usable, starts the
	 * 2-second fallback notice and enables notifications. The labelled break stops at the first
	 * match; if none is found nothing is set and no connect event is posted.
	 */
	public void findService(List<BluetoothGattService> list, BluetoothGatt gatt) {
		loop: for (BluetoothGattService bluetoothGattService : list) {
			if (bluetoothGattService.getUuid().toString()
					.equalsIgnoreCase(UUID_SERVICE.toString())) {
				List<BluetoothGattCharacteristic> characteristics = bluetoothGattService
						.getCharacteristics();
				for (BluetoothGattCharacteristic bluetoothGattCharacteristic : characteristics) {
					if (bluetoothGattCharacteristic.getUuid().toString()
							.equalsIgnoreCase(UUID_NOTIFY.toString())) {
						connectedTime = System.currentTimeMillis();
						BlueToothControllGame.getInstance().setUsable(true);
						mNotifyCharacteristic = bluetoothGattCharacteristic;
						// Cleared so this connection's connect event can be posted once.
						mIsZeroStringMsgSend = false;

						// 2s后通知界面已连接(旧协议)
						new Thread(new Runnable() {

							@Override
							public void run() {
								// If no new-protocol notification has arrived within 2 s, the
								// connection is announced as old protocol; otherwise
								// notifyUIChange does nothing.
								SystemClock.sleep(2000);
								notifyUIChange(false, gatt);
							}
						}).start();

						if (isLog) {
							blog(TAG, "setCharacteristicNotification");
						}
						if (mBluetoothAdapter != null && mBluetoothGatt != null) {
							Log.w(TAG,
									"BluetoothAdapter has initialized and setCharacteristicNotification");
							// Lets FFE1 changes reach onCharacteristicChanged, which is where the
							// new-protocol payload arrives.
							mBluetoothGatt.setCharacteristicNotification(
									bluetoothGattCharacteristic, true);
						}
						break loop;
					}
				}
			}
		}
	}

	/**
	 * Posts one successful BleDeviceConnect per connection, carrying the device's MAC, name and
	 * the protocol flag of whichever caller came first.
	 */
	private void notifyUIChange(boolean isNewProtocol, BluetoothGatt gatt) {
		if (!mIsZeroStringMsgSend) {
			BluetoothDevice device = gatt.getDevice();
			BleDeviceConnect bleDeviceConnect = new BleDeviceConnect();
			bleDeviceConnect.isSuccess = true;
			bleDeviceConnect.isBle = true;
			bleDeviceConnect.isNewProtocol = isNewProtocol;
			bleDeviceConnect.mac = device.getAddress();
			bleDeviceConnect.name = device.getName();
			EventBus.getDefault().post(bleDeviceConnect);
			mIsZeroStringMsgSend = true;
		}
	}

	/**
	 * Tests the payload for exact equality with an element of the bluetooth/broadcast_strings
	 * list; e.g. "AB" matches the default list but "AB00" does not. Any exception yields false.
	 */
	private boolean isMessageEqualsAAOrAB(String trim) {
		boolean contains = false;
		try {
			List<String> asList = Arrays.asList(ConfigUtil.getString(
					"bluetooth", "broadcast_strings", AC_BROADCAST_STRINGS)
					.split(","));
			contains = asList.contains(trim);
		} catch (Exception e) {
		}
		return contains;
	}

	private BlePeripheral getPeri(BluetoothDevice device) {
		BlePeripheral blePeripheral = new BlePeripheral(device.getName(),
				device.getAddress());
		return blePeripheral;
	}

	/** 发送数据到吉他 */
	public void sendLightArray(GuitarLight[] mLights1, GuitarLight[] mLights2,
							   int mBarIndex, boolean isShowXNode) {
		sendLight(mLights1, mLights2, mBarIndex, isShowXNode);
	}

	public void sendLightList(ArrayList<GuitarLight> mLights1,
			ArrayList<GuitarLight> mLights2, int mBarIndex, boolean isShowXNode) {
		sendLight(mLights1, mLights2, mBarIndex, isShowXNode);
	}

	/**
	 * Passes lightLevel through to the calc-based sendLight.
	 */
	public void sendLightList(ArrayList<GuitarLight> mLights1,
			ArrayList<GuitarLight> mLights2, int mBarIndex, boolean isShowXNode,
			String lightLevel) {
		sendLight(mLights1, mLights2, mBarIndex, isShowXNode, lightLevel);
	}

	/**
	 * Concatenates two calc frames, one per light list and brightness; with 2-character levels
	 * that is 2 x 160 bits = 40 bytes, written as two 20-byte chunks. Nothing is sent unless
	 * BTState.isBleNewProtocol.
	 */
	public void sendLightV3(ArrayList<GuitarLight> mLights1,
			ArrayList<GuitarLight> mLights2, String lightLevel1,
			String lightLevel2) {
		if (BTState.isBleNewProtocol) {
			String calc = calc(mLights1, lightLevel1, guitarArray);
			calc += calc(mLights2, lightLevel2, guitarArray);
			// An identical frame is not resent; lastCode only moves once a frame has been written.
			if (lastCode == null || !lastCode.equals(calc)) {
				blogV3("拼装前的原始串", calc);
				blogV3(
						"组装后的数据包",
						DataUtil.byteArrayToString(GuitarConnector.mBleProtocolNew ? binaryStringToByte(calc)
								: BlueToothUtil.hexStringToByte(calc)));
				Senddate(calc);
			}
		}
	}

	/**
	 * Serialises one light list: header "11111111", then 150 bits, 25 frets for each of strings 0
	 * to 5, then the brightness text. E.g. fret 3 on string 2 sets array[2][3], grid bit 2*25+3 =
	 * 53 and string character 61. Lights outside frets 0 to 24 or strings 0 to 5 are ignored.
	 */
	public static String calc(ArrayList<GuitarLight> lights1, String lightLight,
			int[][] array) {
		// 清空共享的静态数组
		if (guitarArray != null) {
			for (int z = 0; z < guitarArray.length; z++) {
				if (guitarArray[z] != null) {
					int[] ds = guitarArray[z];
					for (int i = 0; i < ds.length; i++) {
						guitarArray[z][i] = 0;
					}
				}
			}
		}
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < lights1.size(); i++) {
			GuitarLight tempLight = lights1.get(i);
			int x = tempLight.fret, y = tempLight.string;
			if (x > -1 && x < 25 && y < 6 && y > -1) {
				array[y][x] = 1;
			}
		}
		sb.append(Integer.toBinaryString(0xff));
		blogV3("亮度" + lightLight + "数组", DataUtil.intMatrixToString(array));
		for (int x = 0; x < 6; x++) {
			for (int y = 0; y < 25; y++) {
				sb.append(array[x][y]);
			}
		}
		// The brightness text is appended as-is; binaryStringToByte only accepts the frame when
		// its length brings the total to a multiple of 8, e.g. 2 characters for 160 bits.
		String code = sb.append(lightLight).toString();
		blogV3("亮度" + lightLight, code);
		return code;
	}

	/**
	 * Same as sendLightList.
	 */
	public void sendLightListSelectable(ArrayList<GuitarLight> mLights1,
			ArrayList<GuitarLight> mLights2, int mBarIndex, boolean isShowXNode) {
		sendLight(mLights1, mLights2, mBarIndex, isShowXNode);
	}

	/**
	 * 发送控制命令
	 */
	@Deprecated
	public void sendLight(GuitarLight[] mLights1, GuitarLight[] mLights2,
			int mBarIndex, boolean isShowXNode) {
		// New-protocol branch: a local 6x25 grid, header "11111111", 150 light bits and the mStr
		// suffix, giving a 160-bit frame.
		if (BTState.isBleNewProtocol) {
			int[][] guitarArray = new int[6][25];
			StringBuilder sb = new StringBuilder();
			// With isShowXNode the floor is 0, so fret 0 stays unlit; otherwise fret 0 and up are
			// kept.
			int fretFloor = isShowXNode ? 0 : -1;
			for (int i = 0; i < mLights1.length; i++) {
				GuitarLight tempLight = mLights1[i];
				int x = tempLight.fret, y = tempLight.string;
				if (x > fretFloor && x < 25 && y < 6 && y > -1) {
					guitarArray[y][x] = 1;
				}
			}
			String bStr = Integer.toBinaryString(0xff);
			bStr = bStr.length() == 1 ? "0" + bStr : bStr;
			sb.append(bStr);
			for (int x = 0; x < 6; x++) {
				for (int y = 0; y < 25; y++) {
					sb.append(guitarArray[x][y]);
				}
			}
			String code = sb.append(mStr).toString();
			if (lastCode == null || !lastCode.equals(code)) {
				Senddate(code);
			}
		} else {
			// Old-protocol branch: two 32x6 grids indexed [fret][string], one per list, with each
			// fret shifted by mBarIndex; e.g. fret 2 with mBarIndex 5 lights row 7.
			// BlueToothUtil.setLight turns each grid into hex, and the second list's code goes
			// first.
			int[][] arrayu1 = new int[32][6];
			int[][] arrayu2 = new int[32][6];
			int fretFloor = isShowXNode ? 0 : -1;
			if (mLights1 != null) {
				for (int i = 0; i < mLights1.length; i++) {
					GuitarLight tempLight = mLights1[i];
					int x = tempLight.fret, y = tempLight.string;
					x = x + mBarIndex;
					if (x > fretFloor && x < 32 && y < 6 && y > -1) {
						arrayu1[x][y] = 1;
					}
				}
			}
			if (mLights2 != null) {
				for (int i = 0; i < mLights2.length; i++) {
					GuitarLight tempLight = mLights2[i];
					int x = tempLight.fret, y = tempLight.string;
					x = x + mBarIndex;
					if (x > fretFloor && x < 32 && y < 6 && y > -1) {
						arrayu2[x][y] = 1;
					}
				}
			}
			String code1 = BlueToothUtil.setLight(arrayu1, true);
			String code2 = BlueToothUtil.setLight(arrayu2, false);
			String code = code2 + code1;
			if (lastCode == null || !lastCode.equals(code)) {
				Senddate(code);
			}
		}
	}

	/**
	 * 发送控制命令
	 */
	@Deprecated
	public void sendLight(ArrayList<GuitarLight> mLights1,
			ArrayList<GuitarLight> mLights2, int mBarIndex, boolean isShowXNode) {
		// Same layouts as the array version apart from the rolling header; any exception, such as
		// a null first list in the new-protocol branch, is swallowed and nothing is sent.
		try {
			if (BTState.isBleNewProtocol) {
				// 新协议
				int[][] guitarArray = new int[6][25];
				StringBuilder sb = new StringBuilder();
				int fretFloor = isShowXNode ? 0 : -1;
				for (int i = 0; i < mLights1.size(); i++) {
					GuitarLight tempLight = mLights1.get(i);
					int x = tempLight.fret, y = tempLight.string;
					if (x > fretFloor && x < 25 && y < 6 && y > -1) {
						guitarArray[y][x] = 1;
					}
				}
				// The header is 0xf0 plus a rolling index from 0 to 9, so it is always 8 binary
				// digits, "11110000" through "11111001". Because the header changes on every call,
				// consecutive frames with the same lights never compare equal to lastCode.
				sb.append(Integer.toBinaryString(0xf0 + HEAD_INDEX));
				HEAD_INDEX++;
				HEAD_INDEX = HEAD_INDEX % 10;
				for (int x = 0; x < 6; x++) {
					for (int y = 0; y < 25; y++) {
						sb.append(guitarArray[x][y]);
					}
				}
				String code = sb.append(mStr).toString();
				if (lastCode == null || !lastCode.equals(code)) {
					Senddate(code);
				}
			} else {
				// 旧协议
				int[][] arrayu1 = new int[32][6];
				int[][] arrayu2 = new int[32][6];
				int fretFloor = isShowXNode ? 0 : -1;
				if (mLights1 != null) {
					for (int i = 0; i < mLights1.size(); i++) {
						GuitarLight tempLight = mLights1.get(i);
						int x = tempLight.fret, y = tempLight.string;
						x = x + mBarIndex;
						if (x > fretFloor && x < 32 && y < 6 && y > -1) {
							arrayu1[x][y] = 1;
						}
					}
				}
				if (mLights2 != null) {
					for (int i = 0; i < mLights2.size(); i++) {
						GuitarLight tempLight = mLights2.get(i);
						int x = tempLight.fret, y = tempLight.string;
						x = x + mBarIndex;
						if (x > fretFloor && x < 32 && y < 6 && y > -1) {
							arrayu2[x][y] = 1;
						}
					}
				}
				String code1 = BlueToothUtil.setLight(arrayu1, true);
				String code2 = BlueToothUtil.setLight(arrayu2, false);
				String code = code2 + code1;
				if (lastCode == null || !lastCode.equals(code)) {
					Senddate(code);
				}
			}
		} catch (Exception e) {
		}

	}

	/**
	 * 发送控制命令
	 */
	@Deprecated
	public void sendLight(ArrayList<GuitarLight> mLights1,
			ArrayList<GuitarLight> mLights2, int mBarIndex, boolean isShowXNode,
			String lightLevel) {
		// Single-list form of sendLightV3 using the caller's brightness; does nothing on the old
		// protocol.
		if (BTState.isBleNewProtocol) {
			String calc = calc(mLights1, lightLevel, guitarArray);
			if (lastCode == null || !lastCode.equals(calc)) {
				blogV3("拼装前的原始串", calc);
				blogV3(
						"组装后的数据包",
						DataUtil.byteArrayToString(GuitarConnector.mBleProtocolNew ? binaryStringToByte(calc)
								: BlueToothUtil.hexStringToByte(calc)));
				Senddate(calc);
			}
		}
	}

	/** 发送数据 */
	public void Senddate(String code) {
		// Ensures the timer runs at the current protocol's period, 40 ms or 63 ms by default, so a
		// queued frame is written within one tick.
		startAutoSend(GuitarConnector.mBleProtocolNew ? TIME_30 : TIME_65);
		// Queues only when the frame differs from the last written one, a GATT exists and nothing
		// is waiting; a frame arriving while another is pending is discarded rather than queued
		// behind it.
		if (!TextUtils.equals(lastCode, code) && mBluetoothGatt != null
				&& taskQueue.size() == 0) {
			try {
				ItemTask task = new ItemTask(code);
				taskQueue.add(task);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Holds one frame string until the timer thread writes it.
	 */
	public class ItemTask {
		private String code;

		public ItemTask(String code) {
			Logger.w("writeBytes0", "add:" + code);
			this.code = code;
		}

		/**
		 * Bit strings go through binaryStringToByte on the new protocol and hex through
		 * BlueToothUtil.hexStringToByte otherwise. A failed write posts BleDeviceDisConnect and
		 * clears BTState.isConnected. The result is always false.
		 */
		public boolean doTask() {
			try {
				Logger.w("writeBytes1", "send:" + code
						+ ",GuitarConnector.mBleProtocolNew=="
						+ GuitarConnector.mBleProtocolNew);
				writeBytes(GuitarConnector.mBleProtocolNew ? binaryStringToByte(code)
						: BlueToothUtil.hexStringToByte(code));
				// lastCode advances only after writeBytes returns, so a frame that threw can be
				// queued again.
				lastCode = code;
			} catch (Exception e) {
				e.printStackTrace();
				EventBus.getDefault().post(new BleDeviceDisConnect());
				BTState.isConnected = false;
			}
			return false;
		}
	}

	/**********************************************************************	队列方式发送  ********************************************************************/
	private String lastCode;
	/**
	 * Synchronized list shared between callers of Senddate and the timer thread in realSend.
	 */
	private List<ItemTask> taskQueue = Collections
			.synchronizedList(new LinkedList<ItemTask>());
	/**
	 * Timer periods and chunk gap in ms, each overridable from the bluetooth config: TIME_30 for
	 * the new protocol (default 40), TIME_65 for the old (63), TIME_20 between 20-byte chunks;
	 * changeGap and changeGapV2 rewrite TIME_30 and TIME_20.
	 */
	public int TIME_30 = ConfigUtil.getInteger("bluetooth", "time_30", 40);
	public int TIME_65 = ConfigUtil.getInteger("bluetooth", "time_65", 62 + 1);
	public int TIME_10 = ConfigUtil.getInteger("bluetooth", "time_10", 10);
	public int TIME_20 = ConfigUtil.getInteger("bluetooth", "time_20", 20);
	private long lasttime = 0;

	/** 发送控制器 */
	public void realSend() {
		// Runs on the Timer thread and writes synchronously, so a multi-chunk frame with its
		// TIME_20 sleeps delays the next tick.
		if (taskQueue.size() > 0) {
			ItemTask task = taskQueue.remove(0);
			if (task != null) {
				task.doTask();
			}

		}
	}

	/**
	 * Sets the new-protocol period to twice time and the chunk gap to time, e.g. 15 gives 30 ms
	 * and 15 ms; the timer picks up the new period on the next Senddate.
	 */
	public void changeGap(int time) {
		this.TIME_30 = time * 2;
		this.TIME_20 = time;
	}

	/**
	 * Like changeGap, but the timer period equals the chunk gap.
	 */
	public void changeGapV2(int time) {
		this.TIME_30 = time;
		this.TIME_20 = time;
	}

	/**
	 * 发送bytes
	 */
	public void writeBytes(byte[] bytes) throws InterruptedException {
		// Splits the payload into 20-byte writes; e.g. 45 bytes gives ceil(2.25) = 3 chunks of 20,
		// 20 and 5, with TIME_20 ms sleeps between them. Chunks are skipped when mBluetoothGatt is
		// null.
		int sendCounts = (int) Math.ceil(bytes.length / 20.0);
		for (int i = 0; i < sendCounts; i++) {
			int start = i * 20;
			int next20Index = start + 20;
			int length = next20Index <= bytes.length ? 20
					: (bytes.length - start);
			byte[] buf = new byte[length];
			System.arraycopy(bytes, start, buf, 0, length);
			if (i > 0) {
				SystemClock.sleep(TIME_20);
			}
			if (mBluetoothGatt != null) {
				// The characteristic value is overwritten per chunk and the write is not awaited,
				// so the sleep is what keeps chunks apart.
				mNotifyCharacteristic.setValue(buf);
				mBluetoothGatt.writeCharacteristic(mNotifyCharacteristic);
			}
		}
	}

	/**
	 * Parses each 8-character group in base 2 and narrows it to a byte, e.g. "11110000" is 240,
	 * stored as -16. Returns null when the length is not a multiple of 8; non-binary digits make
	 * parseInt throw.
	 */
	public static byte[] binaryStringToByte(String bits) {
		byte[] bs = null;// 声明一个空字节数组
		int slen = bits.length();// 得到一个字符串的长度
		if (slen % 8 != 0) {// 如果字符串长度不是8的倍数，必须传一个符合规定的字符串
			return bs;
		} else {
			bs = new byte[slen / 8];// 初始化字节数组长度，将字符串转成字节的长度
			for (int i = 0; i < bits.length(); i += 8) {// 8个剪一刀，并将字符串按8个转成一组，变成字节
				String substring = bits.substring(i, i + 8);
				int parseInt = Integer.parseInt(substring, 2);// 将二进制转成十进制
				bs[i / 8] = (byte) parseInt;// 转成字节存入数组
			}
		}
		return bs;
	}
}
