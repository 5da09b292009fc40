/*
 * Gates the download feature using the download entry of the module that VipConfig returns for the
 * current music type. Both the availability check and the remind parameters go through VipConfig
 * helpers on that item.
 */
package lib.tan8.vip.switchp;

import com.evtania.entity.ModuleVipData;

import java.util.Map;

import lib.tan8.vip.util.VipConfig;

public class DownloadSwitch implements Switch {

    private String musicType;


    public DownloadSwitch(String musicType) {

    }

    @Override
    public boolean isAvailable(boolean defaultVal) {
        return VipConfig.isItemAvailable(getModuleItem(), defaultVal);
    }

    @Override
    public void setMusicType(String musicType) {
        // The factory calls this on the shared cached instance after each getSwitch, so the latest
        // caller's type is what later lookups use.
        this.musicType = musicType;
    }

    @Override
    public Map<String, String> getRemindParams() {
        return VipConfig.buildRemindParams(getModuleItem());
    }

    /**
     * Any exception along the lookup chain, such as missing data or module, yields
     * VipConfig.createDefaultItem() instead.
     */
    public ModuleVipData.ModuleItem getModuleItem(){
        ModuleVipData.ModuleItem ret = null;
        try{
            ret = VipConfig.getVipData().getModuleByMusicType(musicType).download;
        }catch (Exception e){
            ret = VipConfig.createDefaultItem();
        }
        return ret;
    }

}
