/*
 * Shows video thumbnails in a grid and lets the user pick at most one. The chosen video's path and
 * name live in static state on VideoGalleryUtil, so every bind and click reads and writes that
 * shared state rather than anything in the adapter. Selecting checks the video's length first, and
 * each completed click reports to the prepared listener whether a video is now chosen.
 */
package com.evtania.adapter;

import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.Toast;

import com.tan.R;
import com.evtania.entity.VideoItem;
import com.evtania.util.VideoGalleryUtil;
import com.evtania.view.SquareImageView;

import java.util.List;

import lib.tan8.util.ToastUtil;
import lib.tan8.util.UILUtil;

public class VideoAdapter extends BaseAdapter{
	private Context context;
	private VideoGalleryUtil.OnVideoPreparedListener preparedListener;
	private List<VideoItem> videos;
	
	/**
	 * Used only to fill the limit toast; the one-video limit itself comes from the single stored
	 * path.
	 */
	private static int maxSelectCount=1;
	/**
	 * 240000 ms is four minutes.
	 */
	private static int maxDurationMs = 240000;
	
	public VideoAdapter(Context c, VideoGalleryUtil.OnVideoPreparedListener l, List<VideoItem> v) {
		context = c;
		preparedListener = l;
		videos = v;
	}

	@Override
	public int getCount() {
		return videos.size();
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
	public View getView(int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.ao, null);
			holder = new ViewHolder();
			holder.thumbnail = (SquareImageView) convertView.findViewById(R.id.bA);
			holder.checkIcon = (ImageView) convertView.findViewById(R.id.bE);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		final VideoItem item = videos.get(position);
		
		UILUtil.setImage(holder.thumbnail, "file://" + item.video_thumnailPath);
		
		// Selection is recomputed from the stored path on each bind, so a recycled row never keeps
		// another video's check mark.
		boolean isSelected = VideoGalleryUtil.isSelected(item.video_path);
		item.setSelected(isSelected);
		holder.checkIcon.setSelected(isSelected);
		
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ViewHolder vh = (ViewHolder)v.getTag();
				
				// 选择数达到上限
				if(!vh.checkIcon.isSelected() && VideoGalleryUtil.getSelectedPath() != null){
					// Reached only when an unchecked row is tapped while some other path is
					// already stored.
					Toast.makeText(context, context.getString(R.string.N, maxSelectCount), Toast.LENGTH_SHORT).show();
					return;
				}
					
				// 取消选择
				if(vh.checkIcon.isSelected()){
					// Deselecting clears both the path and the name, leaving no video chosen.
					VideoGalleryUtil.setSelectedPath(null);
					VideoGalleryUtil.setSelectedName(null);
					vh.checkIcon.setSelected(false);
				} else{		// 选择数未达到上限
					MediaMetadataRetriever retriever = new MediaMetadataRetriever();
					long duration=0;
					try{
						retriever.setDataSource(item.video_path);
						// The duration string is in milliseconds; a missing or unparsable value
						// leaves duration at 0, which passes the length check.
						duration = Long.parseLong(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
					}  catch(NumberFormatException e){
					} finally {
						// Released in finally so the retriever's native resources are freed on
						// every path.
						try { retriever.release(); } catch (Exception e) {}
					}
					
					// For example, a 250000 ms video exceeds 240000 ms and is refused, leaving the
					// selection unchanged.
					if(duration > maxDurationMs){
						ToastUtil.show(R.string.v);
						return;
					}
					
					vh.checkIcon.setSelected(true);
					VideoGalleryUtil.setSelectedPath(item.video_path);
					// The thumbnail path is what gets stored as the selected name.
					VideoGalleryUtil.setSelectedName(item.video_thumnailPath);
				}
				// Reports true only when a path is stored after the toggle, letting the listener
				// enable or disable its next step.
				preparedListener.onPrepared(VideoGalleryUtil.getSelectedPath()!=null);
			}
		});
		
		return convertView;
	}
	
	class ViewHolder{
		SquareImageView thumbnail;
		ImageView checkIcon;
	}
}
