/*
 * Shows system message entries, one row per result, with the title and a relative time derived
 * from the entry's dateline in seconds. Rows are recycled through a ViewHolder stored as the
 * view's tag.
 */
package com.evtania.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.tan.R;
import com.evtania.entity.MessageNotificationResult.TypeSystem;
import com.evtania.entity.MessageSysEntity.MessageSysResult;
import com.evtania.util.DateUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class MessageSYSAdapter extends BaseAdapter {

	private List<MessageSysResult> results;
	private Context context;
	private List<TypeSystem> sysNotifications = new ArrayList<TypeSystem>();

	public MessageSYSAdapter(List<MessageSysResult> results, Context context) {
		this.results = results;
		this.context = context;
	}

	@Override
	public int getCount() {
		return results.size();
	}

	@Override
	public Object getItem(int position) {
		return results.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("NewApi")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final MessageSysResult message = results.get(position);
		ViewHolder holder = null;
		if (convertView != null) {
			holder = (ViewHolder) convertView.getTag();
		} else {
			// Inflates a row and builds its holder only when no recycled view is offered.
			convertView = View.inflate(context, R.layout.at, null);
			holder = new ViewHolder();
			holder.titleText = (TextView) convertView.findViewById(R.id.dr);
			holder.timeText = (TextView) convertView.findViewById(R.id.dq);
			convertView.setTag(holder);
		}
		holder.titleText.setText(message.getSys_title());
		long time = Long.valueOf(message.getDateline());
		// dateline holds seconds and Date needs milliseconds, so "1500000000" becomes
		// 1500000000000. A non-numeric value throws NumberFormatException.
		holder.timeText.setText(DateUtil.formatRelativeDate(new Date(Long.parseLong(message.getDateline()) * 1000), "", false));
		return convertView;
	}

	/**
	 * Copies into the adapter's own list; null keeps the current entries.
	 */
	public void setSysNotifications(List<TypeSystem> sysNotifications) {
		if (sysNotifications != null) {
			this.sysNotifications.clear();
			this.sysNotifications.addAll(sysNotifications);
		}
	}

	static class ViewHolder {
		TextView titleText;
		TextView timeText;
	}

}
