/*
 * Lists image folders, showing each folder's cover image, image count and name, and marks the
 * folder passed in as selected with a check icon. Tapping a row records that folder as the current
 * one in the shared ImageGalleryUtil instance, opens PhotoFilesActivity and finishes the hosting
 * screen, so the context given to the constructor must be an Activity.
 */
package com.evtania.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.tan.R;
import com.evtania.entity.ImageFloder;
import com.evtania.ui.gallery.PhotoFilesActivity;
import com.evtania.util.ImageGalleryUtil;
import com.evtania.view.SquareMaskableImageView;

import java.util.ArrayList;

import lib.tan8.util.UILUtil;

public class ImageFolderAdapter extends BaseAdapter {
	private String logTag = ImageFolderAdapter.class.getSimpleName();
	private Context context;
	private ArrayList<ImageFloder> folders;
	/**
	 * Matched by reference, so the check icon appears only on this exact instance from the list,
	 * not on an equal copy.
	 */
	private ImageFloder selectedFolder;

	public ImageFolderAdapter(Context context, ArrayList<ImageFloder> folders,
			ImageFloder selectedFolder) {
		this.context = context;
		this.folders = folders;
		this.selectedFolder = selectedFolder;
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
		FolderViewHolder holder;
		// A new row is inflated only when no recycled view is offered; otherwise the holder cached
		// in its tag is reused.
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.aB, null);
			holder = new FolderViewHolder();
			holder.coverImage = (SquareMaskableImageView) convertView
					.findViewById(R.id.aS);
			holder.nameText = (TextView) convertView.findViewById(R.id.aT);
			holder.countText = (TextView) convertView.findViewById(R.id.aR);
			holder.checkIcon = (ImageView) convertView.findViewById(R.id.af);
			convertView.setTag(holder);
		} else {
			holder = (FolderViewHolder) convertView.getTag();
		}

		ImageFloder folder = folders.get(position);
		// The cover is loaded from the folder's first image path as a file URI, with R.drawable.at
		// as the fallback drawable.
		UILUtil.setImage(holder.coverImage, "file://"
				+ folder.getFirstImagePath(), R.drawable.at);
		// The count is the number of imageItems followed by a fixed suffix, e.g. 8 items give "8"
		// plus that suffix.
		holder.countText.setText(folder.imageItems.size() + "张");
		holder.nameText.setText(folder.getName());

		holder.checkIcon.setVisibility(selectedFolder == folder ? View.VISIBLE
				: View.GONE);

		convertView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The cast throws ClassCastException if the adapter was built with a context that
				// is not an Activity.
				openFolder(position, (Activity) context);
			}
		});
		return convertView;
	}

	class FolderViewHolder {
		SquareMaskableImageView coverImage;
		TextView nameText;
		TextView countText;
		ImageView checkIcon;
	}

	/**
	 * 打开文件集合
	 * 
	 * @param position
	 * @param context
	 */
	public void openFolder(int position, Activity context) {
		Log.v(logTag, "position:" + position);
		selectedFolder = folders.get(position);
		// The chosen folder goes into the shared gallery state before the next screen is started.
		ImageGalleryUtil.getInstance().setCurrentFolder(selectedFolder);
		context.startActivity(new Intent(context, PhotoFilesActivity.class));
		// Closes the folder list, then overrides the exit and enter animations with R.anim.e and
		// R.anim.d.
		context.finish();
		context.overridePendingTransition(R.anim.e, R.anim.d);
	}
}
