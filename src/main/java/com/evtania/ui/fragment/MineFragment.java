/*
 * Builds and runs the personal-centre tab. It is a pull-to-zoom scroll view with a header, a
 * zoomable background and a content area of MineTabView rows for messages, posts, device
 * connections, coins, VIP, shop, sharing, settings and service. Whether LibCrossedLogic has user
 * info decides which rows show. A BroadcastReceiver registered in createView and unregistered in
 * onDestroy re-applies that state on login, logout, photo, background, user-info and notification
 * broadcasts. onResume refreshes device-connection marks and unread badges, and becoming visible
 * fetches the coin balance through Volley. Clicks on rows reach onWidgetClick, which launches
 * activities by view id, and the host activity reports USB MIDI attach and detach through the
 * delegate callbacks.
 */
package com.evtania.ui.fragment;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.hardware.usb.UsbDevice;
import android.net.Uri;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.ecloud.pulltozoomview.PullToZoomScrollViewEx;
import com.lorlenor.midi.MidiManager;
import com.tan.R;
import com.evtania.dynamicmode.secondgrade.SecoundDynamic1Activity;
import com.evtania.entity.MidiConnEvent;
import com.evtania.guitar.search.component.BTState;
import com.evtania.listener.OnPianoConnectDelegate;
import com.evtania.listener.OnPianoConnectListener;
import com.evtania.ui.HomeActivity;
import com.evtania.ui.base.BSFragment;
import com.evtania.ui.moment.ChatActivity;
import com.evtania.ui.moment.MessageActivity;
import com.evtania.ui.moment.SettingActivity;
import com.evtania.ui.moment.SettingDBActivity;
import com.evtania.ui.moment.SettingPostActivity;
import com.evtania.ui.moment.SpaceContentActivity;
import com.evtania.util.Constants;
import com.evtania.util.DeviceUtils;
import com.evtania.util.DialogUtil;
import com.evtania.util.GuitarConnector;
import com.evtania.util.MessageNotificationUtil;
import com.evtania.util.MethodPUB;
import com.evtania.util.Tan8Application;
import com.evtania.util.UIBeautify;
import com.evtania.view.MineTabView;
import com.evtania.view.SpaceTitleView;
import com.evtania.view.TitleView;
import com.tencent.bugly.crashreport.inner.InnerAPI;

import jp.selronia.driver.midi.thread.MidiDeviceConnectionWatcher;

import lib.tan8.entity.UserDetailInfo;
import lib.tan8.util.CommonConstant;
import lib.tan8.util.ConfigUtil;
import lib.tan8.util.LibCrossedLogic;
import lib.tan8.util.StringUtil;
import lib.tan8.util.TanDebug;
import lib.tan8.util.ToastUtil;
import lib.tan8.util.UILUtil;
import lib.tan8.vip.VipBuyWebActivity;
import lib.tan8.vip.util.VipConfig;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;
import org.simple.eventbus.Subscriber;

/**
 * 个人中心主页
 */
public class MineFragment extends BSFragment implements OnPianoConnectDelegate {
	/**
	 * Returned by toString, so the fragment is identified by its simple class name.
	 */
	public static String TAG = MineFragment.class.getSimpleName();
	/**
	 * Broadcast action handled by notifyReceiver, which reloads the header photo through
	 * spaceTitleView.updateUserPhoto.
	 */
	public static String ACTION_PHOTO_CHANGED = "action_tan8_photo_ischange";
	/**
	 * Broadcast action handled by notifyReceiver, which reloads the header background through
	 * spaceTitleView.updateUserBg.
	 */
	public static String ACTION_BG_CHANGED = "action_tan8_bg_ischange";
	/**
	 * Broadcast action on which notifyReceiver calls MethodPUB.refreshUserInfo with the receiving
	 * context.
	 */
	public static String ACTION_USER_MESSAGE_CHANGED = "action_tan8_user_message_ischange";
	/**
	 * Sent after a follow made outside this tab (DataManager.postByUid). It is the user-message
	 * action, so notifyReceiver reloads the user info.
	 */
	public static String REFRESH_BROADCAST_ACTION = ACTION_USER_MESSAGE_CHANGED;
	/**
	 * Row whose badge shows unreadNoticeCount; refreshMessageNotify hides the badge when that
	 * count is zero.
	 */
	private MineTabView messageTab;
	private MineTabView settingPostTab;
	private MineTabView dynamicTabA;
	private MineTabView dynamicTabB;
	/**
	 * dbTabA, dynamicTabC and dbTabB are shown only while logged in; updateLoginState and
	 * notifyReceiver both toggle them.
	 */
	private MineTabView dbTabA;
	private MineTabView dynamicTabC;
	private MineTabView dbTabB;
	/**
	 * The right-hand text of each of these three rows gets its own click action in initWidget,
	 * separate from the row click handled in onWidgetClick.
	 */
	private MineTabView midiTab, guitarTab, ukeleleTab;

