/*
 * Static lookups over the config enums' checked flags, each with a fallback so that callers get a
 * selection even when nothing is checked.
 */
package com.evtania.pianotools.data;

import com.evtania.util.ListUtil;

import java.util.ArrayList;

public class ConfigSelector {
    /**
     * Collects every checked key in declaration order; if none is checked the list holds just C,
     * so it is never empty.
     */
    public static ArrayList<DiaohaoConfig> getCheckedDiaohaoConfigs() {
        ArrayList<DiaohaoConfig> list = new ArrayList<>();
        for (DiaohaoConfig config : DiaohaoConfig.values()) {
            if (config.isCheck()) {
                list.add(config);
            }
        }
        if (ListUtil.isEmpty(list)) {
            list.add(DiaohaoConfig.C);
        }
        return list;
    }

    /**
     * Returns the first checked staff in declaration order, or daPubiao when none is; any later
     * checked entries are ignored.
     */
    public static StaffConfig getCheckedStaffConfig() {
        for (StaffConfig config : StaffConfig.values()) {
            if (config.isChecked()) {
                return config;
            }
        }
        return StaffConfig.daPubiao;
    }

    public static interface Timer {
    }

    public static interface PianoToolType {

    }

    /**
     * Same first-checked rule, falling back to yinfu1.
     */
    public static YinfuConfig getCheckedYinfuConfig() {
        for (YinfuConfig config : YinfuConfig.values()) {
            if (config.isChecked()) {
                return config;
            }
        }
        return YinfuConfig.yinfu1;
    }

}
