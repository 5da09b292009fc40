/*
 * Keeps VIP state and switches in static fields, with helper methods used by VIP checks.
 * getVipData returns the in-memory data. When that is null it falls back to
 * ModulesVipCheckService.loadVipData, and when that is also null it starts a new check through
 * VipCheckCaller. setVipData(null) also blanks the "ModulesVipCheckService" preference entry.
 * TanDebug.isOverSeas picks both the purchase URL and the purchase activity. switchType is passed
 * to SwitchFactory when isPukuEnabled asks for the "puku" switch.
 */
package lib.tan8.vip.util;

import android.app.Activity;

import com.evtania.entity.ModuleVipData;

import es.dmoral.prefs.Prefs;

import java.util.HashMap;
import java.util.Map;

import lib.tan8.R;
import lib.tan8.global.TanApplication;
import lib.tan8.util.ConfigUtil;
import lib.tan8.util.TanDebug;
import lib.tan8.vip.OverseasVipBuyActivity;
import lib.tan8.vip.VipBuyWebActivity;
import lib.tan8.vip.service.ModulesVipCheckService;
import lib.tan8.vip.switchp.SwitchFactory;

/**
 * Vip - Config
 * 1. 打开关闭类变量
 * 2. 其他判断用到的基础方法
 */

public class VipConfig {
    public static boolean enabled = true;
    public static int switchType = 0;

    public static ModuleVipData currentVipData;


    /**
     * When vipItem is null, desc, desc1 and update come from app strings R.string.Q, R, S;
     * otherwise they come from the item's fields. image1 and image2 are always empty, and
     * continue_do always comes from R.string.u.
     */
    public static Map<String, String> buildRemindParams(ModuleVipData.ModuleItem vipItem) {
        Map params = new HashMap();

        params.put("image1", "");
        params.put("image2", "");
        params.put("desc", vipItem == null ? getAppString(R.string.Q) : vipItem.no_root_remind);
        params.put("desc1", vipItem == null ? getAppString(R.string.R) : vipItem.times_over);
        params.put("update", vipItem == null ? getAppString(R.string.S) : vipItem.no_root_remind_button);
        params.put("continue_do", getAppString(R.string.u));

        return params;
    }

    /**
     * True when the item exists and is enabled, or when available is false. Example: a null item
     * with available true gives false; with available false the result is true whatever the item
     * is.
     */
    public static boolean isItemAvailable(ModuleVipData.ModuleItem item, boolean available) {
        return (item != null ? item.isEnable() : false) || !available;
    }


    /**
     * Reads the URL from the "vip_setting" config section and falls back to the Keys.URL constant
     * for the chosen region.
     */
    public static String getVipWebUrl() {
        String url;
        if (TanDebug.isOverSeas) {
            url = ConfigUtil.getString("vip_setting", "update_vip_over_seas_web_url", Keys.URL.alipayEnUpdateVipUrl);
        } else {
            url = ConfigUtil.getString("vip_setting", "update_vip_web_url", Keys.URL.alipayUpdateVipUrl);
        }

        return url;
    }

    public static Class<? extends Activity> getVipBuyActivity() {
        return TanDebug.isOverSeas
                ? OverseasVipBuyActivity.class
                : VipBuyWebActivity.class;
    }


    public static void setSwitchType(int switchType) {
        VipConfig.switchType = switchType;
    }

    public static void resetSwitchType() {
        setSwitchType(0);
    }

    /**
     * Only a null argument touches preferences. Non-null data is stored in memory only.
     */
    public static void setVipData(ModuleVipData data) {
        currentVipData = data;
        if (data == null) {
            Prefs.with(TanApplication.getContext()).write("ModulesVipCheckService", "");
        }
    }

    public static ModuleVipData getVipData() {
        // Memory first, then the stored data loaded by the check service.
        ModuleVipData data = currentVipData != null ? currentVipData : ModulesVipCheckService.newInstance().loadVipData();

        // With no data, the check services are started, but this call still returns null.
        if (data == null) {
            VipCheckCaller.checkVipModules();
        }
        return data;
    }


    /**
     * Uses the same R.string.Q and R.string.S texts that buildRemindParams uses when the item is
     * null.
     */
    public static ModuleVipData.ModuleItem createDefaultItem() {
        ModuleVipData.ModuleItem moduleItem = new ModuleVipData.ModuleItem(
                "0",
                getAppString(R.string.Q),
                "",
                getAppString(R.string.S)
        );
        return moduleItem;
    }


    /**
     * Resolves through TanApplication's context, so it needs that context to be available.
     */
    public static String getAppString(int res) {
        return TanApplication.getContext().getString(res);
    }


    public static boolean isPukuEnabled() {
        boolean puku = false;
        try {
            // Any exception from the switch lookup leaves the result false.
            puku = SwitchFactory.getSwitch("puku", switchType).isAvailable(true);
        } catch (Exception e) {
        }
        return puku;
    }

}
