/*
 * Joins a Wi-Fi network by building a WifiConfiguration and handing it to the system WifiManager
 * taken from the application context. One builder sets up an open network and one a WPA2 network
 * with a pre-shared key. Both pass through addAndEnableNetwork, which turns Wi-Fi on if needed,
 * adds the configuration and enables it. The boolean result is whether enableNetwork accepted the
 * request, not whether the link came up.
 */
package com.lorlenor.xxj.net;

import android.content.Context;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;

import lib.tan8.global.TanApplication;

/**
 *一个易于wifi连接的类
 * 
 */
public class Wifi {
	
	/**添加并且启动一个networkConfig*/
	private static boolean addAndEnableNetwork(WifiConfiguration wConfig) {
		
		Context context = TanApplication.getContext();
	    WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);

	    if (!wifiManager.isWifiEnabled()) {
	        wifiManager.setWifiEnabled(true);
	    }

	    // addNetwork returns -1 when the configuration is rejected, and enableNetwork then returns
	    // false.
	    int netId = wifiManager.addNetwork(wConfig);

	    // The true argument disables the other configured networks, so the device tries only this
	    // one.
	    return wifiManager.enableNetwork(netId, true);
	}
	/**
	 * 连接一个open类型的wifi
	 * @param ssid wifi的名字
	 * @return  false表示连接失败
	 */
	public static boolean connectOpenNetwork(String ssid)  {

	    WifiConfiguration wc = new WifiConfiguration();

	    // WifiConfiguration expects a plain-text SSID in double quotes, so home becomes "home"
	    // with the quotes included.
	    wc.SSID = "\"" + ssid + "\"";
	    wc.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
	    wc.status = WifiConfiguration.Status.ENABLED;

	    return addAndEnableNetwork(wc);
	}
	
	/**
	 * 连接一个wpa加密的wifi
	 * @param ssid wifi的名字
	 * @param pwd  wifi的密码
	 * @return  false表示连接失败
	 */
	public static boolean connectWpaNetwork(String ssid, String pwd)  {

	    WifiConfiguration wc = new WifiConfiguration();

	    wc.SSID = "\"" + ssid + "\"";
	    wc.preSharedKey = "\"" + pwd + "\"";
	    // Makes the system probe for this SSID directly, so the network can be joined even when it
	    // is not broadcast.
	    wc.hiddenSSID = true;
	    wc.status = WifiConfiguration.Status.ENABLED;
	    wc.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.TKIP);
	    wc.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.CCMP);
	    wc.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
	    wc.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.TKIP);
	    wc.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.CCMP);
	    wc.allowedProtocols.set(WifiConfiguration.Protocol.RSN);

	    return addAndEnableNetwork(wc);
	}
}
