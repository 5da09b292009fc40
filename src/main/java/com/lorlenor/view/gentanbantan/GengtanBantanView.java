/*
 * Presents a panel of mode buttons: three gentan buttons (left, right and both hands), two bantan
 * buttons and a silent on/off pair. onClick writes the choice into the shared GBtanStatus
 * singleton, shows a toast, passes a label to mGentanBantanDelegate, drives mPlayer, then hides
 * the panel. A Timer fires every 2 s after a 1 s delay and posts message 1 to mHandler. While the
 * panel is visible, mHandler then calls updateConnectStatus on its own thread to refresh the MIDI
 * connection icon, its text and the highlighted buttons. release() stops the timer, drops pending
 * messages and detaches the inflated layout.
 */
package com.lorlenor.view.gentanbantan;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lorlenor.control.player.Player;
import com.lorlenor.control.sound.SoundManager;
import com.lorlenor.global.GBtanStatus;
import com.lorlenor.midi.MidiManager;
import com.ralvora.R;

import java.util.Timer;
import java.util.TimerTask;

public class GengtanBantanView extends ViewGroup implements View.OnClickListener{
	public final static	int	Status_show_select_view	= 1;
	public final static int Status_show_close_view = 2;
	/**
	 * Cleared only by release(); once it is false, both the timer task and updateConnectStatus
	 * stop acting.
	 */
	private boolean mIsGentan = true;
	/**
	 * Small integer ids replace the XML ids in initViews. onClick range-checks them, with gentan
	 * as 1 to 3 and bantan as 4 to 5. The chosen id is also stored in GBtanStatus as the selected
	 * type, which updateConnectStatus compares against these same constants.
	 */
	private final	int btn_id_gentan_left	= 1;
	private final	int	btn_id_gentan_right	= 2;
	private final	int btn_id_gentan_all_hand = 3;
	private final	int	btn_id_bantan_left	= 4;
	private final	int btn_id_bantan_right = 5;
	private final	int	btn_id_close		= 6;
	private final	int btn_id_silentOn = 7;
	private final int btn_id_silentOff = 8;
	Button	mGentanLeftButton;
	Button	mGentanRightButton;
	Button	mGentanAllHandButton;
	
	Button	mBantanLeftButton;
	Button	mBantanRightButton;
	
	Button mSilentOnButton;
	Button mSilentOffButton;
	
	public GentanBantanViewDelegate	mGentanBantanDelegate;
	public int	mStatus;
	private Player mPlayer;
	
