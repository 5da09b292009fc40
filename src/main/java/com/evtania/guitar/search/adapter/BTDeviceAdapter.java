/*
 * Renders each scanned BLE peripheral as a row with its name, MAC address and an action label, and
 * marks whichever row matches the selected peripheral. The base class supplies mContext and list,
 * calls newView for rows that need creating and calls bindView for each position.
 * setSelectedDevice stores the chosen peripheral and redraws the rows.
 */
package com.evtania.guitar.search.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evtania.search.R;

import lib.tan8.util.ScreenTools;

import org.cocos2dx.entity.BlePeripheral;

public class BTDeviceAdapter extends com.evtania.adapter.UILListAdapter2<BlePeripheral> {

	/**
	 * Passing null clears the selection, so every row shows the idle label; notifyDataSetChanged
	 * makes the visible rows rebind.
	 */
	public void setSelectedDevice(BlePeripheral device) {
		selectedDevice = device;
		notifyDataSetChanged();
	}

	private BlePeripheral selectedDevice;

	public BTDeviceAdapter(Context context) {
		super(context);
	}

	@Override
	public View newView(ViewGroup parent) {
		View convertView = LayoutInflater.from(mContext).inflate(
				R.layout.b, null);
		ViewHolder holder = new ViewHolder();
		holder.nameText = (TextView) convertView.findViewById(R.id.G);
		holder.macText = (TextView) convertView.findViewById(R.id.F);
		holder.actionText = (TextView) convertView.findViewById(R.id.I);
		convertView.setTag(holder);
		return convertView;
	}

	@Override
	public void bindView(View view, int position) {
		ViewHolder holder = (ViewHolder) view.getTag();
		BlePeripheral peripheral = list.get(position);
		String name = peripheral.peripheralName;
		String mac = peripheral.macAddress;
		// Matching uses BlePeripheral.equals, and a null selection matches no row.
		boolean selected = selectedDevice == null ? false : peripheral.equals(selectedDevice);
		holder.macText.setText(mac);
		// Concatenating with an empty string turns a null name into the text null instead of
		// throwing.
		holder.nameText.setText(name + "");
		holder.actionText.setText(selected ? "正在连接" : "点击连接");

		// The rounded background is rebuilt on every bind; fill and stroke share one color, so the
		// 1-pixel border blends into the fill.
		int cornerRadius = ScreenTools.dip2px(25);
		int strokeColor = Color.rgb(185, 67, 65);
		int fillColor = Color.rgb( 185,  67,  65);
		GradientDrawable shapeLogo = new GradientDrawable();
		shapeLogo.setColor( fillColor);
		shapeLogo.setCornerRadius(cornerRadius);
		shapeLogo.setStroke(1, strokeColor);
		holder.actionText.setBackgroundDrawable(shapeLogo);
	}

	class ViewHolder {
		public TextView macText;
		public TextView nameText;
		public TextView actionText;
	}
}
