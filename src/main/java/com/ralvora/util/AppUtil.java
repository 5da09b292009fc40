/*
 * Gathers app-level helpers. It builds a device fingerprint by joining the IMEI, ANDROID_ID and
 * build fields and hashing them with MD5, then hands that hash to the native library's init. It
 * also checks whether the app's own process is ranked background. Static fields hold shared flags
 * and a list whose size decides whether the app counts as active. initc reads the IMEI through the
 * telephony service, which needs the phone-state permission.
 */
package com.ralvora.util;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.content.Context;
import android.telephony.TelephonyManager;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;

import lib.tan8.global.TanApplication;

import mylib.CLib;

public class AppUtil {
	
	/**
	 * Shared across the app. When this list is passed to isAppActive, any element makes the app
	 * count as active.
	 */
	public static List<String> m_isActiveStr = new ArrayList<String>();
	
	public static boolean mNeedReloadLoginView=false;
	
	 public static String  App_on_sign="appon";
	    
	
	// 由IMEI、ANDROID_ID及设备信息拼接后取MD5
    public static byte[] getDeviceID(Context context) {
    	
		TelephonyManager m_manger = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		// getDeviceId can return null. StringBuilder.append then writes the text "null", so the
		// hash is still formed.
		String m_strIMEI = m_manger.getDeviceId();
    	
    	
        String userId = android.provider.Settings.Secure.getString(context.getContentResolver(),
                android.provider.Settings.Secure.ANDROID_ID);

        StringBuilder sb = new StringBuilder();
        sb.append(m_strIMEI);
        // The separators keep neighbouring fields apart, so brand "ab" with device "c" gives a
        // different input than brand "a" with device "bc".
        sb.append("-------");
        sb.append(userId);
        sb.append("----").append(android.os.Build.BOARD);// 主板
        sb.append("---").append(android.os.Build.BRAND); // android系统定制商
        sb.append("---").append(android.os.Build.CPU_ABI);// cpu指令集
        sb.append("---").append(android.os.Build.DEVICE); // 设备参数
        sb.append("---").append(android.os.Build.DISPLAY);
        sb.append("---").append(android.os.Build.HOST);
        sb.append("---").append(android.os.Build.ID); // 修订版本列表
        sb.append("---").append(android.os.Build.MANUFACTURER); // 硬件制造商
        sb.append("---").append(android.os.Build.MODEL);
        sb.append("---").append(android.os.Build.PRODUCT);
        sb.append("---").append(android.os.Build.TAGS);
        sb.append("---").append(android.os.Build.TYPE);
        sb.append("---").append(android.os.Build.USER);
        byte[] rawId;
        try {
        	rawId = sb.toString().getBytes("UTF-8");
            MessageDigest hash = MessageDigest.getInstance("MD5");
            // MD5 always yields 16 bytes, whatever the input length, so the native side always
            // receives an id of the same size.
            byte[] hashedId = hash.digest(rawId);
           
            return hashedId;
        } catch (NoSuchAlgorithmException e) {

            throw new RuntimeException("Huh, MD5 should be supported?", e);
        } catch (UnsupportedEncodingException e) {

            throw new RuntimeException("Huh, UTF-8 should be supported?", e);
        }
    }

    
    public static void initc(Context cthis){
    	// Only delegates to _initc; both are public, so callers can use either.
    	_initc(cthis);
    }
    
    public static void _initc(Context cthis){
    	// Rebuilds and rehashes the device string on each call; nothing caches the result.
    	CLib.clib_init_extend(getDeviceID(cthis));
    }
    

	
	 public static boolean isAppActive(List<String> aa){
    	
    	// One or more elements gives true; an empty list gives false.
    	if (aa.size()>0)
    		return true;
    	else
    		return false;
    }
    
     public static void doAppExit(List<String> a)
     {
         isAppActive(a);
     }

	public static boolean isBackground() {
		ActivityManager activityManager = (ActivityManager) TanApplication.getInstance()
				.getSystemService(Context.ACTIVITY_SERVICE);
		List<RunningAppProcessInfo> appProcesses = activityManager
				.getRunningAppProcesses();
		// Only the entry whose process name equals this package decides the result. If none
		// matches, for example when the list is empty, the method returns false.
		for (RunningAppProcessInfo appProcess : appProcesses) {
			if (appProcess.processName.equals(TanApplication.getInstance()
					.getPackageName())) {
				// Only an exact match with IMPORTANCE_BACKGROUND returns true; foreground, visible
				// and service levels return false.
				if (appProcess.importance == RunningAppProcessInfo.IMPORTANCE_BACKGROUND) {
					return true;
				} else {
					return false;
				}
			}
		}
		return false;
	}

}
