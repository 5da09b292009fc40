/*
 * A popup window anchored to the bottom of an Activity combines a message box, a swipeable emoji
 * grid with a page indicator and tab bar, a paste prompt and a send button. showPopupWindow
 * restores a saved draft for the same id if it is recent enough, then shows the window. Dismissal
 * stores the current draft back through DataKeeper and runs the close callback. The face button
 * toggles between soft-keyboard mode and emoji-grid mode through switchInputMode, which finishes
 * each switch after DELAY_TIME milliseconds. During a switch the flag_identifier_backkey_ornot
 * counter is nonzero, and the layout listener that dismisses the window when the message box drops
 * to the screen edge waits for it to return to zero.
 */
package com.lantavel;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ClipData;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.text.Editable;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnKeyListener;
import android.view.View.OnLongClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.ViewTreeObserver.OnGlobalLayoutListener;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lantavel.utils.OnSendButtonClickListener;
import com.lantavel.utils.Utils;
import com.lantavel.view.EmojiIndicatorView;
import com.lantavel.view.EmojiPageView;
import com.lantavel.view.EmojiPageView.OnEmoticonsPageViewListener;
import com.lantavel.view.EmojiToolBarView;
import com.lantavel.view.EmojiToolBarView.OnToolBarItemClickListener;
import com.lantavel.view.EmojiListeners.ItemController;
import com.rockerhieu.emojicon.EmojiconEditText;
import com.rockerhieu.emojicon.emoji.Emojicon;
import com.evtania.util.DataKeeper;
import com.evtania.util.Logger;

import lib.tan8.util.ClipboardUtil;

/**
 * Acts as its own click listener for the paste prompt, face and send buttons, and as the
 * long-click listener for the message box.
 */
@SuppressLint("NewApi")
public class EmojiKeyBoard extends PopupWindow implements OnClickListener, OnLongClickListener{
	
	/**
	 * Run as the last step of the dismiss listener, after the draft is saved.
	 */
	private InputCloseCallback mCloseCallback;
	
	/**
	 * Milliseconds used by switchInputMode, both for the background sleep in emoji mode and for
	 * each main-thread delay in text mode.
	 */
	public static final int DELAY_TIME= 100;
	public static final String LAST_EMOJI_SAVE_CONTENT = "last_emoji_save_content";
	public static final String LAST_EMOJI_SAVE_TIME = "last_emoji_save_time";
	public static final String UNIQ_ID = "uniqId";
	/**
	 * Compared with whole minutes from integer division, so a value of 5 still restores a draft
	 * saved 5 minutes 59 seconds earlier.
	 */
	public static int time_save_limit_min = 5;
	
	private Context mContext;
	private OnSendButtonClickListener mSendButtonClickListener;
	private InputShowCallback mShowCallback;
	
	private EmojiPageView emoji_page;//表情盘
	private EmojiIndicatorView emoji_indicator;//指示器
	private EmojiToolBarView emoji_tabType;//底部TAB切换栏
	private TextView tv_cp;
	private Button btn_face, btn_send;//功能按钮（表情、发送）
	private EmojiconEditText et_msg;//信息输入框
	private View ll_root;//KeyBoard的根布局
	private View ll_messageBox; // KeyBoard输入框布局
	private RelativeLayout rl_face;//表情列表布局
	
	private EmojiconEditText mEditText;
	private Editable editableText;
	
	private int currentMode = MODE_TEXT;
	private static final int MODE_TEXT = 0;//文本输入模式
	private static final int MODE_EMOJI = 1;//表情输入模式
	/**
	 * Counts down once on each of the first two global layout passes, and the layout listener
	 * cannot dismiss until it reaches zero.
	 */
	public int mFirstTwoTime = 2;
	/**
	 * Set at the start of switchInputMode and cleared when its delayed step runs; in emoji mode it
	 * is cleared on the background thread.
	 */
	public boolean mIsSwitching = false;
	/**
	 * Number of mode switches still in progress; any nonzero value blocks the layout-driven
	 * dismiss in onGlobalLayout.
	 */
	private int flag_identifier_backkey_ornot = 0;
	
	private String tag;
	
	private String uniqId;
	
