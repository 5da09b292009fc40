package com.evtania.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.tan.R;
import com.evtania.entity.ChatResultEntity;
import com.evtania.entity.MessageNotificationResult.TypeMSG;
import com.evtania.entity.MessageSecoundEntity.MessageSecound.MessageSecoundResultEntity;
import com.evtania.util.MessageNotificationUtil;
import com.evtania.util.TextUtil;
import com.evtania.view.EffectiveShapeView;

import java.util.ArrayList;
import java.util.List;

import lib.tan8.util.LibCrossedLogic;
import lib.tan8.util.UILUtil;

/**
 * Conversation list with two fixed rows: position 0 shows the latest private message and position
 * 1 the latest system message. Chats start at position 2, so the chat index is position - 2.
 */
public class MessageChatAdapter extends BaseAdapter {

	private List<ChatResultEntity> chats;
	private Context context;
	private String myUid;
	private List<String> senderUids;
	private MessageSecoundResultEntity privateMessage;
	private MessageSecoundResultEntity systemMessage;

	public MessageChatAdapter(List<ChatResultEntity> results,
			MessageSecoundResultEntity privateMessage,
			MessageSecoundResultEntity systemMessage, Context context) {
		this.chats = results;
		this.context = context;
		// With no logged-in user, myUid is "", and a chat only counts as sent by this user if its
		// uid is also "".
		this.myUid = LibCrossedLogic.getUserInfo() != null ? LibCrossedLogic
				.getUserInfo().getData().getResult().getUid() : "";
		this.privateMessage = privateMessage;
		this.systemMessage = systemMessage;
	}

	@Override
	public int getCount() {
		// Adds the two fixed rows that come before the chats.
		return chats.size() + 2;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("NewApi")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if(convertView != null){
			holder = (ViewHolder) convertView.getTag();
		}else{
			convertView = View.inflate(context, R.layout.ar, null);
			holder = new ViewHolder();
			holder.nameText = (TextView) convertView
					.findViewById(R.id.dr);
			holder.messageText = (TextView) convertView
					.findViewById(R.id.dp);
			holder.timeText = (TextView) convertView
					.findViewById(R.id.dq);
			holder.avatarImage = (EffectiveShapeView) convertView
					.findViewById(R.id.bd);
			holder.unreadCountText = (TextView) convertView
					.findViewById(R.id.dA);
			holder.authIcon = (ImageView) convertView.findViewById(R.id.bW);
			holder.vipIcon = (ImageView) convertView.findViewById(R.id.bX);
			holder.dividerTop = convertView.findViewById(R.id.in);
			holder.dividerBottom = convertView.findViewById(R.id.io);
			convertView.setTag(holder);
		}
		MessageNotificationUtil util = MessageNotificationUtil.getInstance();
		// Fixed rows set the dividers, badge and shape type on every bind because convertView may
		// be a recycled chat row.
		if (position == 0) {
			holder.nameText.setText(R.string.aK);
			holder.avatarImage.setImageResource(R.drawable.R);
			if(privateMessage == null){
				holder.messageText.setText(R.string.aB);
			}else{
				// Type "1" selects the R.string.aC text; any other type, including null, selects
				// R.string.aD.
				if("1".equals(privateMessage.getType())){
					holder.messageText.setText(privateMessage.getUsername() + ":  " +context.getResources()
							.getString(R.string.aC));
				}else{
					holder.messageText.setText(privateMessage.getUsername() + ":  " +context.getResources()
							.getString(R.string.aD));
				}
			}
			// 显示未读红点相关
			int plCount = util.getNewPlCount();
			if (plCount > 0) {
				holder.unreadCountText.setText(plCount + "");
				holder.unreadCountText.setVisibility(View.VISIBLE);
			} else {
				holder.unreadCountText.setVisibility(View.GONE);
			}
			holder.dividerTop.setVisibility(View.GONE);
			holder.dividerBottom.setVisibility(View.GONE);
			holder.avatarImage.changeShapeType(3);
		}
		else if(position == 1){
			holder.nameText.setText(R.string.aY);
			holder.avatarImage.setImageResource(R.drawable.as);
			if(systemMessage == null){
				holder.messageText.setText(R.string.aE);
			}else{
				holder.messageText.setText(systemMessage.getSys_title());
			}
			int sysCount = util.getNewSysMsgCount();
			if (sysCount > 0) {
				holder.unreadCountText.setText(sysCount + "");
				holder.unreadCountText.setVisibility(View.VISIBLE);
			} else {
				holder.unreadCountText.setVisibility(View.GONE);
			}
			holder.dividerTop.setVisibility(View.VISIBLE);
			holder.dividerBottom.setVisibility(View.VISIBLE);
			holder.avatarImage.changeShapeType(3);
		}
		else{
			final ChatResultEntity chat = chats.get(position - 2);
			holder.authIcon.setVisibility(chat.getAuthentication() == 1 ? View.VISIBLE : View.GONE);
			holder.vipIcon.setVisibility(chat.getVip() == 1 && LibCrossedLogic.getVipSwitch() ? View.VISIBLE : View.GONE);
			holder.messageText.setText(chat.getMessage());
			// The dateline must be a numeric string, or Long.valueOf throws NumberFormatException.
			long time = Long.valueOf(chat.getDateline());
			holder.timeText.setText(TextUtil.formatTimestamp(Long.valueOf(time),
					"yyyy-MM-dd"));
			
			final String cUid;
			// cUid is always the other party. If this user sent the message, the name and avatar
			// come from the touch_uid fields; otherwise they come from the uid fields.
			if (chat.getUid().equals(myUid)) {
				cUid = chat.getBy_uid();
				holder.nameText.setText(chat.getTouch_uid_webname());
				UILUtil.setImage(
						holder.avatarImage,
						TextUtil.nullToEmptyString(chat
								.getTouch_uid_user_avatar()));
			} else {
				cUid = chat.getUid();
				holder.nameText.setText(chat
						.getUid_user_webname());
				UILUtil.setImage(holder.avatarImage,
						TextUtil.nullToEmptyString(chat
								.getUid_user_avatar()));
			}
			holder.nameText.setTextColor(context.getResources().getColor(holder.vipIcon.getVisibility() == View.VISIBLE  ? R.color.t : R.color.a));
			// 显示红点
			updateSenderCount(cUid, holder.unreadCountText);
			// senderUids is rebuilt by the call above on every bind, so it must run first. If
			// getNewMsg returns null, the list stays empty, the badge is hidden and its text keeps
			// its previous value.
			if(senderUids.contains(cUid)){
				holder.unreadCountText.setVisibility(View.VISIBLE);
			}else{
				holder.unreadCountText.setVisibility(View.GONE);
			}
			holder.dividerTop.setVisibility(View.GONE);
			holder.dividerBottom.setVisibility(View.GONE);
			holder.avatarImage.changeShapeType(1);
		}
		return convertView;
	}

