/*
 * Fallback switch for unrecognized names: it hands the caller's default straight back, builds
 * remind parameters from a null item, and ignores any music type.
 */
package lib.tan8.vip.switchp;

import com.evtania.entity.ModuleVipData;

import java.util.Map;

import lib.tan8.vip.util.VipConfig;

public class DefaultSwitch implements Switch {


    @Override
    public boolean isAvailable(boolean defaultValue) {
        return defaultValue;
    }

    @Override
    public Map<String, String> getRemindParams() {
        return VipConfig.buildRemindParams((ModuleVipData.ModuleItem) null);
    }

    @Override
    public void setMusicType(String type) {

    }

}
