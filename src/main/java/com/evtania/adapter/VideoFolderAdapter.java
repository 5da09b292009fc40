/*
 * Lists video folders with a cover, a video count and a name, and marks the folder that is
 * currently chosen. Tapping a row stores that folder as the current one on the VideoGalleryUtil
 * singleton and then replaces this screen with VideoFilesActivity, which can read it from there.
 */
package com.evtania.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.tan.R;
import com.evtania.entity.VideoFolder;
import com.evtania.ui.gallery.VideoFilesActivity;
import com.evtania.util.VideoGalleryUtil;

import java.util.ArrayList;

import lib.tan8.util.UILUtil;

public class VideoFolderAdapter  extends BaseAdapter{
	private Context context;
	private ArrayList<VideoFolder> folders;
	private VideoFolder selectedFolder;
	
	public VideoFolderAdapter(Context c, ArrayList<VideoFolder> f, VideoFolder selected){
		context = c;
		folders = f;
		selectedFolder = selected;
	}
	
	@Override
	public int getCount() {
		return folders.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final FolderViewHolder holder;
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.aC, null);
			holder = new FolderViewHolder();
			holder.cover = (ImageView) convertView.findViewById(R.id.aS);
			holder.nameText = (TextView) convertView.findViewById(R.id.aT);
			holder.countText= (TextView) convertView.findViewById(R.id.aR);
			holder.checkIcon = (ImageView) convertView.findViewById(R.id.af);
			convertView.setTag(holder);
		} else {
			holder = (FolderViewHolder) convertView.getTag();
		}
		final VideoFolder f = folders.get(position);
		// The cover is the folder's first image, loaded as a file URI, with a fallback drawable.
		UILUtil.setImage(holder.cover, "file://" + f.getFirstImagePath(), R.drawable.at);
		holder.countText.setText(f.videoItems.size() + "个");
		holder.nameText.setText(f.getName());
		// Compares by reference, so only the very same folder object passed as selected is marked.
		holder.checkIcon.setVisibility(selectedFolder != f ? View.GONE : View.VISIBLE);
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The adapter's context is cast to Activity, so it must be built with an Activity
				// or the tap throws ClassCastException.
				openFolder(position, (Activity) context);
			}
		});
		return convertView;
	}
	public void openFolder(int position, Activity c) {
		selectedFolder = folders.get(position);
		// The current folder must be set before the new activity starts, because that activity
		// takes it from the singleton.
		VideoGalleryUtil.getInstance().setCurrentFolder(selectedFolder);
		c.startActivity(new Intent(c, VideoFilesActivity.class));
		c.finish();
		// The transition is set after startActivity and finish so that it applies to this switch.
		c.overridePendingTransition(R.anim.e, R.anim.d);
	}
	class FolderViewHolder{
		ImageView cover;
		TextView nameText;
		TextView countText;
		ImageView checkIcon;
	}
}