	/**
	 * Counts new-message notifications whose uid equals currentUid and collects the distinct
	 * sender uids. Any exception is printed and swallowed, which can leave senderUids partly
	 * filled.
	 */
	private void updateSenderCount(String currentUid, TextView countText) {
		try {
			senderUids = new ArrayList<String>();
			int messageCount = 0;
			List<TypeMSG> chats = MessageNotificationUtil.getInstance()
					.getNewMsg();
			if (chats != null) {
				for (int i = 0; i < chats.size(); i++) {
					TypeMSG chat = chats.get(i);
					if (chat != null) {
						String sender = chat.getUid();
						if (currentUid.equals(sender)) {
							messageCount++;
						}
						if (!senderUids.contains(sender)) {
							senderUids.add(sender);
						}
					}
				}
				countText.setText(messageCount + "");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public List<String> getSenderUids() {
		return senderUids;
	}

	/**
	 * Whatever is set here is replaced the next time a chat row is bound.
	 */
	public void setSenderUids(List<String> senderUids) {
		this.senderUids = senderUids;
	}

	static class ViewHolder {
		EffectiveShapeView avatarImage;
		TextView nameText;
		TextView messageText;
		TextView timeText;
		TextView unreadCountText;
		public ImageView vipIcon;
		public ImageView authIcon;
		View dividerTop;
		View dividerBottom;
	}

	public void setPrivateMessage(MessageSecoundResultEntity privateMessage) {
		this.privateMessage = privateMessage;
	}

	public void setSystemMessage(MessageSecoundResultEntity systemMessage) {
		this.systemMessage = systemMessage;
	}

}
