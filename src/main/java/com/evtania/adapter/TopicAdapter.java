/*
 * Shows a topic list for PinnedSectionListView. Items of type 1 are section headers with a title.
 * Items of type 0 are topics with an icon, a name and info, and tapping one opens
 * TopicDetailActivity. getView is overridden directly: it inflates one of two layouts by type,
 * fills it, and returns the result of super.getView on the filled row. newView returns null and
 * bindView does nothing.
 */
package com.evtania.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.hb.views.PinnedSectionListView;
import com.tan.R;
import com.evtania.entity.PinnedListViewItem;
import com.evtania.entity.TopicEntity;
import com.evtania.ui.TopicDetailActivity;

public class TopicAdapter extends UILListAdapter2<PinnedListViewItem> implements PinnedSectionListView.PinnedSectionListAdapter {

	public TopicAdapter(){}
	public TopicAdapter(Context context){
		super(context);
	}

	@Override
	public int getViewTypeCount() {
		// Item types have to be 0 or 1, because ListView requires getItemViewType to stay below
		// this count.
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		return list.get(position).type;
	}

	@Override
	public boolean isItemViewTypePinned(int viewType) {
		// Header rows, type 1, are the ones reported as pinned sections.
		return viewType == 1;
	}

	@Override
	public View newView(ViewGroup parent) {
		return null;
	}

	@Override
	public View getView(int position, View convertView, final ViewGroup parent) {
		final PinnedListViewItem item = list.get(position);
		int type = item.type;
		ViewHolder viewHolder;
		// ListView recycles rows by view type, so a non-null convertView was built for this same
		// type. Its holder therefore has the fields this branch uses.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			if (type == 0) {
				convertView = inflater.inflate(R.layout.aw, null, false);
				viewHolder.avatar = (ImageView) convertView
						.findViewById(R.id.bA);
				viewHolder.nameText = (TextView) convertView
						.findViewById(R.id.hR);
				viewHolder.infoText = (TextView) convertView
						.findViewById(R.id.hs);
				viewHolder.thumbView = (ImageView) convertView
						.findViewById(R.id.bB);
				viewHolder.arrowView = (ImageView) convertView
						.findViewById(R.id.bX);
				viewHolder.bannerView = (ImageView) convertView
						.findViewById(R.id.bW);
			} else {
				convertView = inflater.inflate(R.layout.aF, null, false);
				viewHolder.titleText = (TextView) convertView
						.findViewById(R.id.hi);
			}
			convertView.setTag(viewHolder);
		}

		viewHolder = (ViewHolder) convertView.getTag();
		if (type == 0) {
			TopicEntity.EntityData.TopicResult.TopicRealEntity data = item.entity;
			setImage(viewHolder.avatar, data.getIcon());
			viewHolder.nameText.setText(data.getName());
			viewHolder.infoText.setText(data.getInfo());

			// The arrow and banner are hidden on every topic bind, whatever a recycled row showed
			// before.
			viewHolder.arrowView.setVisibility(View.GONE);
			viewHolder.bannerView.setVisibility(View.GONE);

			// The tap opens the topic of the item captured at this bind, passing its id and name
			// to gotoTopicDetailActivity.
			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					TopicEntity.EntityData.TopicResult.TopicRealEntity data = item.entity;
					TopicDetailActivity.gotoTopicDetailActivity(mContext, data.getId(), data.getName());

				}
			});

		} else {
			viewHolder.titleText.setText(item.text);
		}
		// convertView is non-null by this point, because it was inflated above whenever it was
		// absent.
		return super.getView(position, convertView, parent);
	}

	@Override
	public void bindView(View view, int i) {
	}

	class ViewHolder {
		ImageView avatar;
		TextView nameText;
		TextView infoText;
		TextView titleText;
		ImageView thumbView;
		public ImageView arrowView;
		public ImageView bannerView;
	}

}
