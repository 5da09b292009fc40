/*
 * Lists follow and fan entries with a name, a VIP colour, post counts, an avatar, icon badges and
 * a follow control. The entry's status drives the control: status 0 shows the follow button, and
 * any other status shows the followed icon. A tap calls MethodPUB.followUser, and its Handler
 * flips the status between 0 and 2 when a message arrives. When showFansBadge is true, a badge
 * marks users whose uid appears in the fan list copied in by setFansList.
 */
package com.evtania.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.tan.R;
import com.evtania.entity.FollowAndFunsEntity;
import com.evtania.entity.MessageNotificationResult;
import com.evtania.util.MethodPUB;
import com.evtania.util.TextUtil;
import com.evtania.view.IconImageHolderView;

import java.util.ArrayList;
import java.util.List;

import lib.tan8.util.LibCrossedLogic;
import lib.tan8.util.StringUtil;
import lib.tan8.util.TanDebug;
import lib.tan8.util.UILUtil;

public class SpaceListAdapter extends BaseAdapter {

	private List<FollowAndFunsEntity.FollowAndFunsEntityList> items;
	private Context context;
	private boolean showFansBadge;

	public SpaceListAdapter(List<FollowAndFunsEntity.FollowAndFunsEntityList> items,
			boolean showFansBadge, Context context) {
		this.items = items;
		this.context = context;
		this.showFansBadge = showFansBadge;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder viewHolder;
		final FollowAndFunsEntity.FollowAndFunsEntityList entry = items.get(position);
		if (convertView != null) {
			viewHolder = (ViewHolder) convertView.getTag();
		} else {
			convertView =  View.inflate(context, R.layout.az, null);
			viewHolder = new ViewHolder();
			viewHolder.nameText = (TextView) convertView
					.findViewById(R.id.dv);
			viewHolder.countsText = (TextView) convertView
					.findViewById(R.id.du);
			viewHolder.followButton = (TextView) convertView
					.findViewById(R.id.dX);
			viewHolder.avatar = (ImageView) convertView
					.findViewById(R.id.bg);
			viewHolder.fansBadge = (ImageView) convertView
					.findViewById(R.id.bk);
			viewHolder.followedIcon = (ImageView) convertView
					.findViewById(R.id.bx);
			viewHolder.iconView = (IconImageHolderView) convertView
					.findViewById(R.id.is);
			convertView.setTag(viewHolder);
		}
		// Any exception while binding is logged and the rest of the bind is skipped. A null user
		// attachment hides the icon view instead. The avatar below is set even then.
		try {
			viewHolder.nameText.setText(TextUtil.nullToEmpty(entry
					.getUsername()));
			// getVip is turned into a string so StringUtil.toBoolean can parse it, whatever type
			// it returns.
			boolean isVip = StringUtil.toBoolean(""+entry.getVip());
			viewHolder.nameText.setTextColor(context.getResources().getColor(
					isVip ? R.color.e
							: R.color.g));
			// The R.string.bU template takes three values in order: thread count, essence count
			// and like count.
			viewHolder.countsText.setText(String.format(context.getResources()
					.getString(R.string.bU), TextUtil.nullToEmpty(entry
							.getThread_count()), TextUtil
					.nullToEmpty(entry.getThread_essence_count()),
					TextUtil.nullToEmpty(entry.getThread_like_count())));

			if(entry.getStatus() == 0){

				viewHolder.followButton.setVisibility(View.VISIBLE);
				viewHolder.followedIcon.setVisibility(View.GONE);
				viewHolder.followButton.setText(R.string.O);
				viewHolder.followButton.setTextColor(context.getResources().getColor(R.color.p));
				viewHolder.followButton.setBackgroundResource(R.drawable.ac);
			}else{
				viewHolder.followButton.setVisibility(View.GONE);
				viewHolder.followedIcon.setVisibility(View.VISIBLE);
			}
			viewHolder.followButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The follow flag passed is false only when status is 2. For status 0 or any
					// other value, followUser is asked with true.
					MethodPUB.followUser(context,entry.getUid(),entry.getStatus()==2?false:true, new Handler(){
						@Override
						public void handleMessage(Message msg) {
							super.handleMessage(msg);
							// msg is not inspected, so any message flips the state. Status 2
							// becomes 0 and the follow button returns. Any other status becomes 2
							// and the followed icon is shown.
							if(entry.getStatus()==2){
								entry.setStatus(0);
								viewHolder.followButton.setVisibility(View.VISIBLE);
								viewHolder.followedIcon.setVisibility(View.GONE);
								viewHolder.followButton.setText(R.string.O);
								viewHolder.followButton.setTextColor(context.getResources().getColor(R.color.p));
								viewHolder.followButton.setBackgroundResource(R.drawable.ac);
							}else{
								entry.setStatus(2);
								viewHolder.followButton.setVisibility(View.GONE);
								viewHolder.followedIcon.setVisibility(View.VISIBLE);
							}
						}
					});
				}
			});
			if (entry.getUser_attachment() != null) {
				viewHolder.iconView.setVisibility(View.VISIBLE);
				viewHolder.iconView.generateIconImage(entry
						.getUser_attachment().getVipUrls());
			} else {
				viewHolder.iconView.setVisibility(View.GONE);
			}
			
			// This second colour choice replaces the one made above, so the name finally shows
			// R.color.t for VIPs and R.color.a otherwise.
			viewHolder.nameText.setTextColor(context.getResources().getColor(
					isVip ? R.color.t : R.color.a));
			// When showFansBadge is false, the badge visibility is not touched here. It keeps
			// whatever the layout or an earlier bind left.
			if (showFansBadge) {
				if (isFan(entry.getUid())) {

					viewHolder.fansBadge.setVisibility(View.VISIBLE);
				} else {
					viewHolder.fansBadge.setVisibility(View.GONE);
				}

			}

		} catch (Exception e) {
			TanDebug.messageException(e);
		}

		UILUtil.setImage(viewHolder.avatar,
				TextUtil.nullToEmptyString(entry.getUser_avatar()));
		return convertView;
	}

	static class ViewHolder {

		TextView nameText;
		TextView countsText;
		TextView followButton;
		ImageView avatar;
		ImageView fansBadge;
		ImageView followedIcon;
		public IconImageHolderView iconView;
	}

	/**
	 * The adapter owns this list. setFansList copies entries into it instead of keeping the
	 * caller's list.
	 */
	private List<MessageNotificationResult.TypeFans> fansList = new ArrayList<MessageNotificationResult.TypeFans>();

	/**
	 * Returns true when one or more fan entries have a fensi uid equal to uid. A null uid makes
	 * uid.equals throw. Since getView calls this inside its try block, that exception is logged
	 * and the badge is left as it was.
	 */
	private boolean isFan(String uid) {

		boolean isFan = false;
		List<MessageNotificationResult.TypeFans> temp = getFansList();
		if (temp != null ) {
			int isFanCount = 0;
			for (int i = 0; i < temp.size(); i++) {

				if (uid.equals(temp.get(i).getFensi_uid())) {
					isFanCount++;
				}
			}

			isFan = isFanCount>0 ? true : false;

		}

		return isFan;
	}


	public List<MessageNotificationResult.TypeFans> getFansList() {
		return fansList;
	}

	/**
	 * A null argument is ignored and the previous fans stay. Otherwise the old entries are
	 * replaced. Visible rows show the new list only after they are bound again.
	 */
	public void setFansList(List<MessageNotificationResult.TypeFans> fansList) {
		if (fansList != null) {
			this.fansList.clear();
			this.fansList.addAll(fansList);
		}

	}



}