	ImageView	mConnectImageView;
	TextView	mConnectTextView;
	View	mView;
	private	int viewWidth;
	private	int	viewHeight;
	private Timer checkTimer;
	/**
	 * The mHandler field initializer runs before this body and uses the no-argument Handler
	 * constructor, which binds to the current thread's Looper. The view must therefore be built on
	 * a thread that has one, normally the UI thread.
	 */
	public	 GengtanBantanView (Context context,Player _player){
		super(context);
		mStatus = Status_show_select_view;
		mPlayer = _player;
		initViews(context);
		checkTimer = new Timer();
		// The TimerTask runs on the Timer's own background thread, so it only posts a message; all
		// widget changes happen in mHandler's handleMessage.
		checkTimer.schedule(new TimerTask() {
			@Override
			public void run() {
				// Copied into a local because release() can null mHandler from the UI thread;
				// checking and sending through the same reference avoids a null dereference
				// between the two.
				Handler handler = mHandler;
				if(mIsGentan && handler != null){
					handler.sendEmptyMessage(1);
				}
			}
		}, 1000, 2000);
	}
	Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			if(msg.what == 1){
				// mIsGentan is checked again in case a message arrives after release(); the
				// refresh is also skipped while the panel is hidden.
				if(mIsGentan && getVisibility()==View.VISIBLE){
					updateConnectStatus();
				}
			}
		}
	};
	private void initViews(Context context){
		LayoutInflater inflater 	= LayoutInflater.from(context);
		// Inflated with no parent, so the layout root's own layout params are not applied;
		// onLayout sizes this child explicitly.
		mView		= inflater.inflate(R.layout.gangqin_gongneng, null);
		this.addView(mView);
		// The platform discards touches on this layout while another window covers it.
		mView.setFilterTouchesWhenObscured(true);
		
		
		mGentanAllHandButton = (Button)mView.findViewById(R.id.button_gentan_all_hand);
		// After setId the button can no longer be found by its R.id value; onClick relies on the
		// new small ids.
		mGentanAllHandButton.setId(btn_id_gentan_all_hand);
		mGentanAllHandButton.setOnClickListener(this);
		mGentanLeftButton	= (Button)mView.findViewById(R.id.button_gentan_left);
		mGentanLeftButton.setId(btn_id_gentan_left);
		mGentanLeftButton.setOnClickListener(this);
		mGentanRightButton	= (Button)mView.findViewById(R.id.button_gentan_right);
		mGentanRightButton.setId(btn_id_gentan_right);
		mGentanRightButton.setOnClickListener(this);
		
		mBantanLeftButton	= (Button)mView.findViewById(R.id.button_bantan_left);
		mBantanLeftButton.setId(btn_id_bantan_left);
		mBantanLeftButton.setOnClickListener(this);
		mBantanRightButton	= (Button)mView.findViewById(R.id.button_bantan_right);
		mBantanRightButton.setId(btn_id_bantan_right);
		mBantanRightButton.setOnClickListener(this);
		
		mConnectImageView	= (ImageView)mView.findViewById(R.id.gangqin_connect_imageview);
		mConnectTextView	= (TextView)mView.findViewById(R.id.gangqin_connect_textview);
		
		mSilentOnButton = (Button)mView.findViewById(R.id.button_silent_left);
		mSilentOnButton.setId(btn_id_silentOn);
		mSilentOnButton.setOnClickListener(this);
		mSilentOffButton = (Button)mView.findViewById(R.id.button_silent_right);
		mSilentOffButton.setId(btn_id_silentOff);
		mSilentOffButton.setOnClickListener(this);
		
	}
	@Override
	protected	void onLayout(boolean changed, int left, int top,int right,int bottom){
		// Measures the inflated child at exactly this view's size and places it at the origin, so
		// it always fills the panel. For example, bounds 100..500 by 0..300 give a 400x300 child.
		viewWidth	= right-left;
		viewHeight	= bottom-top;
		mView.measure(MeasureSpec.makeMeasureSpec(viewWidth, MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(viewHeight, MeasureSpec.EXACTLY));
		mView.layout(0,0, viewWidth,viewHeight);
	}
	/**
	 * Writes the argument into SoundManager's shared enabled field. The left button is shown
	 * selected and the right unselected when true, the reverse when false. onClick calls this for
	 * the silent buttons and again after every click to redraw the pair.
	 */
	protected void	setIsSilent(boolean ison){
		
		SoundManager.getInstance().enabled = ison;
		if(ison){
			mSilentOnButton.setBackgroundResource(R.drawable.phone_yi_xuan_ze_zuo);
			mSilentOffButton.setBackgroundResource(R.drawable.phone_wei_xuan_ze_you);
		}else{
			mSilentOnButton.setBackgroundResource(R.drawable.phone_wei_xuan_ze_zuo);
			mSilentOffButton.setBackgroundResource(R.drawable.phone_yi_xuan_ze_you);
		}
	}
	public void	updateConnectStatus(){
		// After release() has cleared mIsGentan, this returns without touching any widget.
		if(!mIsGentan){
			return;
		}
			//连接状态
			if(MidiManager.getInstance().connected)
			{
				// Icon and text mirror MidiManager's connected flag at the moment of the call; the
				// 2 s timer refresh keeps them current.
				mConnectImageView.setImageResource(R.drawable.gangqin_connect);
				mConnectTextView.setText(getContext().getString(R.string.player_gentan_connected));
			}
			else{
				mConnectImageView.setImageResource(R.drawable.gangqin_disconnect);
				mConnectTextView.setText(getContext().getString(R.string.player_gentan_disconnected));
			}
			
		
			// All three gentan buttons are reset to the plain background first, so at most one is
			// highlighted. None is highlighted if gentan is disabled or the stored type is not 1,
			// 2 or 3.
			mGentanAllHandButton.setBackgroundResource(R.drawable.phone_gong_neng_she_zhi);
			mGentanLeftButton.setBackgroundResource(R.drawable.phone_gong_neng_she_zhi);
			mGentanRightButton.setBackgroundResource(R.drawable.phone_gong_neng_she_zhi);
			//gentan内容
			if(GBtanStatus.getInstance().m_gentanEnable){
				if(GBtanStatus.getInstance().m_gbantanType==btn_id_gentan_left)
			{
				mGentanLeftButton.setBackgroundResource(R.drawable.btn2xuanzhong);
				}
				else if(GBtanStatus.getInstance().m_gbantanType==btn_id_gentan_right)
				{
				mGentanRightButton.setBackgroundResource(R.drawable.btn2xuanzhong);
				}
				else if(GBtanStatus.getInstance().m_gbantanType == btn_id_gentan_all_hand)
				{
				mGentanAllHandButton.setBackgroundResource(R.drawable.btn2xuanzhong);
				}
			}
	
			//bantan内容
			 
			mBantanLeftButton.setBackgroundResource(R.drawable.btn3weixuan);
			// Same reset-then-highlight pattern: only a stored bantan type of 4 or 5, with bantan
			// enabled, highlights a button.
			mBantanRightButton.setBackgroundResource(R.drawable.btn3weixuan);
			
			if(GBtanStatus.getInstance().m_bantanEnable)
			{
				if(GBtanStatus.getInstance().m_bantanType==btn_id_bantan_left)
			{
				mBantanLeftButton.setBackgroundResource(R.drawable.btn3xuanzhong);
			}
			else if(GBtanStatus.getInstance().m_bantanType==btn_id_bantan_right)
			{
				mBantanRightButton.setBackgroundResource(R.drawable.btn3xuanzhong);
			}
		}
	}
	
	@Override
	public void onClick(View v) {
		int id = v.getId();
		// Ids 1 to 3 are the three gentan buttons.
		if(id>=btn_id_gentan_left && id<= btn_id_gentan_all_hand){
			boolean isGentan = true;
			if(id<=btn_id_gentan_all_hand){
				isGentan = true;
			}else{
				isGentan = false;
			}
			// 0: both hands, 1: left hand, 2: right hand
			int left = id%3;
			// The toast text is the hand label, then the mode label, then the starting suffix,
			// joined without separators.
			String title =	(left==0?getContext().getString(R.string.player_gentan_double_hand):(left==1?getContext().getString(R.string.player_gentan_left_hand):getContext().getString(R.string.player_gentan_right_hand)))+
					(	isGentan?getContext().getString(R.string.player_gentan_gentan):getContext().getString(R.string.player_gentan_bantan))
					+	getContext().getString(R.string.player_gentan_bantan_starting);
			
			
			Toast.makeText(getContext(),title, Toast.LENGTH_SHORT).show();
			
			// Exactly one enable flag is set, and the raw button id becomes the stored type that
			// updateConnectStatus compares.
			GBtanStatus.getInstance().m_gentanEnable = isGentan;
			GBtanStatus.getInstance().m_bantanEnable	= !isGentan;
			GBtanStatus.getInstance().m_gbantanType = id;
			
			// mGentanBantanDelegate is used without a null check, so it must be set before any
			// button can be clicked.
			mGentanBantanDelegate.gangqinGongnengViewShowClose(isGentan?getContext().getString(R.string.player_gentan_gentaning):getContext().getString(R.string.player_gentan_bantaning));
		
				if(isGentan){
					mPlayer.all_off();
					mPlayer.stopPlay();
					mPlayer.pausePlay();
				}else{
					mPlayer.all_off();
					mPlayer.on_play(true);
				}
		}else if(id >= btn_id_bantan_left && id <= btn_id_bantan_right){
			
			
			// The hand is chosen by comparing with btn_id_bantan_left; the only other id in range,
			// 5, gets the right-hand string.
			Toast.makeText(getContext(),getContext().getString(id == btn_id_bantan_left?R.string.player_gentan_bantan_with_left:R.string.player_gentan_bantan_with_right), Toast.LENGTH_SHORT).show();
			
			GBtanStatus.getInstance().m_gentanEnable = false;
			GBtanStatus.getInstance().m_bantanEnable	= true;
			// Only m_bantanType changes here. m_gbantanType keeps its old value, but
			// updateConnectStatus ignores it while m_gentanEnable is false.
			GBtanStatus.getInstance().m_bantanType = id;
			
			mGentanBantanDelegate.gangqinGongnengViewShowClose(getContext().getString(R.string.player_gentan_bantaning));
			
			mPlayer.all_off();
			mPlayer.on_play(true);
		}else{
			switch (id) {
			case btn_id_silentOn:
				Toast.makeText(getContext(),getResources().getString(R.string.silentWhenConnectToPiano), Toast.LENGTH_LONG).show();
				setIsSilent(true);
				// The silent buttons report a null label to the delegate.
				mGentanBantanDelegate.gangqinGongnengViewShowClose(null);
				break;
			case btn_id_silentOff:
				Toast.makeText(getContext(),getResources().getString(R.string.notSilentWhenConnectToPiano), Toast.LENGTH_LONG).show();
				setIsSilent(false);
				mGentanBantanDelegate.gangqinGongnengViewShowClose(null);
			default:
				break;
			}
		}
    	// Every click hides the panel, including ids matched by no branch. The silent pair is then
    	// redrawn from SoundManager's current flag, which also rewrites that flag with its own
    	// value.
    	this.setVisibility(GONE);
		setIsSilent(SoundManager.getInstance().enabled);
	}
	/**
	 * mIsGentan is cleared first so that no timer task or late message acts from here on. Then
	 * queued messages are dropped and the handler reference is released. purge() empties cancelled
	 * tasks from the queue, and cancel() discards scheduled runs without interrupting one already
	 * running.
	 */
	public void release(){
		mIsGentan = false;
		mHandler.removeCallbacksAndMessages(null);
		mHandler = null;
		if(checkTimer!=null){
			checkTimer.purge();
			checkTimer.cancel();
			checkTimer = null;
		}
		this.removeAllViews();
	}
}
