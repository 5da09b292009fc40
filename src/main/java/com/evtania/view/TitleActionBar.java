/*
 * Title bar that inflates its own layout and exposes the child views as public fields, so callers
 * can also change them directly. The switchTo methods and the chainable setters set which children
 * are visible, and the constructor starts in return mode. onClick routes clicks by view id. Search
 * and instrument switching start activities by action string, both titles post TITLE_EVENT_CENTER
 * to the handler, and the back icon finishes the host Activity. onItemClick updates the global
 * music type, posts the matching event, saves the type through SPUtil and notifies the update
 * listener.
 */
package com.evtania.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtania.listener.OnUpdateListener;
import com.evtania.util.SPUtil;
import com.evtania.util.UIBeautify;

import lib.tan8.R;
import lib.tan8.util.CommonConstant;

public class TitleActionBar extends LinearLayout implements OnClickListener {
	private Context		mb_context;

	private Handler		handler;

	public TextView			mTextLeft;
	public TextView		mTextCenter;
	public TextView		mTextTitleRight;
	public ImageView mivSearch;
	public ImageView	mIv_share;
	public ImageView	mBtn_left;

	public LinearLayout	mLl_btns_right;

	public final static String		ACTION_CHANGE_INSTRU	= "com.evtania.rh.changeinstru";
	public final static String		ACTION_SEARCH			= "com.evtania.rh.search";

	public final static int			TITLE_EVENT_PIANO		= 77001;
	public final static int			TITLE_EVENT_GUITAR		= 77002;
	public final static int			TITLE_EVENT_CENTER		= 77003;
	public final static int			TITLE_EVENT_UKELILI		= 77004;

	private OnUpdateListener mOnUpdateListener;

	public TitleActionBar(Context context) {
		this(context, null);
	}

	public TitleActionBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		mb_context = context;
		// With attachToRoot set to true, inflate returns this bar itself, so v is the bar and the
		// lookups search the inflated children.
		View v = LayoutInflater.from(context).inflate(R.layout.q, this,true);
		mTextLeft = (TextView) v.findViewById(R.id.aj);
		mTextCenter = (TextView) v.findViewById(R.id.G);
		mTextTitleRight = (TextView) v.findViewById(R.id.I);
		mivSearch = (ImageView) v.findViewById(R.id.y);
		mIv_share = (ImageView) v.findViewById(R.id.C);
		mBtn_left = (ImageView) v.findViewById(R.id.c);
		mivSearch.setOnClickListener(this);
		mBtn_left.setOnClickListener(this);
		mTextCenter.setOnClickListener(this);
		mTextTitleRight.setOnClickListener(this);
		mTextLeft.setOnClickListener(this);
		mTextLeft.setText("切换乐器");
		
		mTextCenter.setTextColor(UIBeautify.COLOR_TEXT_NORMAL);
		mTextTitleRight.setTextColor(UIBeautify.COLOR_TEXT_NORMAL);
		
		mTextLeft.setTextColor(UIBeautify.COLOR_TEXT_SELECTED);
		
		v.setBackgroundColor(UIBeautify.COLOR_PAGE_BG);
		mLl_btns_right = (LinearLayout) v.findViewById(R.id.J);

