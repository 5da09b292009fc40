/*
 * A frame that shows a video's preview image and opens the video on tap, fed either by a VideoInfo
 * or by a MomentDetailEntity.Attachment. setVideoData inflates the child layout once and binds its
 * views, then setUrl loads the image and installs the click listener. A type of 3 opens the VIP
 * purchase page with the mp4 value; any other type starts the player.
 */
package com.evtania.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.tan.R;
import com.evtania.entity.MomentDetailEntity;
import com.evtania.entity.VideoInfo;
import com.evtania.ui.media.NewPlayerActivity;
import com.evtania.util.Constants;

import lib.tan8.util.TanDebug;
import lib.tan8.util.UILUtil;

/**
 * 显示视频预览图，点击后播放视频
 */
public class VideoViewItem extends FrameLayout{
	EffectiveShapeView imvPreview;
	private Context mContext;
	private String tag = "Videolayout";
	private View child;
	/**
	 * Each setVideoData call writes this and the click handler reads it when the tap fires, so the
	 * type from the most recent data decides.
	 */
	private int type;
	private View iv_play;
	public VideoViewItem(Context context) {
		super(context);
		
		init(context);
	}
	
	public VideoViewItem(Context context,AttributeSet attributeSet) {
		super(context, attributeSet);
		init(context);
	}

	protected void init(Context context) {
		this.mContext = context;
	}

	public void setVideoData(final VideoInfo video) {
		// Null input hides the view. A later call with data makes it visible again.
		if(video==null){
			setVisibility(View.GONE);
			return;
		}
		setVisibility(View.VISIBLE);
		type = video.getType();
		// Inflating only once keeps repeated calls from stacking layouts inside this frame.
		if(child==null){
			child = LayoutInflater.from(mContext).inflate(R.layout.aH, this, true);
		}
		imvPreview = (EffectiveShapeView) child.findViewById(R.id.by);
		iv_play=child.findViewById(R.id.bN);
		
		setUrl(video.getFirst_image(), video);
	}

	public void setUrl(String srcUrl, final VideoInfo video) {
		// imvPreview is bound in setVideoData, so calling setUrl first would pass a null view. The
		// placeholder drawable depends on the overseas flag.
		UILUtil.setImage(imvPreview, srcUrl, TanDebug.isOverSeas?R.drawable.I:R.drawable.H);
		// Each call replaces the previous listener.
		setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if(type==3){
					Constants.openVipBuyPage(mContext,video.getMp4());
				}else{
					// mContext must be an Activity or the cast throws ClassCastException.
					NewPlayerActivity.playVideo((Activity)mContext, video.videoUrl,null, video.getVid());
				}
			}
		});
	}
	public void setVideoData(final MomentDetailEntity.Attachment video) {
		if(video==null){
			setVisibility(View.GONE);
			return;
		}
		setVisibility(View.VISIBLE);
		type = video.getType();
		
		if(child==null){
			child = LayoutInflater.from(mContext).inflate(R.layout.aH, this, true);
			
		}
		imvPreview = (EffectiveShapeView) child.findViewById(R.id.by);
		iv_play=child.findViewById(R.id.bN);
		setUrl(video.getFirst_image(), video);
	}
	public void setUrl(String srcUrl, final MomentDetailEntity.Attachment video) {
		UILUtil.setImage(imvPreview, srcUrl, TanDebug.isOverSeas?R.drawable.I:R.drawable.H);
		setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				playVideo( video);
			}
		});
	}

	public void playVideo(MomentDetailEntity.Attachment video) {
		if(type==3){
			Constants.openVipBuyPage(mContext,video.getMp4());
		}else{
			NewPlayerActivity.playVideo((Activity)mContext, video.videoUrl,null, video.getVid());
		}
	}

}
