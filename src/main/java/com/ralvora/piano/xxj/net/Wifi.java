/*
 * Connects the device to a Wi-Fi network by SSID, either open or with a WPA-PSK passphrase, and
 * separately reports whether any network connection is available. Both connectToWifi overloads
 * build a WifiConfiguration and pass it to enableNetwork, which turns Wi-Fi on if needed,
 * registers the configuration and asks to join it. checkNetWorkStatus works on its own through
 * ConnectivityManager.
 */
package com.ralvora.piano.xxj.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;

/**
 * 通过程序链接WIFI
 * 
 * 
 * 对指定SSID，SSID密码链接wifi。该方法未进行安全验证。
 * 
 */
public class Wifi {
	/**
	 * Returns true only when an active network exists and reports itself available; with no active
	 * network the result is false.
	 */
	public static boolean checkNetWorkStatus(Context context) {
		boolean result;
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		cm.getActiveNetworkInfo();
		if (cm.getActiveNetworkInfo() != null) {
			result = cm.getActiveNetworkInfo().isAvailable();
		} else {
			result = false;
		}
		return result;
	}

	private static boolean enableNetwork(WifiConfiguration wifi_config,
			Context context) {
		WifiManager wifiManager = (WifiManager) context
				.getSystemService(Context.WIFI_SERVICE);

		// make sure wifi is enabled
		if (!wifiManager.isWifiEnabled()) {
			wifiManager.setWifiEnabled(true);
		}

		// The returned id goes straight to enableNetwork, whose true argument asks the system to
		// disable the other configured networks so this one is chosen.
		int networkId = wifiManager.addNetwork(wifi_config);

		return wifiManager.enableNetwork(networkId, true);
	}

	/**
	 * 连接开放式网络，方法未检查SSID安全。
	 * 
	 * @param SSID
	 * @param context
	 *            Context
	 * @return 是否链接成功
	 */
	public static boolean connectToWifi(String SSID, Context context) {
		WifiConfiguration wifi_config = new WifiConfiguration();
		// The framework expects an ASCII SSID wrapped in double quotes, so home becomes "home".
		wifi_config.SSID = "\"" + SSID + "\"";

		// KeyMgmt.NONE marks the network as open, with no key.
		wifi_config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
		wifi_config.status = WifiConfiguration.Status.ENABLED;

		return enableNetwork(wifi_config, context);
	}

	public static boolean connectToWifi(String SSID, String passphrase, Context context) {
		WifiConfiguration wifi_config = new WifiConfiguration();
		wifi_config.SSID = "\"" + SSID + "\"";
		// Quoting the passphrase makes the framework take it as an ASCII passphrase rather than a
		// hex key.
		wifi_config.preSharedKey = "\"" + passphrase + "\"";

		wifi_config.hiddenSSID = true;
		wifi_config.status = WifiConfiguration.Status.ENABLED;
		// Group and pairwise ciphers both allow TKIP and CCMP, with WPA-PSK key management over
		// the RSN protocol only.
		wifi_config.allowedGroupCiphers
				.set(WifiConfiguration.GroupCipher.TKIP);
		wifi_config.allowedGroupCiphers
				.set(WifiConfiguration.GroupCipher.CCMP);
		wifi_config.allowedKeyManagement
				.set(WifiConfiguration.KeyMgmt.WPA_PSK);
		wifi_config.allowedPairwiseCiphers
				.set(WifiConfiguration.PairwiseCipher.TKIP);
		wifi_config.allowedPairwiseCiphers
				.set(WifiConfiguration.PairwiseCipher.CCMP);
		wifi_config.allowedProtocols.set(WifiConfiguration.Protocol.RSN);

		return enableNetwork(wifi_config, context);
	}
}
