/*
 * Holds a response made of errno, errmsg and a data tree of VIP status flags and per-instrument
 * and community module items. Every yes/no answer goes through StringToBoolean, which treats only
 * strings that parse to a positive integer as true. getModuleByMusicType picks the ukulele, guitar
 * or piano InstrumentModule from data, using an explicit type string or, when that is empty,
 * CommonConstant's current-instrument checks.
 */
package com.evtania.entity;

import android.text.TextUtils;

import lib.tan8.util.CommonConstant;
import lib.tan8.util.StringUtil;

public class ModuleVipData {
    /**
     * Parses value as a decimal int and returns true only above zero: "1" or "12" give true, while
     * "0", "-3", null, "", "yes", " 1" (no trimming) and "2147483648" (overflow) all give false,
     * because NumberFormatException is swallowed.
     */
    public static boolean StringToBoolean(String value) {
        boolean result = false;
        if (!TextUtils.isEmpty(value)) {
            try {
                if (Integer.parseInt(value) > 0) {
                    result = true;
                }
            } catch (NumberFormatException e) {
            }
        }
        return result;
    }

    /**
     * Static nested, so it can be built through its constructor without an enclosing
     * ModuleVipData; isEnable reads only status.
     */
    public static class ModuleItem {
        public String status;
        public String no_root_remind;
        public String times_over;
        public String no_root_remind_button;

        public ModuleItem(String status, String no_root_remind, String times_over, String no_root_remind_button) {
            this.status = status;
            this.no_root_remind = no_root_remind;
            this.times_over = times_over;
            this.no_root_remind_button = no_root_remind_button;
        }

        public boolean isEnable() {
            return StringToBoolean(status);
        }
    }

    /**
     * Non-static inner class, like InstrumentModule, CommunityModule, Tool and Data, so each
     * instance needs an enclosing ModuleVipData.
     */
    public class VipStatus {
        public String super_vip;
        public String piano_vip;
        public String guitar_vip;
        public String ukulele_vip;

        public boolean isPianoVip() {
            return StringToBoolean(piano_vip);
        }

        public boolean isSuperVip() {
            return StringToBoolean(super_vip);
        }

        public boolean isguitarVip() {
            return StringToBoolean(guitar_vip);
        }

        public boolean isukuleleVip() {
            return StringToBoolean(ukulele_vip);
        }
    }

    public class InstrumentModule {
        public ModuleItem yuepu;
        public ModuleItem tool;
        public ModuleItem download;
        public ModuleItem off_line_play;
    }


    public class CommunityModule {
        public ModuleItem video;
        public ModuleItem print;
        public ModuleItem talk_search;
    }


    public class Tool {
        public String up_vip_level;
        public String vip_jump_url;
    }

    public class Data {
        public VipStatus vip_status;
        public CommunityModule community_vip;
        public Tool tool;
        public InstrumentModule guitar_vip;
        public InstrumentModule piano_vip;

        public InstrumentModule ukulele_vip;
    }

    public Data data;
    public String errno;
    public String errmsg;

    /**
     * True when errno is missing, empty, zero, negative or non-numeric; only a positive integer
     * such as "1001" means failure.
     */
    public boolean success() {
        return !StringToBoolean(errno);
    }


    /**
     * Returns null when data is null or nothing matches. A given type is compared with the
     * ukulele, guitar and piano constants in that order; an empty one makes the current-instrument
     * checks decide in the same order. The chosen field may itself be null.
     */
    public InstrumentModule getModuleByMusicType(String musicType) {
        if (data == null) return null;
        if (StringUtil.isEmpty(musicType)) {
            if (CommonConstant.isCurrentUkelili()) {
                return data.ukulele_vip;
            } else if (CommonConstant.isCurrentGuitar()) {
                return data.guitar_vip;
            } else if (CommonConstant.isCurrentPiano()) {
                return data.piano_vip;
            }
        } else {
            if (StringUtil.equals(musicType, CommonConstant.TYPE_UKELILI)) {
                return data.ukulele_vip;
            } else if (StringUtil.equals(musicType, CommonConstant.TYPE_GUITAR)) {
                return data.guitar_vip;
            } else if (StringUtil.equals(musicType, CommonConstant.TYPE_PIANO)) {
                return data.piano_vip;
            }
        }
        return null;
    }

    /**
     * Delegates with a null type, so StringUtil.isEmpty decides which branch runs.
     */
    public InstrumentModule getModuleByMusicType() {
        return getModuleByMusicType(null);
    }

}
