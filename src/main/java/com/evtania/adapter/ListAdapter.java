/*
 * Renders a ranked user list. Each row shows the avatar, name, a stats line, the 1-based rank, and
 * VIP and authentication icons, and opens the user's space when tapped. The rank comes from the
 * row position, so the order of the list is the ranking.
 */
package com.evtania.adapter;

import android.content.Context;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.tan.R;
import com.evtania.entity.ListEntity.ListData;
import com.evtania.entity.ListEntity.ListData.ListEealEntity;
import com.evtania.ui.moment.SpaceContentActivity;

import lib.tan8.util.LibCrossedLogic;

public class ListAdapter extends UILListAdapter2<ListData.ListEealEntity> {
	
	/**
	 * Public static text pieces that buildStatsText joins with the three counts to form the stats
	 * line.
	 */
	public static String labelPosts = "帖子";
	public static String labelDigest = "个,精华";
	public static String labelLikes = "个，获赞";
	public static String labelUnit = "个";
	
	
	public ListAdapter(Context context) {
		super(context);
	}

	@Override
	public View newView(ViewGroup parent) {
		View view = inflater.inflate(R.layout.av, null, false);
		ViewHolder viewHolder = new ViewHolder();
		viewHolder.avatarImage = (ImageView) view.findViewById(R.id.bA);
		viewHolder.nameText = (TextView) view.findViewById(R.id.hR);
		viewHolder.statsText = (TextView) view.findViewById(R.id.hs);
		viewHolder.badgeIcon = (ImageView) view.findViewById(R.id.bB);
		viewHolder.rankText = (TextView) view.findViewById(R.id.hC);
		viewHolder.vipIcon = (ImageView) view.findViewById(R.id.bX);
		viewHolder.authIcon = (ImageView) view.findViewById(R.id.bW);
		view.setTag(viewHolder);
		return view;
	}

	@Override
	public void bindView(View view, final int position) {
		final ListEealEntity item = list.get(position);
		ViewHolder viewHolder = (ViewHolder) view.getTag();

		setImage(viewHolder.avatarImage, item.getUser_avatar());
		viewHolder.nameText.setText(item.getUsername());
		viewHolder.statsText.setText(buildStatsText(item));
		// Rank is 1-based: position 0 shows "1".
		viewHolder.rankText.setText((position + 1) + "");

		// The VIP icon shows only when the item's vip is 1 and the global VIP switch is on, and
		// the name colour is picked from that icon's visibility, so the two always agree.
		viewHolder.vipIcon.setVisibility(item.getVip() == 1 && LibCrossedLogic.getVipSwitch() ? View.VISIBLE : View.GONE);
		viewHolder.nameText.setTextColor(mContext.getResources().getColor(viewHolder.vipIcon.getVisibility() == View.VISIBLE? R.color.t : R.color.l));
		viewHolder.authIcon.setVisibility(item.getAuthentication() == 1 ? View.VISIBLE : View.GONE);

		// 排行榜：前三名使用不同的颜色
		int color = position < 3 ? R.color.t : R.color.a;
		viewHolder.rankText.setTextColor(mContext.getResources().getColor(color));

		view.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				SpaceContentActivity.toSpaceActivity(mContext, item.getUid());
			}
		});
	}

	
	/**
	 * A single builder is shared by every call and emptied before each use; toString returns a new
	 * String, so reusing the builder does not change text already set on a row.
	 */
	private StringBuilder textBuilder;
	private CharSequence buildStatsText(ListEealEntity item){
		if(textBuilder == null){
			textBuilder = new StringBuilder();
		}else{
			textBuilder.delete(0, textBuilder.length());
		}
		// For num 12, digest_num 3 and sum_hot 40 the result is labelPosts + "12" + labelDigest +
		// "3" + labelLikes + "40" + labelUnit.
		textBuilder.append(labelPosts).append(item.getNum()).append(labelDigest).append(item.getDigest_num()).append(labelLikes).append(item.getSum_hot()).append(labelUnit);
		return textBuilder.toString();
	}
	
	class ViewHolder {
		ImageView avatarImage;
		TextView nameText;
		TextView statsText;
		ImageView badgeIcon;
		TextView rankText;
		public ImageView authIcon;
		public ImageView vipIcon;
	}
}
