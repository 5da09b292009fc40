/*
 * Lists the tracks of the song held by the GuitarPlayControl singleton, showing each track's
 * number, label, locale-specific instrument name and icon. The row count and every row's data come
 * from that singleton's track list, not from the adapter's own items. newView builds a row and
 * tags it with a ViewHolder, and bindView fills it. The row at selectedPosition is highlighted.
 * Tapping a row's check icon adds or removes its position in the shared checkedPositions list and
 * then asks guitarControl to change the MIDI.
 */
package com.evtania.adapter;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtania.entity.TrackPageEntity;
import com.evtania.guitar.R;
import com.evtania.listener.HotListViewItemListener;
import com.evtania.play.guitar.GuitarPlayControl;
import com.evtania.play.guitar.TrackName;
import com.evtania.play.guitar.listener.GuitarControl;
import com.evtania.util.DeviceUtils;
import com.evtania.util.Logger;

import java.util.List;

import lib.tan8.global.TanApplication;

public class TrackAdapter extends UILListAdapter2<TrackPageEntity> implements HotListViewItemListener {
	/**
	 * Seventeen icons: patch / 8 maps General MIDI patches 0–127 onto indexes 0–15, and index 16
	 * is kept for the drum channel.
	 */
	private int[] instrumentIcons = { R.drawable.r, R.drawable.s, R.drawable.t, R.drawable.u, R.drawable.v, R.drawable.w,
			R.drawable.x, R.drawable.y, R.drawable.z, R.drawable.A, R.drawable.B, R.drawable.C, R.drawable.D, R.drawable.E,
			R.drawable.F, R.drawable.G, R.drawable.H };

	private Context context;
	/**
	 * setSelectedPosition does not call notifyDataSetChanged, so a new value shows only when rows
	 * are next bound.
	 */
	private int selectedPosition;
	/**
	 * Held by reference and changed in place by check clicks, so whoever passed the list sees the
	 * toggles too.
	 */
	private List<Integer> checkedPositions;
	private AdapterView.OnItemClickListener itemClickListener;
	private GuitarControl guitarControl;

	public static class ViewHolder {
		ImageView thumbnail;
		TextView titleText, nameText, indexText;
		RelativeLayout container;
		ImageView checkIcon;
	}

	public TrackAdapter(GuitarControl gControl, Context context, int selectedPosition, List<Integer> checkedPositions) {
		this.guitarControl = gControl;
		this.context = context;
		this.selectedPosition = selectedPosition;
		this.checkedPositions = checkedPositions;
	}

	public void setSelectedPosition(int selectedPosition) {
		this.selectedPosition = selectedPosition;
	}

	/**
	 * Unlike setSelectedPosition, replacing the checked list redraws at once.
	 */
	public void setCheckedPositions(List<Integer> checkedPositions) {
		this.checkedPositions = checkedPositions;
		notifyDataSetChanged();
	}

	@Override
	public View newView(ViewGroup container) {
		// Inflating against the parent with attach set to false gives the row the parent's layout
		// params without adding it twice.
		View convertView = LayoutInflater.from(context).inflate(R.layout.q, container, false);
		ViewHolder holder = new ViewHolder();
		holder.thumbnail = (ImageView) convertView.findViewById(R.id.bR);
		holder.indexText = (TextView) convertView.findViewById(R.id.bM);
		holder.titleText = (TextView) convertView.findViewById(R.id.bO);
		holder.nameText = (TextView) convertView.findViewById(R.id.bN);
		holder.container = (RelativeLayout) convertView.findViewById(R.id.bP);
		holder.checkIcon = (ImageView) convertView.findViewById(R.id.bQ);
		// bindView reads this holder back through getTag, so every row passed to it must have come
		// from newView.
		convertView.setTag(holder);
		return convertView;
	}

	@Override
	public void bindView(View convertView, final int position) {
		Logger.debug("bindView", "view null?"+(convertView==null));
		final ViewHolder holder = (ViewHolder) convertView.getTag();
		// Numbering is 1-based: position 0 shows "1.".
		holder.indexText.setText(position + 1 + ".");
        holder.titleText.setText(TanApplication.getContext().getResources().getString(R.string.K) + (position + 1));
		// The same list backs getCount, so position is always inside it while the adapter is
		// shown.
		TrackPageEntity trackPageEntity = GuitarPlayControl.getInstance().getGpadEntity().getTrack_data().get(position);
		// channel 9 is the drum channel
		if(trackPageEntity.getChannel() == 9){
			holder.nameText.setText(DeviceUtils.isChineseLocale() ? TrackName.chineseDrumName : TrackName.englishDrumName);
		}else{
			// The patch indexes the name arrays directly, so it must lie inside them.
			holder.nameText.setText(DeviceUtils.isChineseLocale() ? TrackName.chinesePatchNames[trackPageEntity.getPatch()]
					: TrackName.englishPatchNames[trackPageEntity.getPatch()]);
		}
		if (trackPageEntity.getChannel() == 9) {
			holder.thumbnail.setImageResource(instrumentIcons[16]);
		} else {
			// For example, patch 25 gives 25 / 8 = 3, the fourth icon.
			holder.thumbnail.setImageResource(instrumentIcons[trackPageEntity.getPatch() / 8]);
		}
		holder.container.setSelected(position == selectedPosition);
		// contains compares by equals on the boxed value, so an int position matches an Integer
		// entry.
		if (checkedPositions.contains(position)) {
			holder.checkIcon.setImageBitmap(BitmapFactory.decodeResource(TanApplication.getContext().getResources(), R.drawable.ai));
		} else {
			holder.checkIcon.setImageBitmap(BitmapFactory.decodeResource(TanApplication.getContext().getResources(), R.drawable.ah));
		}
		holder.checkIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Logger.debug("trackAdapter", position + "");
				if (checkedPositions.contains(position)) {
					// Boxing the position calls remove(Object); passing a plain int would call
					// remove(int index) and drop whatever entry sits at that index.
					checkedPositions.remove(new Integer(position));
					holder.checkIcon.setImageBitmap(BitmapFactory.decodeResource(TanApplication.getContext().getResources(), R.drawable.ah));
				} else {
					checkedPositions.add(new Integer(position));
					holder.checkIcon.setImageBitmap(BitmapFactory.decodeResource(TanApplication.getContext().getResources(), R.drawable.ai));
				}
				// Runs after the list is updated, so changeMidi sees the new set of checked
				// tracks.
				if(guitarControl!=null){
					guitarControl.changeMidi();
				}

			}

		});
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (itemClickListener != null) {
					// There is no AdapterView to pass, so the parent is null and the position
					// doubles as the id.
					itemClickListener.onItemClick(null, v, position, position);
				}
			}
		});
		
	}
	@Override
	public int getCount() {
		return GuitarPlayControl.getInstance().getGpadEntity().getTrack_data().size();
	}
	public void setOnItemClickListener(AdapterView.OnItemClickListener onItemClickListener) {
		this.itemClickListener = onItemClickListener;
	}
	@Override
	public Object getItem(int position) {
		// No item object is exposed; callers read tracks from GuitarPlayControl by position.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
}
