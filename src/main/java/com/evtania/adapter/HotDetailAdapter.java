/*
 * Turns a list of HotResult entries into rows of three kinds. A null entry hides every child of
 * the row. An entry with a non-empty headTitle becomes a 45dp section header that shows only its
 * title. Any other entry becomes a 55dp post row with avatar, title and user name. newView builds
 * each row once and caches its child views in a Viewholder tag, and bindView reuses that tag on
 * every rebind, so each branch must set every visibility, colour, height and listener it relies
 * on, because a recycled row keeps whatever the previous item left.
 */
package com.evtania.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.text.TextUtils;
import android.text.TextUtils.TruncateAt;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.tan.R;
import com.evtania.entity.HotEntity.HotResult;
import com.evtania.listener.HotListViewItemListener;
import com.evtania.ui.moment.SpaceContentActivity;
import com.evtania.util.BannerImageEventHandler;
import com.evtania.util.Logger;
import com.evtania.view.SwapPartition;

import lib.tan8.util.ScreenTools;
import lib.tan8.util.UILUtil;

public class HotDetailAdapter extends UILListAdapter2<HotResult> implements HotListViewItemListener {

	private DisplayImageOptions roundOptions;
	private int cornerRadius = 20;

	public HotDetailAdapter(Context context) {
		super(context);
	}

	public void setCornerRadius(int cornerRadius) {
		this.cornerRadius = cornerRadius;
		if (roundOptions == null) {
			roundOptions = UILUtil.getRoundOptionByCornerRadius(20);
		}
	}

	@Override
	public View newView(ViewGroup parent) {
		View view = inflater.inflate(R.layout.aw, null, false);
		Viewholder viewHolder = new Viewholder();
		viewHolder.avatarImage = (ImageView) view.findViewById(R.id.bA);
		viewHolder.titleText = (TextView) view.findViewById(R.id.hR);
		viewHolder.nameText = (TextView) view.findViewById(R.id.hs);
		viewHolder.badgeIcon = (ImageView) view.findViewById(R.id.bB);
		viewHolder.vipIcon = (ImageView) view.findViewById(R.id.bX);
		viewHolder.authIcon = (ImageView) view.findViewById(R.id.bW);
		viewHolder.container = (LinearLayout) view.findViewById(R.id.ev);
		// Records the layout's default title colours before any header binding replaces them with
		// R.color.v, so that post rows can restore the original colours later.
		viewHolder.titleColors = viewHolder.titleText.getTextColors();
		// The three icons start hidden, and no branch of bindView makes them visible again.
		viewHolder.authIcon.setVisibility(View.GONE);
		viewHolder.vipIcon.setVisibility(View.GONE);
		viewHolder.badgeIcon.setVisibility(View.GONE);
		view.setTag(viewHolder);

		// User names wrap to at most two lines and are cut with an ellipsis at the end.
		viewHolder.nameText.setEllipsize(TruncateAt.END);
		viewHolder.nameText.setMaxLines(2);

		return view;
	}

	@Override
	public void bindView(View view, int position) {
		Logger.debug("bindView", position + "");
		
		final Viewholder viewHolder = (Viewholder) view.getTag();
		// position indexes the inherited list directly, so it must be within that list's bounds.
		final HotResult item = list.get(position);

		if (item == null) {
			// 不用设置其他控件属性
			ViewGroup parent = (ViewGroup) view;
			// Hides each direct child, including the text column, while the row view itself stays
			// visible and keeps its previous click listener.
			for (int i = 0; i < parent.getChildCount(); i++) {
				View child = parent.getChildAt(i);
				child.setVisibility(View.GONE);
			}
		} else {
			// The text column may have been hidden by a null entry bound to this recycled row.
			((View) viewHolder.titleText.getParent()).setVisibility(View.VISIBLE);
			// Header row: only the title is shown, in R.color.v, and the row click listener is
			// cleared.
			if (!TextUtils.isEmpty(item.headTitle)) {
				view.setOnClickListener(null);
				viewHolder.authIcon.setVisibility(View.GONE);
				viewHolder.vipIcon.setVisibility(View.GONE);
				viewHolder.avatarImage.setVisibility(View.GONE);
				viewHolder.nameText.setVisibility(View.GONE);
				viewHolder.badgeIcon.setVisibility(View.GONE);

				viewHolder.titleText.setVisibility(View.VISIBLE);
				viewHolder.titleText.setText(item.headTitle);
				viewHolder.titleText.setTextColor(mContext.getResources()
						.getColor(R.color.v));

				// Header rows shrink the container to 45dp, converted to pixels for the current
				// screen.
				LayoutParams lp = viewHolder.container.getLayoutParams();
				lp.height = ScreenTools.dip2px(45);
				viewHolder.container.setLayoutParams(lp);
			} else {

				viewHolder.avatarImage.setVisibility(View.VISIBLE);
				viewHolder.nameText.setVisibility(View.VISIBLE);
				viewHolder.titleText.setTextColor(viewHolder.titleColors);
				UILUtil.setImage(viewHolder.avatarImage, item.getUser_avatar());
				viewHolder.titleText.setText(item.title);
				viewHolder.nameText.setText(item.username);
				// Every bind replaces the listener with one that captures this item, so a recycled
				// row never opens the previous item. A non-null jumpDic takes priority, and
				// otherwise the message detail page opens with the item's id.
				view.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						if(item.jumpDic != null){
							BannerImageEventHandler.handleJumpMap(mContext,
									item.jumpDic);
						}else{
							SwapPartition.toMsgDetailPage(mContext, item.id, false, null, 0);
						}
						
					}
				});

				// A tap on the name opens the author's space by uid, separate from the row-wide
				// click.
				viewHolder.nameText.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						SpaceContentActivity.toSpaceActivity(mContext, item.getUid());
					}
				});

				// 根据不同的样式进行显示
				LayoutParams lp = viewHolder.container.getLayoutParams();
				// Post rows use 55dp, which also undoes the 45dp a header may have left on a
				// recycled row.
				lp.height = ScreenTools.dip2px(55);
				viewHolder.container.setLayoutParams(lp);

				viewHolder.titleText.setEllipsize(TruncateAt.END);
				viewHolder.titleText.setMaxLines(2);
			}
		}
	}

	/**
	 * Holder that newView stores as the row's tag, so bindView can reach the child views without
	 * searching for them again.
	 */
	class Viewholder {
		ImageView avatarImage;
		TextView titleText;
		TextView nameText;
		ImageView badgeIcon;
		public ImageView vipIcon;
		public ImageView authIcon;
		LinearLayout container;
		ColorStateList titleColors;
	}

}