		// Return mode leaves the center and right titles at the visibility set by the inflated
		// layout.
		switchToReturnMode();
	}

	/** 切换title显示为乐器模式，带切换乐器、搜索、居中标题 */
	public void switchToInstrMode() {
		mTextLeft.setVisibility(View.VISIBLE);
		mBtn_left.setVisibility(View.GONE);
		mivSearch.setVisibility(View.VISIBLE);
		mTextTitleRight.setVisibility(View.GONE);
		mTextCenter.setVisibility(View.VISIBLE);
	}

	/** 切换title显示为返回，中心标题显示模式, 带返回类型,居中标题 */
	public void switchToReturnMode() {
		// Only the left text, back icon and search icon are changed, so a share icon shown by
		// switchToShareMode stays visible.
		mTextLeft.setVisibility(View.GONE);		
		mBtn_left.setVisibility(View.VISIBLE);
		mivSearch.setVisibility(View.GONE);
	}
	
	/** 切换title显示为返回，分享模式, 带返回类型,分享 */
	public void switchToShareMode() {
		mTextLeft.setVisibility(View.GONE);
		mBtn_left.setVisibility(View.VISIBLE);
		mivSearch.setVisibility(View.GONE);
		mIv_share.setVisibility(View.VISIBLE);
	}
	
	/** 设置乐器选择 */
	public TitleActionBar setSelectVisible(boolean isvisi){
		// The left text and right title are shown together, with the center title as the
		// alternative. That is why setTitleDesc writes the same text to both titles.
		if(!isvisi){
			mTextLeft.setVisibility(View.GONE);
			mTextTitleRight.setVisibility(View.GONE);
			mTextCenter.setVisibility(View.VISIBLE);
		}else{
			mTextLeft.setVisibility(View.VISIBLE);
			mTextTitleRight.setVisibility(View.VISIBLE);
			mTextCenter.setVisibility(View.GONE);
		}
		return this;
	}
	
	/** 设置搜索图标是否可见 */
	public TitleActionBar setSearchVisible(boolean isvisi){
		if(!isvisi){
			// Uses INVISIBLE, not GONE, so the search icon keeps its space in the layout.
			mivSearch.setVisibility(View.INVISIBLE);
		}else{
			mivSearch.setVisibility(View.VISIBLE);
		}
		return this;
	}
	
	/** 设置返回图标是否可见 */
	public TitleActionBar setLeftIconVisible(boolean isvisi){
		if(!isvisi){
			mBtn_left.setVisibility(View.GONE);
		}else{
			mBtn_left.setVisibility(View.VISIBLE);
		}
		return this;
	}
	
	public TitleActionBar setLeftIconRes(int type){
		// -1 hides the back icon. Any other value sets the image but does not make the icon
		// visible again after an earlier -1.
		if(type == -1){
			mBtn_left.setVisibility(View.GONE);
		}else{
			mBtn_left.setImageResource(type);
		}
		return this;
	}
	
	public TitleActionBar setShareAction(OnClickListener listener){
		mIv_share.setOnClickListener(listener);
		return this;
	}
	
	public TitleActionBar setShareResource(int type){
		mIv_share.setImageResource(type);
		return this;
	}
	
	/** 设置标题是否可见 */
	public TitleActionBar setTitletVisible(boolean isvisi){
		if(!isvisi){
			mTextCenter.setVisibility(View.GONE);
		}else{
			mTextCenter.setVisibility(View.VISIBLE);
		}
		return this;
	}
	
	/** 设置标题描述 */
	public TitleActionBar setTitleDesc(String desc){
		mTextCenter.setText(desc);
		mTextTitleRight.setText(desc);
		return this;
	}
	
	/** 设置接收标题点击事件的Handler */
	public TitleActionBar setHandlerByTitle(Handler handler) {
		this.handler = handler;
		// Maps piano to state 0 and any other instrument type to state 1.
		changeSelecteState();
		return this;
	}

	public void changeSelecteState() {
		String musicType = CommonConstant.getMusicType();
		if (TextUtils.equals(musicType, CommonConstant.TYPE_PIANO)) {
			changeSelecteState(0);
		} else {
			changeSelecteState(1);
		}
	}

	public TitleActionBar changeSelecteState(int statu) {
		return this;
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.y) { // 搜索
			mb_context.startActivity(new Intent(ACTION_SEARCH));
		} else if (id == R.id.G) { // 中心标题
			// Title clicks reach the handler only after setHandlerByTitle. The right title sends
			// the same TITLE_EVENT_CENTER as the center title.
			if (handler != null) {
				Message msg = Message.obtain();
				msg.what = TITLE_EVENT_CENTER;
				handler.sendMessage(msg);
			}
		} else if (id == R.id.I) { // 右标题
			if (handler != null) { 
				Message msg = Message.obtain();
				msg.what = TITLE_EVENT_CENTER;
				handler.sendMessage(msg);
			}
		} else if (id == R.id.aj) { // 切换乐器
			Intent intent = new Intent(ACTION_CHANGE_INSTRU);
			getContext().startActivity(intent);
		} else if (id == R.id.c) {
			((Activity)getContext()).finish();
		}
	}

	/**
	 * Replacing the listener takes the center title out of onClick, so it no longer posts
	 * TITLE_EVENT_CENTER.
	 */
	public void setTitleCenterClick(OnClickListener listener) {
		if (mTextCenter != null) {
			mTextCenter.setOnClickListener(listener);
		}
	}
	
	/**
	 * Once set, the back icon no longer finishes the Activity through onClick. The new listener
	 * decides what happens.
	 */
	public void setFinishAction(OnClickListener listener){
		mBtn_left.setOnClickListener(listener);
	}
	
	public void setTitleRightClick(OnClickListener listener) {
		if (mTextTitleRight != null) {
			mTextTitleRight.setOnClickListener(listener);
		}
	}

	public void setTitleCenterVisible(boolean visiable) {
		if (mTextCenter != null) {
			mTextCenter.setVisibility(visiable ? View.VISIBLE : View.GONE);
		}
	}

	public void setTitleRightVisible(boolean visiable) {
		if (mTextTitleRight != null) {
			mTextTitleRight.setVisibility(visiable ? View.VISIBLE : View.GONE);
		}
	}

	public TitleActionBar setOnUpdateListener(OnUpdateListener listener) {
		mOnUpdateListener = listener;
		return this;
	}

	public void setBottomLineShow(boolean b) {
	}

	/**
	 * Positions 0, 1 and 2 select piano, guitar and ukulele. Picking the type that is already
	 * current posts no message. The save to SPUtil and the listener call run after any position,
	 * including ones outside 0 to 2.
	 */
	public void onItemClick(int position) {
		if(position ==0){
			if(!CommonConstant.getMusicType().equals(CommonConstant.TYPE_PIANO)){
				CommonConstant.setMusicType(CommonConstant.TYPE_PIANO);
				if (handler != null) {
					Message msg = Message.obtain();
					msg.what = TITLE_EVENT_PIANO;
					handler.sendMessage(msg);
				}
			}
		}else if(position==1){
			if(!CommonConstant.getMusicType().equals(CommonConstant.TYPE_GUITAR)){
				CommonConstant.setMusicType(CommonConstant.TYPE_GUITAR);
				if (handler != null) {
					Message msg = Message.obtain();
					msg.what = TITLE_EVENT_GUITAR;
					handler.sendMessage(msg);
				}
			}
		}else if(position ==2){
			if(!CommonConstant.getMusicType().equals(CommonConstant.TYPE_UKELILI)){
				CommonConstant.setMusicType(CommonConstant.TYPE_UKELILI);
				if (handler != null) {
					Message msg = Message.obtain();
					msg.what = TITLE_EVENT_UKELILI;
					handler.sendMessage(msg);
				}
			}
		}
		SPUtil.putString("music_type", CommonConstant.getMusicType());
		if (mOnUpdateListener != null)
			mOnUpdateListener.onUpdate();
	}

	/** 获取title栏右侧操作区域的所有按钮 */
	public ImageView[] getRightButtons() {
		// Every child of the right-hand area must be an ImageView, since any other view makes the
		// cast throw. An empty area gives an empty array.
		ImageView[] ret = new ImageView[mLl_btns_right.getChildCount()];
		for (int i = 0; i < ret.length; i++) {
			ret[i] = (ImageView) mLl_btns_right.getChildAt(i);
		}
		return ret;
	}
}
