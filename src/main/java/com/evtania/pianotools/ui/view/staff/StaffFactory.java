/*
 * Builds a Staff view for a StaffConfig by checking it for equality with three StaffConfig
 * constants.
 */
package com.evtania.pianotools.ui.view.staff;

import android.content.Context;

import com.evtania.pianotools.data.StaffConfig;

public class StaffFactory {

	public static Staff createStaff(Context context, StaffConfig config) {
		return createStaff(context, config, Staff.Type.识谱);
	}

	public static Staff createStaff(Context context, StaffConfig config, Staff.Type staffType) {
		// Any config other than the three constants gets this BigStaffView, which is built without
		// a Type.
		Staff staff = new BigStaffView(context);
		if (StaffConfig.daPubiao.equals(config)) {
			staff = new BigStaffView(context, staffType);
		} else if (StaffConfig.diyinPubiao.equals(config)) {
			staff = new DiyinStaffView(context, staffType);
		} else if (StaffConfig.gaoyinPubiao.equals(config)) {
			staff = new GaoYinStaffView(context, staffType);
		}
		return staff;
	}
}