	private MineTabView shareTab;
	private MineTabView settingTab;
	private MineTabView coinTab;
	private MineTabView serviceTab;
	private SpaceTitleView spaceTitleView;
	private PullToZoomScrollViewEx scrollView;
	private TitleView titleView;
	private ImageView bgImage;
	private RelativeLayout loginLayout;
	/**
	 * Host activity captured in createView; it stays null until then, which is why
	 * setUserVisibleHint checks it before starting a request.
	 */
	private Context activityContext;
	/**
	 * Written by refreshMessageNotify from hasFriendsInfoUpdate.
	 */
	private boolean hasUnreadMessage;
	private MineTabView vipTab;
	private MineTabView shopTab;
	private TextView loginText;
	private Button loginButton;

	private LinearLayout layoutStats;
	private LinearLayout layoutFollow;
	private LinearLayout layoutPost;
	private LinearLayout layoutFans;
	private LinearLayout layoutOverseasHide;//海外版本隐藏
	private TextView versionText;
	private LinearLayout layoutBugReport;//海外版本隐藏
	/**
	 * Last fan count shown; the mineAction branch of notifyReceiver compares a fresh count against
	 * it to decide whether user info needs reloading.
	 */
	private int unreadFansCount = 0;
	private int unreadNoticeCount = 0;
	private TextView phoneText;
	/**
	 * Created lazily on the first coin request and reused afterwards; onDestroy stops it and sets
	 * it to null.
	 */
	private RequestQueue mQueue;

	@Override
	protected void initData() {

	}

	public static BSFragment newInstance() {
		return new MineFragment();
	}

	@Override
	public View createView(LayoutInflater inflater) {
		activityContext = MineFragment.this.getActivity();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(MethodPUB.LOGIN_ACTION);
		intentFilter.addAction(MethodPUB.LOGOUT_ACTION);
		intentFilter.addAction(ACTION_PHOTO_CHANGED);
		intentFilter.addAction(ACTION_BG_CHANGED);
		intentFilter.addAction(ACTION_USER_MESSAGE_CHANGED);
		intentFilter.addAction(MessageNotificationUtil.mineAction);
		getActivity().registerReceiver(notifyReceiver, intentFilter);
		if (activityContext instanceof OnPianoConnectListener) {
			((OnPianoConnectListener) activityContext).setListener(this);
		}
		return inflater.inflate(R.layout.R, null);
	}

