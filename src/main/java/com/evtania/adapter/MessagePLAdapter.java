/*
 * Shows message entries, one row per result, with the sender's name, either the message text or a
 * fixed string for type "1", the date, the avatar, authentication and VIP icons, and an unread
 * marker. The marker comes from plNotifications, which setPlNotifications fills by copying. A row
 * is marked when any notification's pl_id equals that message's id, and getView checks this on
 * every bind.
 */
package com.evtania.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.tan.R;
import com.evtania.entity.MessageNotificationResult.TypePL;
import com.evtania.entity.MessagePLEntity.MessagePLResult;
import com.evtania.util.TextUtil;
import com.evtania.view.EffectiveShapeView;

import java.util.ArrayList;
import java.util.List;

import lib.tan8.util.LibCrossedLogic;
import lib.tan8.util.UILUtil;

public class MessagePLAdapter extends BaseAdapter {

	private List<MessagePLResult> results;
	private Context context;

	public List<TypePL> getPlNotifications() {
		return plNotifications;
	}

	/**
	 * The list is copied into the adapter's own list, so later changes to the caller's list do not
	 * show. A null argument keeps the current entries, and an empty list clears every unread
	 * marker.
	 */
	public void setPlNotifications(List<TypePL> plNotifications) {
		if (plNotifications != null) {
			this.plNotifications.clear();
			this.plNotifications.addAll(plNotifications);
		}
	}

	private List<TypePL> plNotifications = new ArrayList<TypePL>();

	public MessagePLAdapter(List<MessagePLResult> results, Context context) {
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
		final MessagePLResult message = results.get(position);
		ViewHolder holder = null;
		if (convertView != null) {
			holder = (ViewHolder) convertView.getTag();
		} else {
			convertView = View.inflate(context, R.layout.as, null);
			holder = new ViewHolder();
			holder.nameText = (TextView) convertView.findViewById(R.id.dr);
			holder.messageText = (TextView) convertView.findViewById(R.id.dp);
			holder.timeText = (TextView) convertView.findViewById(R.id.dq);
			holder.avatarImage = (EffectiveShapeView) convertView
					.findViewById(R.id.bd);
			holder.unreadCountText = (TextView) convertView
					.findViewById(R.id.dA);
			holder.authIcon = (ImageView) convertView.findViewById(R.id.bW);
			holder.vipIcon = (ImageView) convertView.findViewById(R.id.bX);
			convertView.setTag(holder);
		}
		// Applies shape type 1 to the avatar view on every bind.
		holder.avatarImage.changeShapeType(1);
		holder.authIcon.setVisibility(message.getAuthentication() == 1 ? View.VISIBLE : View.GONE);
		holder.vipIcon.setVisibility(message.getVip() == 1 && LibCrossedLogic.getVipSwitch() ? View.VISIBLE : View.GONE);
		holder.nameText.setText(message.getUsername());
		// Comparing from the literal avoids a NullPointerException when the type is null; type "1"
		// shows the string resource R.string.aC in place of the message text.
		if ("1".equals(message.getType())) {
			holder.messageText.setText(context.getResources().getString(
					R.string.aC));
		} else {
			holder.messageText.setText(message.getMessage());
		}
		// dateline must be a numeric string, or Long.valueOf throws NumberFormatException.
		long time = Long.valueOf(message.getDateline());
		holder.timeText.setText(TextUtil.formatTimestamp(Long.valueOf(time),
				"yyyy-MM-dd"));
		// A null avatar URL is turned into an empty string before the image loader gets it.
		UILUtil.setImage(holder.avatarImage, TextUtil.nullToEmptyString(message.getUser_avatar()));
		// Both states are set on every bind because a recycled row may still show the previous
		// row's marker.
		if (hasNotification(message.getId())) {
			holder.unreadCountText.setVisibility(View.VISIBLE);
		} else {
			holder.unreadCountText.setVisibility(View.GONE);
		}
		return convertView;
	}

	/**
	 * Scans every notification and counts those whose pl_id equals plId; only a count above zero
	 * matters, so two matches return true just as one does. plId must be non-null, because equals
	 * is called on it.
	 */
	private boolean hasNotification(String plId) {
		boolean has = false;
		int idCount = 0;
		List<TypePL> pls = getPlNotifications();
		if (pls != null) {
			for (int i = 0; i < pls.size(); i++) {
				TypePL pl = pls.get(i);
				if (plId.equals(pl.getPl_id())) {
					idCount++;
				}
			}
			if (idCount > 0) {
				has = true;
			}
		}
		return has;
	}

	static class ViewHolder {
		EffectiveShapeView avatarImage;
		TextView nameText;
		TextView messageText;
		TextView timeText;
		TextView unreadCountText;
		public ImageView vipIcon;
		public ImageView authIcon;
	}

}
