package com.evtania.util;

import android.app.Activity;
import android.widget.Toast;

import com.evtania.entity.GuitarConnectEvent;
import com.evtania.guitar.search.component.BTState;

import org.cocos2dx.event.BleDeviceConnect;
import org.cocos2dx.event.BleDeviceDisConnect;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.lang.ref.WeakReference;

/**
 * Watches the smart guitar's bluetooth connection for as long as the home screen lives: keeps
 * BTState up to date, tells the user when the guitar connects or drops, and posts a
 * GuitarConnectEvent (type 1 connected, 0 disconnected) so open screens can update their
 * connection icons.
 */
public class InstrumentConnectionListener {

	public static final int TYPE_DISCONNECTED = 0;
	public static final int TYPE_CONNECTED = 1;

	private static InstrumentConnectionListener instance;

	private final WeakReference<Activity> host;

	private InstrumentConnectionListener(Activity host) {
		this.host = new WeakReference<Activity>(host);
	}

	/**
	 * Starts watching; a listener registered before is replaced.
	 */
	public static synchronized void register(Activity host) {
		unregister();
		instance = new InstrumentConnectionListener(host);
		EventBus.getDefault().register(instance);
	}

	public static synchronized void unregister() {
		if (instance != null) {
			EventBus.getDefault().unregister(instance);
			instance = null;
		}
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onDeviceConnect(BleDeviceConnect event) {
		if (!event.isSuccess) {
			return;
		}
		BTState.isConnected = true;
		BTState.isBleNewProtocol = event.isNewProtocol;
		showToast("吉他已连接");
		postState(TYPE_CONNECTED);
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onDeviceDisconnect(BleDeviceDisConnect event) {
		BTState.isConnected = false;
		showToast("连接已经断开！");
		postState(TYPE_DISCONNECTED);
	}

	private static void postState(int type) {
		GuitarConnectEvent connectEvent = new GuitarConnectEvent();
		connectEvent.type = type;
		EventBus.getDefault().post(connectEvent);
	}

	private void showToast(String text) {
		Activity activity = host.get();
		if (activity != null && !activity.isFinishing()) {
			Toast.makeText(activity, text, Toast.LENGTH_SHORT).show();
		}
	}
}