	@Override
	protected void initWidget(View root) {
		scrollView = (PullToZoomScrollViewEx) root.findViewById(R.id.aC);
		titleView = (TitleView) root.findViewById(R.id.gK);
		DisplayMetrics displayMetrics = new DisplayMetrics();
		((Activity) getContext()).getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
		int heightPixels = displayMetrics.heightPixels;
		int widthPixels = displayMetrics.widthPixels;

		View headView = LayoutInflater.from(getContext()).inflate(R.layout.aY, null, false);

		ImageView bgView = (ImageView) LayoutInflater.from(getContext()).inflate(R.layout.aZ,null, false);
		// 设置头部背景
		String bgURL = ConfigUtil.getInstance().getStringConfig("mine_title_bg", "");
		// The header background image is loaded only when the "mine_title_bg" config value passes
		// StringUtil.isNoNull; otherwise bgView keeps the layout's own image.
		if (StringUtil.isNoNull(bgURL)) {
			UILUtil.setImage(bgView,bgURL);
		}
		View contentView = LayoutInflater.from(getContext()).inflate(R.layout.aX, null, false);

		// 设置背景大小比例
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(widthPixels, (int)(heightPixels / 23.0F * 8.0F));
		scrollView.setHeaderLayoutParams(layoutParams);
		scrollView.a(headView);
		scrollView.b(bgView);
		scrollView.c(contentView);
		spaceTitleView = (SpaceTitleView) headView.findViewById(R.id.gt);
		loginLayout = (RelativeLayout) contentView.findViewById(R.id.cD);
		loginLayout.setOnClickListener(this);
		bgImage = (ImageView) contentView.findViewById(R.id.bl);
		loginText = (TextView) contentView.findViewById(R.id.dD);
		loginButton = (Button) contentView.findViewById(R.id.u);
		loginButton.setOnClickListener(this);

		layoutStats = (LinearLayout) contentView.findViewById(R.id.cw);
		layoutFollow = (LinearLayout) contentView.findViewById(R.id.cx);
		layoutPost = (LinearLayout) contentView.findViewById(R.id.cy);
		layoutFans = (LinearLayout) contentView.findViewById(R.id.cz);
		layoutOverseasHide = (LinearLayout) contentView.findViewById(R.id.cA);
		// The overseas flag hides this layout and the bug-report layout but shows the version
		// text, filled with DeviceUtils.getAppVersionName through string R.string.bb.
		layoutOverseasHide.setVisibility(TanDebug.isOverSeas?View.GONE:View.VISIBLE);
		versionText = (TextView) contentView.findViewById(R.id.cB);
		versionText.setText(Tan8Application.getContext().getString(R.string.bb, DeviceUtils.getAppVersionName()));
		versionText.setVisibility(TanDebug.isOverSeas?View.VISIBLE:View.GONE);
		layoutBugReport = (LinearLayout) contentView.findViewById(R.id.cC);
		layoutBugReport.setVisibility(TanDebug.isOverSeas?View.GONE:View.VISIBLE);
		messageTab = (MineTabView) contentView.findViewById(R.id.fg);
		settingPostTab = (MineTabView) contentView.findViewById(R.id.fb);
		dbTabA = (MineTabView) contentView.findViewById(R.id.ff);
		dynamicTabC = (MineTabView) contentView.findViewById(R.id.fc);
		dbTabB = (MineTabView) contentView.findViewById(R.id.fd);
		dynamicTabA = (MineTabView) contentView.findViewById(R.id.fn);
		dynamicTabB = (MineTabView) contentView.findViewById(R.id.fm);
		midiTab = (MineTabView) contentView.findViewById(R.id.fh);
		// The right-text action acts on a sticky MidiConnEvent if one was posted. With such an
		// event, it asks for USB permission for the detected device. Without one, it opens the
		// piano connection web page built from the current MIDI connection state.
		midiTab.setRightTextAction(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MidiConnEvent connEvent = EventBus.getDefault().getStickyEvent(MidiConnEvent.class);
				if (connEvent != null) {
					// 已检测到设备, 申请 USB 权限
					PendingIntent mPermissionIntent = PendingIntent.getBroadcast(InnerAPI.context, 0, new Intent("jp.selronia.driver.midi.USB_PERMISSION_GRANTED_ACTION"), 0);

					MidiDeviceConnectionWatcher.UsbMidiGrantedReceiver usbMidiGrantedReceiver = connEvent.watcher.new UsbMidiGrantedReceiver(connEvent.device.getDeviceName(), connEvent.device, connEvent.deviceAttachedListener);
					// The receiver is registered before requestPermission, so a grant that arrives
					// at once is not missed.
					InnerAPI.context.registerReceiver(usbMidiGrantedReceiver, new IntentFilter("jp.selronia.driver.midi.USB_PERMISSION_GRANTED_ACTION"));

					connEvent.usbManager.requestPermission(connEvent.device, mPermissionIntent);

				} else {
					boolean isConnec = MidiManager.getInstance().connected;
					Intent intent = new Intent(activityContext, VipBuyWebActivity.class);
					String url = Constants.getDeviceConnectUrl(0, isConnec);
					intent.putExtra("url", url);
					intent.putExtra("title", "智能钢琴连接");
					startActivity(intent);
				}
			}
		});
		ukeleleTab = (MineTabView) contentView.findViewById(R.id.fl);
		ukeleleTab.setRightTextAction(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				GuitarConnector.connectGuitar(getActivity());
			}
		});
		guitarTab = (MineTabView) contentView.findViewById(R.id.fe);
		guitarTab.setRightTextAction(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				GuitarConnector.connectGuitar(getActivity());
			}
		});
		settingTab = (MineTabView) contentView.findViewById(R.id.fk);
		shareTab = (MineTabView) contentView.findViewById(R.id.fj);
		coinTab = (MineTabView) contentView.findViewById(R.id.fi);
		View debugView = contentView.findViewById(R.id.av);
		// The debug switcher is attached to debugView here; the hQ click below shows a toast only
		// when TanDebug.mIsDebug is set.
		TanDebug.DebugModelSwitcher siwtcher = new TanDebug.DebugModelSwitcher(debugView);
		siwtcher.init();
		contentView.findViewById(R.id.hQ).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(TanDebug.mIsDebug) {
					ToastUtil.show(R.string.t);
				}
			}
		});

		coinTab.setVisibility(TanDebug.isOverSeas?View.GONE:View.VISIBLE);
		serviceTab = (MineTabView) contentView.findViewById(R.id.eV);
		phoneText = ((TextView)contentView.findViewById(R.id.dE));
		phoneText.setOnClickListener(this);
		TextView qqText = ((TextView)contentView.findViewById(R.id.dF));
		qqText.setOnClickListener(this);
		phoneText.setTextColor(UIBeautify.COLOR_MAIN_THEME);
		qqText.setTextColor(UIBeautify.COLOR_MAIN_THEME);

		vipTab = (MineTabView) contentView.findViewById(R.id.fo);
		vipTab.setTextStateResIds(R.string.cl, R.string.ck);
		shopTab = (MineTabView) contentView.findViewById(R.id.fa);

		// 填入固定数据
		setupTabs();
		bindTabClicks();
		updateVipInfo();
	}

	/**
	 * Writes the coin balance into coinTab and sets up vipTab from the cached user info. The VIP
	 * state is parsed from getVipStateAboutIP.
	 */
	private void updateVipInfo(){
		// 琴币余额
		if (LibCrossedLogic.getUserInfo() != null) {
			coinTab.setRightText(String.format(getResources().getString(R.string.bK), LibCrossedLogic.getUserInfo().getData().getResult().getPiano_coin()));
		}

		// 会员信息
		int vipstate = 1;
		// vipstate starts at 1, so a missing user, a null chain or a non-numeric value leaves it
		// at 1 and takes the connect branch. For example, "0" or "-1" takes the else branch and
		// shows R.string.cj with drawable aV and colour x.
		try{
			vipstate = Integer.parseInt(LibCrossedLogic.getUserInfo().getData().getResult().getVipStateAboutIP());
		}catch(Exception e) {
		}
		if (vipstate > 0) {
			// 显示连接
			vipTab.setConnectVisiable(LibCrossedLogic.getVipSwitch(), LibCrossedLogic.isUserVip());
		} else {
			TextView rightDesc = vipTab.getRightDesc();
			if (rightDesc != null) {
				rightDesc.setVisibility(View.VISIBLE);
				rightDesc.setText(R.string.cj);
				Drawable drawable= Tan8Application.getContext().getResources().getDrawable(R.drawable.aV);
				// setCompoundDrawables draws nothing unless bounds are set, so the bounds are
				// sized to the drawable's minimum width and height.
				drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
				rightDesc.setCompoundDrawables(drawable,null,null,null);
				rightDesc.setTextColor(Tan8Application.getContext().getResources().getColor(R.color.x));
			}
		}
	}
	/**
	 * Adds a click listener to each child of the header's tab layout, keeping its index. A click
	 * does nothing unless user info exists. Index 0 opens SpaceContentActivity with number 0.
	 * Index 1 opens the user's article list. Index 2 reuses dynamicTabC's click. Indices 3 and 4
	 * open SpaceContentActivity with numbers 3 and 4. Any further child has no case.
	 */
	private void bindTabClicks() {
		spaceTitleView.setTitleArrowVisible(true);
		LinearLayout tabLayout = spaceTitleView.getTabLayout();
		for (int i = 0; i < tabLayout.getChildCount(); i++) {
			final int tabIndex = i;
			RelativeLayout tab = (RelativeLayout) tabLayout.getChildAt(i);
			tab.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (LibCrossedLogic.getUserInfo() != null) {
						LibCrossedLogic.getUserInfo().getData().getResult();
						switch (tabIndex) {
							case 0:
								Intent chatNav = new Intent(activityContext, SpaceContentActivity.class);
								chatNav.putExtra("uid", LibCrossedLogic.getUserInfo().getData().getResult().getUid());
								chatNav.putExtra("name", LibCrossedLogic.getUserInfo().getData().getResult().getWebname());
								chatNav.putExtra("number", 0);
								startActivity(chatNav);
								break;
							case 1:
								Intent acitcleNav = new Intent(activityContext, SecoundDynamic1Activity.class);
								String uid = "";
								// If the user chain throws, uid stays empty and the article URL is
								// formatted with an empty uid.
								try {
									uid = LibCrossedLogic.getUserInfo().getData().getResult().getUid();
								} catch (Exception e) {

								}
								acitcleNav.putExtra("url", String.format(Constants.USER_ARTICLE_URL_FORMAT, Constants.getMusicType(), uid));
								// The overseas title puts the music-type name and R.string.bB,
								// joined by a dash, inside R.string.cg. The other title appends
								// R.string.bB after the formatted string.
								if (TanDebug.isOverSeas) {
									acitcleNav.putExtra("title", getResources().getString(R.string.cg, Constants.getMusicTypeName() + "-" + getString(R.string.bB)));
								} else {
									acitcleNav.putExtra("title", getResources().getString(R.string.cg, Constants.getMusicTypeName()) + getString(R.string.bB));
								}
								startActivity(acitcleNav);
								break;
							case 2:
								// performClick triggers dynamicTabC's listener, which setupTabs
								// sets to this fragment, so this tab follows the R.id.fc branch of
								// onWidgetClick.
								dynamicTabC.performClick();
								break;
							case 3:
								Intent videoNav = new Intent(activityContext, SpaceContentActivity.class);
								videoNav.putExtra("uid", LibCrossedLogic.getUserInfo().getData().getResult().getUid());
								videoNav.putExtra("name", LibCrossedLogic.getUserInfo().getData().getResult().getWebname());
								videoNav.putExtra("number", 3);
								startActivity(videoNav);
								break;
							case 4:
								Intent pictureNav = new Intent(activityContext, SpaceContentActivity.class);
								pictureNav.putExtra("uid", LibCrossedLogic.getUserInfo().getData().getResult().getUid());
								pictureNav.putExtra("name", LibCrossedLogic.getUserInfo().getData().getResult().getWebname());
								pictureNav.putExtra("number", 4);
								startActivity(pictureNav);
								break;
						}
					}
				}
			});
		}
	}


	/**
	 * Sets the icon and label of each row, attaches this fragment as the click listener of every
	 * row, and then applies login state. The user counts as logged in only when both getUserInfo
	 * and its getData().getResult() are non-null, and in that case the header is filled first.
	 */
	private void setupTabs() {
		messageTab.setAtt(R.drawable.U,R.string.aU);
		dynamicTabC.setAtt(R.drawable.Y,R.string.aJ);
		dbTabA.setAtt(R.drawable.T,R.string.aS);
		dbTabB.setAtt(R.drawable.Q,R.string.aL);
		// Rows that close a group hide their bottom divider; updateLoginState changes the dividers
		// of dbTabB and coinTab again depending on what is visible.
		settingPostTab.setAtt(R.drawable.P,R.string.aI).setBottomLineVisiable(false);
		midiTab.setAtt(R.drawable.V,R.string.aV).setBottomLineVisiable(false);
		guitarTab.setAtt(R.drawable.S,R.string.aR);
		// The guitar and ukulele rows share the same pair of state strings, R.string.ac and
		// R.string.W, for the connection mark.
		guitarTab.setTextStateResIds(R.string.ac,R.string.W);
		ukeleleTab.setAtt(R.drawable.X, R.string.ba);
		ukeleleTab.setTextStateResIds(R.string.ac,R.string.W);
		dynamicTabA.setAtt(R.drawable.an, R.string.aH);
		dynamicTabB.setAtt(R.drawable.am, R.string.aG);
		shareTab.setAtt(R.drawable.aq, R.string.aX);
		settingTab.setAtt(R.drawable.W, R.string.b).setBottomLineVisiable(false);

		coinTab.setAtt(R.drawable.O,R.string.aW).setBottomLineVisiable(true);
		vipTab.setAtt(R.drawable.ar, R.string.bc).setBottomLineVisiable(true);
		shopTab.setAtt(R.drawable.ap,R.string.aT).setBottomLineVisiable(false);

		vipTab.setOnClickListener(this);
		shopTab.setOnClickListener(this);
		//Listeners
		settingTab.setOnClickListener(this);
		messageTab.setOnClickListener(this);
		dynamicTabA.setOnClickListener(this);
		dynamicTabB.setOnClickListener(this);
		settingPostTab.setOnClickListener(this);
		dbTabA.setOnClickListener(this);
		dynamicTabC.setOnClickListener(this);
		dbTabB.setOnClickListener(this);
		midiTab.setOnClickListener(this);
		guitarTab.setOnClickListener(this);
		ukeleleTab.setOnClickListener(this);
		shareTab.setOnClickListener(this);
		coinTab.setOnClickListener(this);
		serviceTab.setAtt(R.drawable.aj, R.string.aF);
		serviceTab.setOnClickListener(this);

		// 如果登陆, 填充用户数据
		if (LibCrossedLogic.getUserInfo() != null && LibCrossedLogic.getUserInfo().getData().getResult() != null) {
			spaceTitleView.fillDate(LibCrossedLogic.getUserInfo());
			updateLoginState(1);
		} else {
			updateLoginState(0);
		}
	}

	/**
	 * Takes 0 for logged out and 1 for logged in; any other value changes nothing. Logged out
	 * hides the header, the stats, the posting and settings rows, vipTab and the three db/dynamic
	 * rows, and shows loginLayout.
	 */
	private void updateLoginState(int state) {
		if (state == 0) {
			loginLayout.setVisibility(View.VISIBLE);
			spaceTitleView.setVisibility(View.GONE);
			layoutStats.setVisibility(View.GONE);
			layoutPost.setVisibility(View.GONE);
			settingPostTab.setVisibility(View.GONE);
			dynamicTabC.setVisibility(View.GONE);
			dbTabB.setBottomLineVisiable(false);
			settingTab.setVisibility(View.GONE);
			vipTab.setVisibility(View.GONE);
			dbTabA.setVisibility(View.GONE);
			dynamicTabC.setVisibility(View.GONE);
			dbTabB.setVisibility(View.GONE);
		}
		if (state == 1) {
			dbTabA.setVisibility(View.VISIBLE);
			dynamicTabC.setVisibility(View.VISIBLE);
			dbTabB.setVisibility(View.VISIBLE);
			loginLayout.setVisibility(View.GONE);
			spaceTitleView.setVisibility(View.VISIBLE);
			layoutStats.setVisibility(View.VISIBLE);
			// layoutPost stays hidden in the overseas build even when logged in.
			layoutPost.setVisibility(TanDebug.isOverSeas?View.GONE:View.VISIBLE);
			settingPostTab.setVisibility(View.VISIBLE);
			dynamicTabC.setVisibility(View.VISIBLE);
			dbTabB.setBottomLineVisiable(true);
			settingTab.setVisibility(View.VISIBLE);

			// When the VIP switch is off, vipTab is hidden and coinTab drops its divider.
			if (LibCrossedLogic.getVipSwitch()) {
				vipTab.setVisibility(View.VISIBLE);
			} else {
				vipTab.setVisibility(View.GONE);
				coinTab.setBottomLineVisiable(false);
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		if(Constants.isCurrentPiano()||Constants.isCurrentGuitar()){
			guitarTab.setVisibility(View.VISIBLE);
			ukeleleTab.setVisibility(View.GONE);
			guitarTab.setCornerColor(UIBeautify.COLOR_TEXT_light_red);
			guitarTab.setRoundCorner(true);
			guitarTab.setConnectVisiable(true, BTState.isConnected);
		}else if(Constants.isCurrentUkelili()){
			guitarTab.setVisibility(View.GONE);
			ukeleleTab.setVisibility(View.VISIBLE);
			ukeleleTab.setCornerColor(UIBeautify.COLOR_TEXT_light_red);
			ukeleleTab.setRoundCorner(true);
			ukeleleTab.setConnectVisiable(true, BTState.isConnected);
		}
		refreshConnectStates();
		refreshMessageNotify();
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		if (isVisibleToUser) {
			// This can be called before createView has set activityContext, and Volley needs a context,
			// hence the null check. The coin balance is fetched only when becoming visible while
			// logged in.
			if (LibCrossedLogic.getUserInfo() != null && activityContext != null) {
				requestPianoCoin();
			}
		}
		super.setUserVisibleHint(isVisibleToUser);
	}

	/**
	 * Sends a GET to Constants.pianoCoinTwoUrl on the shared queue. A successful response replaces
	 * coinTab's text with the "piano_coin" value formatted through R.string.bK. A failure only
	 * prints the error, so the balance written by updateVipInfo stays.
	 */
	private void requestPianoCoin() {
		if (mQueue == null) {
			mQueue = Volley.newRequestQueue(activityContext);
		}
		StringRequest stringRequest = new StringRequest(Request.Method.GET, Constants.pianoCoinTwoUrl, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				parseCoinResponse(response);
			}

			private void parseCoinResponse(String response) {
				try {
					JSONObject jsonObject = new JSONObject(response);
					// A JSON body without "piano_coin" makes get throw JSONException, which is
					// caught below and leaves the text unchanged.
					String coin = (String) jsonObject.get("piano_coin");
					if (coin != null) {
						coinTab.setRightText(String.format(getResources().getString(R.string.bK), coin));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				error.printStackTrace();

			}
		});
		mQueue.add(stringRequest);
	}

	@Override
	protected boolean useEventBus() {
		return true;
	}

	@Override
	public void onDestroyView() {
		if (activityContext instanceof OnPianoConnectListener) {
			((OnPianoConnectListener) activityContext).setListener(null);
		}
		super.onDestroyView();
	}

	@Override
	public String toString() {
		return TAG;
	}

	// 刷新蓝牙与 MIDI 设备的连接状态
	private void refreshConnectStates() {
		boolean guitarState = BTState.isConnected;
		boolean ukeStat = BTState.isConnected;
		boolean midiState = MidiManager.getInstance().connected;
		guitarTab.setConnectVisiable(true, guitarState);
		ukeleleTab.setConnectVisiable(true, ukeStat);
		midiTab.setConnectVisiable(true, midiState);

	}

	@Override
	public void onDeviceAttached(UsbDevice device) {
		boolean isConnect = MidiManager.getInstance().connected;
		midiTab.setConnectVisiable(true, isConnect);
	}

	@Override
	public void onDeviceDetached(UsbDevice device) {
		boolean isConnect = MidiManager.getInstance().connected;
		midiTab.setConnectVisiable(true, isConnect);
	}

	/**
	 * Reads the counts from MessageNotificationUtil and stores them in fields. A count of 0 hides
	 * the badge; otherwise the number is shown as text, so a count of 3 shows "3" on the header's
	 * fans badge or on messageTab.
	 */
	private void refreshMessageNotify() {
		MessageNotificationUtil currentNoticeUtil = MessageNotificationUtil.getInstance();
		unreadFansCount = currentNoticeUtil.getNewFansCount();
		unreadNoticeCount = currentNoticeUtil.getNewMsgPlSysCount();
		hasUnreadMessage = currentNoticeUtil.hasFriendsInfoUpdate();
		if (unreadFansCount == 0)
			spaceTitleView.disMissMessageNotifyFans();
		else
			spaceTitleView.showMessageNotifyFans(unreadFansCount + "");
		if (unreadNoticeCount == 0)
			messageTab.disMissMessageNotify();
		else
			messageTab.showMessageNotify(unreadNoticeCount + "", true);
	}

	@Override
	public void onDestroy() {
		// Pairs with the registration in createView; the Volley queue is also stopped so no
		// pending coin response updates coinTab afterwards.
		getActivity().unregisterReceiver(notifyReceiver);
		if (mQueue != null) {
			mQueue.stop();
			mQueue = null;
		}
		super.onDestroy();
	}

	private String className = MineFragment.class.getSimpleName();

	private BroadcastReceiver notifyReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (MethodPUB.LOGIN_ACTION.equals(intent.getAction())) {
				// Login refills the header from the cached user info, switches to the logged-in
				// layout and re-applies the coin and VIP rows.
				spaceTitleView.fillDate(LibCrossedLogic.getUserInfo());
				updateLoginState(1);
				updateVipInfo();
				dbTabA.setVisibility(View.VISIBLE);
				dynamicTabC.setVisibility(View.VISIBLE);
				dbTabB.setVisibility(View.VISIBLE);
			}
			if (MethodPUB.LOGOUT_ACTION.equals(intent.getAction())) {
				updateLoginState(0);
				// Logout also stops JPush delivery for this context after switching to the
				// logged-out layout.
				JPushInterface.stopPush(activityContext);
				dbTabA.setVisibility(View.GONE);
				dynamicTabC.setVisibility(View.GONE);
				dbTabB.setVisibility(View.GONE);
			}
			if (ACTION_PHOTO_CHANGED.equals(intent.getAction())) {
				spaceTitleView.updateUserPhoto();
			}
			if (ACTION_BG_CHANGED.equals(intent.getAction())) {
				spaceTitleView.updateUserBg();
			}
			if (ACTION_USER_MESSAGE_CHANGED.equals(intent.getAction())) {
				MethodPUB.refreshUserInfo(false, context);
			}
			if (MessageNotificationUtil.mineAction.equals(intent.getAction())) {
				MessageNotificationUtil currentNoticeUtil = MessageNotificationUtil.getInstance();
				int fansCount = currentNoticeUtil.getNewFansCount();
				// User info is reloaded only when the fan count differs from the last shown one;
				// with 2 shown and 5 now, it reloads and refreshMessageNotify then stores and
				// shows 5.
				if (unreadFansCount != fansCount) {
					MethodPUB.refreshUserInfo(false, activityContext);
				}
				refreshMessageNotify();
			}
		}
	};

	/**
	 * Returns true when getApplicationInfo finds the package and false on NameNotFoundException.
	 * GET_UNINSTALLED_PACKAGES also matches packages uninstalled with their data kept.
	 */
	private final boolean isAppInstalled(Context context, String packageName) {
		boolean installed;
		try {
			context.getPackageManager().getApplicationInfo(packageName, PackageManager.GET_UNINSTALLED_PACKAGES);
			installed = true;
		} catch (PackageManager.NameNotFoundException e) {
			installed = false;
		}
		return installed;
	}

	@Override
	protected void onWidgetClick(View view) {
		int i = view.getId();

		if (i == R.id.dE) {
			// ACTION_DIAL opens the dialer with the number taken from phoneText's current text; it
			// does not place the call.
			Intent intent = new Intent("android.intent.action.DIAL", Uri.parse("tel:" + phoneText.getText()));
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
		} else if (i == R.id.dF) {
			boolean qqInstalled = isAppInstalled(activityContext, "com.tencent.mobileqq");

			// The chat link is opened only when isAppInstalled finds the package; otherwise a
			// toast with R.string.bi is shown.
			if (qqInstalled) {
				Intent intent = new Intent("android.intent.action.VIEW", Uri.parse("mqqwpa://im/chat?chat_type=wpa&uin=10000&version=1"));
				startActivity(intent);
			} else {
				DialogUtil.getInstance(activityContext).showToastMessage(getResources().getString(R.string.bi));
			}
		}else {
			Intent loginIntent = new Intent(CommonConstant.INTENT_FILTER_ACTION.LOGIN);

			if (i == R.id.cD) {
				startActivity(loginIntent);
			} else if (i == R.id.u) {
				startActivity(loginIntent);
			} else if (i == R.id.fg) {
				startActivity(new Intent(activityContext, MessageActivity.class));
			} else if (i == R.id.fc) {
				// This branch reads the user chain without a null check; updateLoginState keeps
				// dynamicTabC hidden while logged out, and an empty uid becomes "" in the URL.
				UserDetailInfo userDetailInfo = LibCrossedLogic.getUserInfo().getData().getResult();
				Intent intent = new Intent(activityContext, SecoundDynamic1Activity.class);
				String uid = userDetailInfo.getUid();
				intent.putExtra("url", String.format(Constants.USER_DYNAMIC_URL_FORMAT, Constants.getMusicType(), TextUtils.isEmpty(uid) ? "" : uid));
				if (TanDebug.isOverSeas) {
					intent.putExtra("title", getResources().getString(R.string.cd, Constants.getMusicTypeName()) + " " + getString(R.string.bB));
				} else {
					intent.putExtra("title", getResources().getString(R.string.cd, Constants.getMusicTypeName()) + getString(R.string.bB));
				}
				startActivity(intent);
			} else if (i == R.id.fb) {
				Intent intent = new Intent(activityContext, SettingPostActivity.class);
				intent.putExtra("title", getString(R.string.bJ));
				intent.putExtra("url", Constants.followThreadUrl);
				startActivity(intent);
			} else if (i == R.id.ff) {
				Intent intent = new Intent(activityContext, SettingDBActivity.class);
				intent.putExtra("title", getString(R.string.aS));
				intent.putExtra("type", 1);
				startActivity(intent);
			} else if (i == R.id.fd) {
				Intent intent = new Intent(activityContext, SettingDBActivity.class);
				intent.putExtra("title", getString(R.string.aL));
				intent.putExtra("type", 2);
				startActivity(intent);
			} else if (i == R.id.fh) {
				boolean isConnect = MidiManager.getInstance().connected;
				Intent intent = new Intent(activityContext, VipBuyWebActivity.class);
				// The first argument of getDeviceConnectUrl picks the device page: 0 here for
				// MIDI, 1 for guitar and 2 for ukulele. Each is paired with its own connection
				// flag.
				String url = Constants.getDeviceConnectUrl(0, isConnect);
				intent.putExtra("url", url);
				intent.putExtra("title", getString(R.string.aV) + getString(R.string.ab));
				startActivity(intent);
			} else if (i == R.id.fe) {
				Intent intent = new Intent(activityContext, VipBuyWebActivity.class);
				String url = Constants.getDeviceConnectUrl(1, BTState.isConnected);
				intent.putExtra("url", url);
				intent.putExtra("title", getString(R.string.aR) + getString(R.string.ab));
				startActivity(intent);
			} else if (i == R.id.fl) {
				Intent intent = new Intent(activityContext, VipBuyWebActivity.class);
				String url = Constants.getDeviceConnectUrl(2, BTState.isConnected);
				intent.putExtra("url", url);
				intent.putExtra("title", getString(R.string.ba) + getString(R.string.ab));
				startActivity(intent);
			} else if (i == R.id.eV) {
				// In the overseas build the service row opens ChatActivity with a fixed uid and
				// name; otherwise it goes to LibCrossedLogic's bug-report flow.
				if(TanDebug.isOverSeas){
					Intent chatintent = new Intent(getActivity(), ChatActivity.class);
					chatintent.putExtra("uid", "2882057");
					chatintent.putExtra("name", "SupportTeam");
					activityContext.startActivity(chatintent);
				}else {
					LibCrossedLogic.notifyToJoinToBugreport(getActivity(), null, null);
				}
			} else if (i == R.id.fk) {
				Intent intent = new Intent(activityContext, SettingActivity.class);
				((Activity) activityContext).startActivityForResult(intent, HomeActivity.GO_TO_SETTING_REQ);
			} else if (i == R.id.fi) {
				Intent intent = new Intent(activityContext, VipBuyWebActivity.class);
				intent.putExtra("url", Constants.pianoCoinUrl);
				intent.putExtra("title", "我的琴币");
				startActivity(intent);
			} else if (i == R.id.fo) {
				Intent intent = new Intent(context, VipConfig.getVipBuyActivity());
				intent.putExtra("url", VipConfig.getVipWebUrl());
				intent.putExtra("isLandscape", false);
				((Activity) context).startActivityForResult(intent, 85);
			} else if (i == R.id.fa) {
				Intent intent = new Intent(context, VipBuyWebActivity.class);
				intent.putExtra("url",Constants.getMyIconUrl());
				intent.putExtra("isLandscape", false);
				context.startActivity(intent);
			}else if (i == R.id.fm) {
				Intent intent = new Intent(activityContext, SecoundDynamic1Activity.class);
				intent.putExtra("url", Constants.DYNAMIC_TAB_B_URL);
				intent.putExtra("title", getResources().getString(R.string.U, Constants.getMusicTypeName()));
				startActivity(intent);
			}else if (i == R.id.fn) {
				Intent intent = new Intent(activityContext, SecoundDynamic1Activity.class);
				intent.putExtra("url", Constants.DYNAMIC_TAB_A_URL);
				intent.putExtra("title", getResources().getString(R.string.V, Constants.getMusicTypeName()));
				startActivity(intent);
			}else if (i == R.id.fj) {
				Intent intent = new Intent(context, VipBuyWebActivity.class);
				// The share page URL is built from CommonConstant.getDomain plus a fixed path and
				// query.
				intent.putExtra("url", CommonConstant.getDomain() + "/codeindex.php?c=appshare&m=shareApp");
				intent.putExtra("isLandscape", false);
				context.startActivity(intent);
			}
		}
	}

	@Subscriber(tag = "com.evtania.util.Tan8EventBusTag.ON_INSTRUMENT_TYPE_CHANGE")
	public void onInstrumentChange(Integer instrType) {
		titleView.onItemClick(instrType);
		if (LibCrossedLogic.getUserInfo() != null && LibCrossedLogic.getUserInfo().getData().getResult() != null) {
			spaceTitleView.fillDate(LibCrossedLogic.getUserInfo());
			onResume();
		}
	}
}
