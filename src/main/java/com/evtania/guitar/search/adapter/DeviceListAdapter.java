/*
 * Shows each BLE peripheral as a single line of text: the MAC address and the name, separated by
 * two spaces.
 */
package com.evtania.guitar.search.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evtania.adapter.UILListAdapter2;
import com.evtania.libbluetooth.R;

import org.cocos2dx.entity.BlePeripheral;

public class DeviceListAdapter extends UILListAdapter2<BlePeripheral> {
	@Override
	public View newView(ViewGroup parent) {
		View convertView = LayoutInflater.from(mContext)
				.inflate(R.layout.a, null);
		// The TextView itself is stored as the row's tag, so bindView casts the tag straight back
		// without a holder class.
		convertView.setTag((TextView) convertView
				.findViewById(R.id.a));
		return convertView;
	}

	@Override
	public void bindView(View view, int position) {
		TextView description = (TextView) view.getTag();
		BlePeripheral peripheral = list.get(position);
		description.setText(peripheral.macAddress + "  " + peripheral.peripheralName);
	}
}
