/*
 * Answers questions about the running device and app from Android platform services. These cover
 * SDK level checks, the installed version name, the telephony device id, a record-audio permission
 * check, whether a package is installed, and whether the locale language ends in zh or en.
 * getDeviceInfo and getUserInfo build one underscore-separated description from the OS release,
 * the app version, brand, model and contact values read through SPUtil.
 */
package com.evtania.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.util.List;

import lib.tan8.global.TanApplication;

public class DeviceUtils {
	public static boolean isJellyBeanOrLater() {
		return android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN;
	}

	public static boolean isKitKatOrLater() {
		return android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT;
	}

	public static boolean isLollipopOrLater() {
		return android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP;
	}
	
	// 获取设备信息和使用者信息
	public static String getDeviceInfo() {
		// Joins "Android" plus the OS release, then an app-version segment that is dropped along
		// with its underscore when the version name is empty, then getUserInfo, which always
		// starts with brand and model.
		String appVer = getAppVersionName();
		String userInfo = getUserInfo(); //_符隔开
		return "Android"+ android.os.Build.VERSION.RELEASE+
				"_" + 
				(TextUtils.isEmpty(appVer) ? "" : "Tanqinba"+appVer+"_") + 
				userInfo ;
	}
	
	//手机拍摄人的信息：手机型号_联系方式:手机号（绑定时或登录时填写）
	public static String getUserInfo(){
		// The contact kind defaults to "Phone" when nothing is stored. The "kind:number" part is
		// appended after an underscore only when both values are non-empty; otherwise only brand
		// and model are returned.
		String relationWay = SPUtil.getStringWithDefault("user_relation_way", "Phone");
	    String phoneName = SPUtil.getStringWithDefault("user_phone", "");
	    Logger.warn("getDetailInfo", phoneName);
		StringBuilder builder = new StringBuilder();
		if(!TextUtils.isEmpty(phoneName) && !TextUtils.isEmpty(relationWay)){//需要（绑定手机号或登录手机号）和 联系方式--所以也为空
			builder.append(relationWay).append(":").append(phoneName);
		}
		String detailInfo = builder.toString();
		
		return android.os.Build.BRAND+" "+android.os.Build.MODEL + 
				(TextUtils.isEmpty(detailInfo) ? "" : ("_"+detailInfo));
	}
	
	// 获得客户端版本
	public static String getAppVersionName() {
		// Returns "" rather than null when the version name is missing or the package lookup
		// throws.
		String versionName = "";
		try {
			PackageInfo info = TanApplication.getContext().getPackageManager().getPackageInfo(
					TanApplication.getContext().getPackageName(), 0);
			versionName = info.versionName;

			if (TextUtils.isEmpty(versionName)) {
				versionName = "";
			}
		} catch (Exception e) {
			Logger.error("apputil", "Exception", e);
		}
		return versionName;
	}

	
	public static String getDeviceId2() {
		TelephonyManager telephonyManager = ((TelephonyManager) TanApplication.getContext().getSystemService(Context.TELEPHONY_SERVICE));
		// TelephonyManager.getDeviceId needs the phone-state permission and throws
		// SecurityException without it.
		return telephonyManager.getDeviceId();
	}
	
    public static boolean hasRecordAudioPermission(){
    	return TanApplication.getContext().checkCallingOrSelfPermission("android.permission.RECORD_AUDIO") == PackageManager.PERMISSION_GRANTED; 
    }
    
    /**
     * 判断手机是否安装相应客户端
     */
    public static boolean isPackageInstalled(Context context ,String packageName) {

        // Walks every installed package and compares names case-insensitively, stopping at the
        // first match.
        PackageManager packageManager = context.getPackageManager();
        List<PackageInfo> pInfos = packageManager.getInstalledPackages(0);
        boolean hasInstalled = false;
        for (int i = 0; i < pInfos.size(); i++) {
            String pkName = pInfos.get(i).packageName;
            if (pkName.equalsIgnoreCase(packageName)) {
                hasInstalled = true;
                break;
            }
        }
        return hasInstalled;
    }
    
    /**
     * 当前语言是否为汉语语种
     */
    public static boolean isChineseLocale() {
    	String currentLanguage = TanApplication.getContext().getResources().getConfiguration().locale.getLanguage();
        return currentLanguage.endsWith("zh");
    }
    
    /**
     * 当前语言是否为英语
     */
    public static boolean isEnglishLocale(){
    	String curLanguage = TanApplication.getContext().getResources().getConfiguration().locale.getLanguage();
    	return curLanguage.endsWith("en");
    }

}
