/*
 * Builds an app title bar from an inflated layout holding a back icon, a left text, a center
 * title, a right title, search and share icons and a row of right-hand buttons. The switch…Mode
 * and set…Visible methods only toggle visibility, so for any view they share, the last call wins.
 * Clicks reach onClick unless a caller replaces a view's listener. The center and right titles
 * then post TITLE_EVENT_CENTER to the handler given in setHandlerByTitle. onItemClick stores the
 * chosen music type globally, posts a matching event and notifies the OnUpdateListener.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtania.listener.OnUpdateListener;
import com.evtania.util.UIBeautify;

import lib.tan8.R;
import lib.tan8.util.CommonConstant;
import lib.tan8.util.TanDebug;

public class TitleView extends LinearLayout implements View.OnClickListener{
	/**
	 * Message.what codes posted to the handler: the piano, guitar and TYPE_UKELILI codes come from
	 * onItemClick, and the center code comes from taps on either title text.
	 */
	public static final int TITLE_EVENT_PIANO = 77001;
	public static final int TITLE_EVENT_GUITAR = 77002;
	public static final int TITLE_EVENT_CENTER = 77003;
	public static final int TITLE_EVENT_UKELILI = 77004;
	public TextView mTextCenter;
	public ImageView mivSearch;
	public ImageView mIv_share;
	public ImageView mBtn_left;
	private Context mb_context;
	/**
	 * Stays null until setHandlerByTitle is called, and while it is null every title event is
	 * dropped.
	 */
	private Handler handler;
	public TextView mTextLeft,mTextOverSeas;//左边选择；海外版本左边导航标题
	public TextView mTextTitleRight;//右边标题
	public LinearLayout mLl_btns_right;
	private OnUpdateListener mOnUpdateListener;
	/**
	 * Inflating with attachToRoot true returns the root, so this field refers to the TitleView
	 * itself.
	 */
	public View mRootView;

	
	public TitleView(Context context) {
		this(context, null);
	}
	
	public TitleView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.mb_context = context;
		View view = LayoutInflater.from(context).inflate(R.layout.q, this,true);
		mRootView=view;
		//左边选择文字
		mTextLeft= (TextView)view.findViewById(R.id.aj);
		//中间标题
		mTextCenter = (TextView)view.findViewById(R.id.G);
		mTextOverSeas= (TextView)view.findViewById(R.id.H);
		
		//右边标题
		mTextTitleRight=(TextView)view.findViewById(R.id.I);
		//搜索按钮
		mivSearch = (ImageView)view.findViewById(R.id.y);
		//分享按钮
		mIv_share = (ImageView)view.findViewById(R.id.C);
		mBtn_left=(ImageView)view.findViewById(R.id.c);
		// The search icon's drawable is chosen once here from the global overseas flag.
		mivSearch.setImageResource(TanDebug.isOverSeas ? R.drawable.i : R.drawable.p);
		// These five views route to onClick until a setter below replaces a listener; nothing in
		// this class gives the share icon a listener except setShareAction.
		mivSearch.setOnClickListener(this);
		mBtn_left.setOnClickListener(this);
		mTextCenter.setOnClickListener(this);
		mTextTitleRight.setOnClickListener(this);
		mTextLeft.setOnClickListener(this);
		
		mTextLeft.setText(mb_context.getString(R.string.F));
		mTextCenter.setTextColor(UIBeautify.COLOR_TEXT_NORMAL);
		mTextTitleRight.setTextColor(UIBeautify.COLOR_TEXT_NORMAL);
		mTextLeft.setTextColor(UIBeautify.COLOR_TEXT_SELECTED);
		
		view.setBackgroundColor(UIBeautify.COLOR_PAGE_BG);
		mLl_btns_right=(LinearLayout)view.findViewById(R.id.J);
		// Starts in the back-icon state; the share icon keeps whatever visibility the layout gives
		// it.
		switchToReturnMode();
	}
	
	/**
	 * Leaves the share icon alone, so after switchToShareMode it stays visible.
	 */
	public void switchToInstrMode(){


		mTextLeft.setVisibility(View.VISIBLE);
		mBtn_left.setVisibility(View.GONE);
		mivSearch.setVisibility(View.VISIBLE);
		
		mTextTitleRight.setVisibility(View.GONE);
		mTextCenter.setVisibility(View.VISIBLE);

	}
	
	/**
	 * Only swaps the center title for the overseas label; the left-side views keep whatever state
	 * an earlier mode set.
	 */
	public void switchToOverSeasMode(){
		mTextOverSeas.setVisibility(View.VISIBLE);
		mTextOverSeas.setText(mb_context.getString(R.string.h));
		mTextCenter.setVisibility(View.GONE);
	}
	
	public void switchToReturnMode(){

		mTextLeft.setVisibility(View.GONE);
		mBtn_left.setVisibility(View.VISIBLE);
		mivSearch.setVisibility(View.GONE);

	}
	
	/**
	 * 分享模式：显示返回按钮和分享按钮
	 */
	public void switchToShareMode(){

		mTextLeft.setVisibility(View.GONE);
		mBtn_left.setVisibility(View.VISIBLE);
		mivSearch.setVisibility(View.GONE);
		mIv_share.setVisibility(View.VISIBLE);
	}
	
	
	
	/**
	 * Shows the left text and right title and hides the center, or the reverse, so exactly one of
	 * the center and right titles is visible afterwards.
	 */
	public TitleView setSelectVisible(boolean visible){
		if(!visible){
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
	public TitleView setSearchVisible(boolean visible){
		if(!visible){
			// INVISIBLE keeps the icon's space in the bar, unlike the GONE used by the other
			// setters.
			mivSearch.setVisibility(View.INVISIBLE);
		}else{
			mivSearch.setVisibility(View.VISIBLE);
		}
		return this;
	}
	public TitleView setLeftIconVisible(boolean visible){
		if(!visible){
			mBtn_left.setVisibility(View.GONE);
		}else{
			mBtn_left.setVisibility(View.VISIBLE);
		}
		return this;
	}
	public TitleView setLeftIconRes(int id){
		// An id of -1 hides the icon; any other id only changes the image and does not make a
		// hidden icon visible again.
		if (id==-1) {
			mBtn_left.setVisibility(View.GONE);
		}else{
			mBtn_left.setImageResource(id);
		}
		
		return this;
	}
	
	public TitleView setShareAction(OnClickListener shareListener){
		mIv_share.setOnClickListener(shareListener);
		return this;
	}
	
	public TitleView setShareResource(int id){
		mIv_share.setImageResource(id);
		return this;
	}
	public TitleView setTitletVisible(boolean visible){
		if(!visible){
			mTextCenter.setVisibility(View.GONE);
		}else{
			mTextCenter.setVisibility(View.VISIBLE);
		}
		return this;
	}
	public TitleView setTitleDesc(String title){
		// The same text goes to both the center and the right title, so whichever one
		// setSelectVisible left visible shows it.
		mTextCenter.setText(title);
		mTextTitleRight.setText(title);
		return this;
	}
	public TitleView setHandlerByTitle(Handler handler){
		this.handler = handler;
	 // Setting the handler also re-syncs the selection from the global music type.
	 changeSelecteState();
	 return this;
	}
	public void changeSelecteState(){
		// TYPE_PIANO maps to 0; any other type, including guitar and TYPE_UKELILI, maps to 1.
		if(TextUtils.equals(CommonConstant.getMusicType(), CommonConstant.TYPE_PIANO)){
			changeSelecteState(0);
		}else{
			changeSelecteState(1);
		}
	}
	public TitleView changeSelecteState(int flag){
		return this;
	}
	@Override
	public void onClick(View v) {
		// Ids are compared with those bound in the constructor. The search icon opens the search
		// action, both title texts post TITLE_EVENT_CENTER, and the left text opens the
		// instrument-switch action. The back icon finishes the host, so the context must be an
		// Activity or the cast throws.
		if(v.getId() == R.id.y){
			mb_context.startActivity(new Intent(CommonConstant.INTENT_FILTER_ACTION.SEARCH));
		}else if(v.getId() == R.id.G){
			if(handler != null){
				// Message.obtain takes a message from the shared pool instead of allocating a new
				// one.
				Message msg = Message.obtain();
				msg.what = TITLE_EVENT_CENTER;
				handler.sendMessage(msg);
			}
		}else if(v.getId() == R.id.I){
			if(handler != null){
				Message msg = Message.obtain();
				msg.what = TITLE_EVENT_CENTER;
				handler.sendMessage(msg);
			}
		}else if(v.getId()==R.id.aj){
			Intent	intent = new Intent(CommonConstant.INTENT_FILTER_ACTION.SWITCH_INSTRU);
			getContext().startActivity(intent);
		}else if(v.getId()==R.id.c){
			((Activity)getContext()).finish();
		}
	}
	public void setTitleCenterClick(OnClickListener clickListener){
		if(mTextCenter != null){
			// Replaces the constructor's listener, so taps on the center title no longer post
			// TITLE_EVENT_CENTER unless the new listener does so.
			mTextCenter.setOnClickListener(clickListener);
		}
	}
	
	public void setFinishAction(OnClickListener clickListener){
		// Replaces the default listener, so the back icon finishes the Activity only if the new
		// listener does.
		mBtn_left.setOnClickListener(clickListener);
	}
	
	public void setTitleRightClick(OnClickListener clickListener){
		if(mTextTitleRight != null){
			// Replaces the constructor's listener, so taps on the right title no longer reach the
			// handler through onClick.
			mTextTitleRight.setOnClickListener(clickListener);
		}
	}
	public void setTitleCenterVisible(boolean visible){
		if(mTextCenter!=null){
			mTextCenter.setVisibility(visible?View.VISIBLE:View.GONE);
		}
	}
	public void setTitleRightVisible(boolean visible){
		if(mTextTitleRight!=null){
			mTextTitleRight.setVisibility(visible?View.VISIBLE:View.GONE);
		}
	}
	public void setBottomLineShow(boolean isShow){
	}
	
	public TitleView setOnUpdateListener(OnUpdateListener listener){
		this.mOnUpdateListener = listener;
		return this;
	}
	
	/**
	 * Positions 0, 1 and 2 select piano, guitar and TYPE_UKELILI. Any other position changes
	 * nothing but still notifies the listener. sendMessage only queues the event, so on the
	 * handler's own thread onUpdate runs before the handler sees the message.
	 */
	public void onItemClick(int position) {
		if(position==0){
			// The music type is global state, and changeSelecteState reads it back later.
			CommonConstant.setMusicType(CommonConstant.TYPE_PIANO);
			if(handler != null){
				Message msg = Message.obtain();
				msg.what = TITLE_EVENT_PIANO;
				handler.sendMessage(msg);
			}
		}
		if(position==1){
			CommonConstant.setMusicType(CommonConstant.TYPE_GUITAR);
			if(handler != null){
				Message msg = Message.obtain();
				msg.what = TITLE_EVENT_GUITAR;
				handler.sendMessage(msg);
			}
		}
		if(position==2){
			CommonConstant.setMusicType(CommonConstant.TYPE_UKELILI);
			if(handler != null){
				Message msg = Message.obtain();
				msg.what = TITLE_EVENT_UKELILI;
				handler.sendMessage(msg);
			}
		}
		if(mOnUpdateListener != null){
			mOnUpdateListener.onUpdate();
		}
	}

	public ImageView[] getRightButtons() {
		// Every child of the right-button row is cast to ImageView, so a child of another type
		// throws ClassCastException; an empty row yields an empty array.
		int length=mLl_btns_right.getChildCount();
		ImageView[] btns=new ImageView[length];
		for (int i = 0; i < btns.length; i++) {
			btns[i]=(ImageView) mLl_btns_right.getChildAt(i);
		}
		return btns;
	}
	
	
	public void transparentTitle(){
		// mRootView is this same view, so after both calls the background is the R.color.I
		// resource.
		setBackgroundResource(android.R.color.transparent);
		if (mRootView!=null) {
			mRootView.setBackgroundResource(R.color.I);
		}
	}

}