	@TargetApi(Build.VERSION_CODES.CUPCAKE)
	public EmojiKeyBoard(Context context) {
		super(context, null);
		this.mContext = context;
		View contentView = ((LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.view_keyboardpopwindow, null);
		// The cast means the context must be an Activity, otherwise a ClassCastException is
		// thrown. Its display width becomes the popup width.
		Activity activity = (Activity)context;
		int width = activity.getWindowManager().getDefaultDisplay().getWidth();
		setContentView(contentView);
		setWidth(width);
		// Converts the default keyboard height from dip to pixels for the popup height.
		setHeight(Utils.dip2px(mContext, Utils.getDefKeyboardHeight(mContext)));
		setOutsideTouchable(true);//允许外部触摸
		setFocusable(true);
		setTouchable(true);
		setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		setAnimationStyle(R.style.PopupAnimation);
		
		// Returning true consumes back-key presses that reach the content view; every other key
		// event is passed on.
		contentView.setOnKeyListener(new OnKeyListener() {
			
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {
					return true;
				}
				return false;
			}
		});

		//设置输入法模式
		setInputMethodMode(INPUT_METHOD_NEEDED);
		setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);  
		setWindowLayoutMode(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		update();
		
		setOnDismissListener(new OnDismissListener() {
			
			@Override
			public void onDismiss() {
				String s = et_msg.getText().toString().trim();
				
				if(s == null || mIsSendBtnClicked){
					s = "";
					mIsSendBtnClicked = false;
				}
				
				// Saves the trimmed text (empty after a send) with the current uniqId and time.
				// showPopupWindow restores it for the same uniqId.
				DataKeeper.getInstance().putString(LAST_EMOJI_SAVE_CONTENT, s);
				DataKeeper.getInstance().putString(UNIQ_ID, uniqId);
				long time = System.currentTimeMillis();
				DataKeeper.getInstance().putLong(LAST_EMOJI_SAVE_TIME, time);
				if(isLog){
					Logger.debug("save dismiss", s + " " +  uniqId + "  " + time);
				}
				if(mCloseCallback != null){
					mCloseCallback.onDismiss();
				}
				
				// A pending emoji-mode message means its counter decrement would be lost once it
				// is removed, so the decrement is done here to keep the counter balanced.
				if(mHandler.hasMessages(0)){
					flag_identifier_backkey_ornot--;
				}
				mHandler.removeMessages(0);
			}
		});
		
		// Must run before switchInputMode, which uses et_msg and rl_face.
		initView(contentView);
		
		//设置默认的输入模式
		switchInputMode(currentMode);
	}


	
	public void initView(View contentView){
		ll_root = contentView.findViewById(R.id.ll_root);
		tv_cp = (TextView) contentView.findViewById(R.id.tv_cp);
		tv_cp.setOnClickListener(this);
		
		ll_messageBox = contentView.findViewById(R.id.ll_messageBox);
		// Any touch on the root layout dismisses the popup; returning false lets the touch still
		// reach child views.
		ll_root.setOnTouchListener(new OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				dismiss();
				return false;
			}
		});
		
		emoji_page = (EmojiPageView) contentView.findViewById(R.id.view_epv);
		emoji_indicator = (EmojiIndicatorView) contentView.findViewById(R.id.view_eiv);
		emoji_tabType = (EmojiToolBarView) contentView.findViewById(R.id.tab_etv);
		//EmojiIndicatorView和EmojiPageView关联
		emoji_page.setOnIndicatorListener(new OnEmoticonsPageViewListener() {
			
			@Override
			public void emoticonsPageViewInitFinish(int count) {
				emoji_indicator.init(count);
				emoji_page.setPageSelect(1);
			}

			@Override
			public void emoticonsPageViewCountChanged(int count) {
				emoji_indicator.setIndicatorCount(count);
			}
			
			@Override
			public void scrollTo(int position) {
				emoji_indicator.playTo(position);
			}
			
			@Override
			public void scrollBy(int position, int positionOffsetPixels) {
				emoji_indicator.playBy(position, positionOffsetPixels);
			}
		});
		
		//表情点击处理，EmojiPageView和EmojiToolBarView关联
		emoji_page.setIViewListener(new ItemController() {

			@SuppressLint("NewApi")
			@Override
			public void onItemClick(Emojicon emojicon) {
				// Emoji clicks are ignored until setEditText has stored the target box.
				if(mEditText != null){
					mEditText.setFocusable(true);
		            mEditText.setFocusableInTouchMode(true);
		            // When emojicon.c() is 1, a delete key is sent. When it is 2, nothing happens.
		            // Otherwise emojicon.a() is inserted at the caret, or appended if there is no
		            // selection.
		            if (emojicon.c() == 1) {
		                KeyEvent event = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL);
		                mEditText.onKeyDown(KeyEvent.KEYCODE_DEL, event);
		            } else if (emojicon.c() != 2) {
		            	int start = mEditText.getSelectionStart();
		                Editable editable = mEditText.getEditableText();
		                if (start < 0) {
		                    editable.append(emojicon.a());
		                } else {
		                    editable.insert(start, emojicon.a());
		                }
		                mEditText.setText(editable);
		                // The caret moves to just after the inserted item, or to the end of the
		                // text when it was appended.
		                mEditText.setSelection(start < 0 ? editable.length() : start + emojicon.a().length());
		            }
				}
			}

			@Override
			public void onItemDisplay(Emojicon emojicon) {
				
			}

			@Override
			public void onPageChangeTo(int position) {
				// Keeps the bottom tab bar in step with the page the grid has scrolled to.
				emoji_tabType.setToolBtnSelect(position);
			}
		});
		
		//EmojiToolBarView和EmojiPageView关联
		emoji_tabType.setOnToolBarItemClickListener(new OnToolBarItemClickListener() {
			
			@Override
			public void onToolBarItemClick(int position) {
				// A tab tap jumps the grid to that tab's page, closing the loop with
				// onPageChangeTo.
				emoji_page.setPageSelect(position);
			}
		});
		
		//加载表情数据源
		setBuilder();
		
		btn_face = (Button) contentView.findViewById(R.id.btn_face);
		btn_send = (Button) contentView.findViewById(R.id.btn_send);
		et_msg = (EmojiconEditText) contentView.findViewById(R.id.et_msg);
		et_msg.setOnLongClickListener(this);
				
		//获取编辑框状态（编辑框是否显示）
		et_msg.getViewTreeObserver().addOnGlobalLayoutListener(new OnGlobalLayoutListener() {
			
			@Override
			public void onGlobalLayout() {
				int[] xy = new int[2]; 
				//获取editText的x坐标和y坐标，它和屏幕左上角为原点
				et_msg.getLocationOnScreen(xy);
				
				int height = (((View)et_msg.getParent()).getHeight());
				
				int delta = xy[1] + height - getScreenHeight(mContext);
				Log.w(tag, "flag judge:" + flag_identifier_backkey_ornot + "  con1:" + (delta > 0 && delta < 40) + "  cond2:" + (flag_identifier_backkey_ornot==0) + "  cond3:" + mFirstTwoTime);
				if (delta > 0 && delta < 40
						&& flag_identifier_backkey_ornot == 0
						&& mFirstTwoTime == 0) {
					dismiss();
				}
				// Stops at zero, so only the first two layout passes are skipped.
				if(mFirstTwoTime != 0){
					mFirstTwoTime--;
				}
				
				Log.w("et_msg", "onGlobalLayout:" + xy[0] +"  " + xy[1] + "  " + height  + "  delta:" + delta);
			}
		});
		
		rl_face = (RelativeLayout) contentView.findViewById(R.id.rl_face);
		btn_face.setOnClickListener(this);
		btn_send.setOnClickListener(this);

		setEditText(et_msg);
	}

	
	/**
	 * 获取屏幕高度
	 * @return
	 */
	public static int getScreenHeight(Context c) {
		// Uses the full display height in pixels as the bottom edge in onGlobalLayout.
		return c.getResources().getDisplayMetrics().heightPixels;
	}

	
	/**
	 * 切換输入模式
	 * @param mode 表情/文字
	 */
	protected void switchInputMode(int mode) {
		mIsSwitching = true;
		Log.w(tag, "flag++:" + flag_identifier_backkey_ornot);
		// Balanced by a decrement in mHandler for emoji mode, or DELAY_TIME after the delayed
		// keyboard show for text mode.
		flag_identifier_backkey_ornot++;
		
		// Text mode is the default branch, so any value other than MODE_EMOJI selects it.
		switch (mode) {
		/**
		 * 表情模式
		 */
		case MODE_EMOJI:
			// Hides the soft keyboard at once. A background thread then sleeps DELAY_TIME and
			// posts message 0 to mHandler, which shows the grid and lowers the counter on
			// mHandler's thread.
			controlKeyBoard(false);
			new Thread(new Runnable() {
				
				@Override
				public void run() {
					SystemClock.sleep(DELAY_TIME);
					mHandler.sendEmptyMessage(0);
					mIsSwitching  = false;
				}
			}).start();
			
			break;
		/**
		 * 文字模式
		 */
		default:
			// Hides the emoji grid at once, shows the keyboard after DELAY_TIME, and lowers the
			// counter DELAY_TIME later still, so the guard stays up for about twice DELAY_TIME.
			controlEmojiLayout(false);
			final Handler uiHandler = new Handler(Looper.getMainLooper());
			uiHandler.postDelayed(new Runnable() {
				
				@Override
				public void run() {
					controlKeyBoard(true);
					
					mIsSwitching  = false;
					uiHandler.postDelayed(new Runnable() {
						
						@Override
						public void run() {
							flag_identifier_backkey_ornot--;
							Log.w(tag, "flag--:" + flag_identifier_backkey_ornot);
						}
					}, DELAY_TIME);
				}
			}, DELAY_TIME);
			
			break;
		}
		// Set immediately, before the delayed steps have made the new mode visible.
		currentMode = mode;
	}

	/**
	 * Bound to the looper of the thread that constructs this object. Message 0 shows the emoji
	 * grid only if the popup is still showing, and always lowers the switch counter.
	 */
	private Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			if(isShowing()){
				controlEmojiLayout(true);
			}
			flag_identifier_backkey_ornot--;
			Log.w(tag, "flag--:" + flag_identifier_backkey_ornot);
		}
	};
	
	/**
	 * Enables the debug log of the saved draft in the dismiss listener.
	 */
	private boolean isLog= true;
	
	/**
	 * 控制键盘显示和隐藏
	 * @param status
	 */
	private void controlKeyBoard(boolean status){
		if(status){// 激活显示键盘
			Utils.showKeyboard(mContext, et_msg);
		}else{// 关闭键盘
			Log.w("", "close imm");
			Utils.hideKeyboard(mContext, et_msg);
		}
	}
	
	/**
	 * 重置键盘状态
	 */
	public void resetKeyboard(){
		et_msg.clearFocus();
		btn_face.setBackgroundResource(R.drawable.icon_keyboard_face);
		rl_face.setVisibility(View.GONE);
		currentMode = MODE_TEXT;
	}
	
	/**
	 * 是否显示表情布局
	 * @param status
	 */
	private void controlEmojiLayout(boolean status){
		rl_face.setVisibility(status? View.VISIBLE : View.GONE);
	}
	
	
	/** 设置字符串数据源 */
	public void setBuilder() {
		if (emoji_tabType != null) {
			emoji_tabType.getEmojiData();
		}
	}
	
	/**
	 * 设置输入框
	 * @param editText
	 */
	private void setEditText(EmojiconEditText editText) {
		//输入框获取焦点
		editText.requestFocus();
		//获取输入框
		mEditText = editText;
	}
	
	/** 
	 * 弹出输入视图
	 */
	public void showPopupWindow(String hint, String g_id){
		View content = Utils.getRootView((Activity)mContext);
		this.uniqId  = g_id;
		
		/**
		 * 如果是同一个uniqId且距上次保存未超过time_save_limit_min分钟，则使用过去保存的文字
		 */
		if(TextUtils.equals(DataKeeper.getInstance().getString(UNIQ_ID, ""), g_id)){
			long time = System.currentTimeMillis();
			long lastTime = DataKeeper.getInstance().getLong(LAST_EMOJI_SAVE_TIME, time);
			
			String s = DataKeeper.getInstance().getString(LAST_EMOJI_SAVE_CONTENT, "");
			
			Logger.debug(tag, lastTime + "  " + s + " " + lastTime + "  " + ((time - lastTime)/1000/60 <= time_save_limit_min));
			if(((time - lastTime)/1000/60 <= time_save_limit_min)){
				et_msg.setText(s);
				et_msg.setSelection(s.length());
				
			}
		}
		
		if(mEditText != null){
			mEditText.setHint(hint == null ? getContentView().getContext().getString(R.string.comment_hint) : hint);
		}
		
		//自动获取焦点
		content.requestFocus();
		if(isShowing()){
			dismiss();
		}else{
			// The soft keyboard is closed before the popup opens. onShow runs on a background
			// thread about 500 ms later, not on the main thread.
			Utils.closeSoftKeyboard(mContext);
			showAtLocation(content, Gravity.BOTTOM, 0, 0);
			new  Thread(new Runnable() {
				
				@Override
				public void run() {
					SystemClock.sleep(500);
					if(mShowCallback != null){
						mShowCallback.onShow();
					}
				}
			}).start();
		}
	}
	
	/**
	 * 键盘发送消息按钮点击事件处理类
	 * @param l
	 */
	public void setSendButtonClickListener(OnSendButtonClickListener l){
		mSendButtonClickListener = l;
	}

	/**
	 * 获取键盘盘，距离屏幕底部的高度
	 * @return
	 */
	public int getPadHeight() {
		// Returns the bottom of the visible window frame minus the message box height, for example
		// 1800 - 120 = 1680 pixels, or 0 before the views exist.
		int padHeight = 0;
		if (ll_root != null) {
			Rect r = new Rect();
			//获取到当前界面（屏幕，非根地图节点）可见高度（即顶部状态栏的底端或者底部虚拟导航栏顶部到最外层地图级的底端）
			ll_root.getWindowVisibleDisplayFrame(r);
			padHeight = r.bottom - ll_messageBox.getHeight();
		}
		return padHeight;
	}
	
	/**
	 * 设置输入法显示的回调
	 * @param callback
	 */
	public void setShowCallback(InputShowCallback callback) {
		this.mShowCallback = callback;
	}
	
	/**
	 * Notified from a background thread about 500 ms after showPopupWindow opens the popup.
	 */
	public interface InputShowCallback{
		public void onShow();
	}
	
	/**
	 * 设置输入法关闭的回调
	 * @param callback
	 */
	public void setCloseCallback(InputCloseCallback callback){
		mCloseCallback = callback;
	}
	
	/**
	 * Notified at the end of every dismissal, after the draft has been saved.
	 */
	public interface InputCloseCallback{
		public void onDismiss();
	}

	/**
	 * OnClick
	 * @param v
	 */
	@Override
	public void onClick(View v) {
		// Pasting into empty text moves the caret to the end. Otherwise the first clip item is
		// inserted at the caret and the caret stays before it: "abcd" with the caret at 2 and clip
		// "XY" gives "abXYcd" with the caret at 2. A caret at 0 in non-empty text goes to the end
		// instead.
		int id = v.getId();
		if (id == R.id.tv_cp) {
				ClipData cd = ClipboardUtil.getManagerInstance((Activity)mContext).getPrimaryClip();
				int count = cd == null ? 0 : cd.getItemCount();
				if (count >= 1) {
				    
				    int selectionPosition;
				    Editable origin = et_msg.getText();
				    StringBuilder sb = new StringBuilder();
				    if(origin.length() == 0){
				    	sb.append(cd.getItemAt(0).getText());
				    	selectionPosition = 0;
				    }else{
				    	selectionPosition = et_msg.getSelectionStart();
				    	CharSequence front = origin.subSequence(0, selectionPosition);
				    	int end = Math.min(selectionPosition + 1 + origin.length(), origin.length());
				    	CharSequence back = origin.subSequence(selectionPosition, origin.length());
				    	sb.append(front).append(cd.getItemAt(0).getText()).append(back);
				    }
					et_msg.setText(sb.toString());
					int scrollPosition = selectionPosition == 0 ? et_msg.getText().length() : selectionPosition;
					et_msg.setSelection(scrollPosition);
				}
				// The paste prompt is hidden whether or not anything was pasted.
				tv_cp.setVisibility(View.GONE);
		} else if (id == R.id.btn_face) {// 切换表情布局
				if (currentMode == MODE_TEXT) {// 当前是文字输入模式，切换到表情模式
					switchInputMode(MODE_EMOJI);
					btn_face.setBackgroundResource(R.drawable.icon_keyboard_board);
				} else {// 当前是表情输入模式，切换到文字输入模式
					switchInputMode(MODE_TEXT);// 切换到文字输入模式
					btn_face.setBackgroundResource(R.drawable.icon_keyboard_face);
				}
		} else if (id == R.id.btn_send) {// 发送
				// Set before dismiss so the dismiss listener saves an empty draft. The listener is
				// called only for non-blank text, but the popup is dismissed either way.
				mIsSendBtnClicked = true;
				editableText = et_msg.getEditableText();
				if(mSendButtonClickListener != null && editableText.toString().trim().length() != 0){
					mSendButtonClickListener.onSendButtonClicked(editableText);
				}
				
				dismiss();
		}
		
	}
	private boolean mIsSendBtnClicked = false;

	/**
	 * Static, so the new limit applies to every instance on its next showPopupWindow.
	 */
	public static void setTimeSaveLimit(int time) {
		time_save_limit_min = time;
	}

	@Override
	public boolean onLongClick(View v) {
		boolean has = ClipboardUtil.getManagerInstance((Activity)mContext).hasPrimaryClip();
		if(has){
			tv_cp.setVisibility(View.VISIBLE);
		}
		return true;
	}
}
