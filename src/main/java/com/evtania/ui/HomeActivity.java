/*
 * Builds the home screen: a bottom tab bar whose order comes from remote config, with one fragment
 * per tab shown in a shared container. setRootView, initData and initWidget prepare the layout,
 * the ordered page names with their adapter, and the tab views; the tab click listener then runs
 * tab switching, login gating and badge clearing. A broadcast receiver and a content observer feed
 * unread counts and lesson events back into the tabs. onDestroy undoes the registrations made in
 * setRootView, initWidget and initThirdParty. The class also runs a counter-driven rating-request
 * dialog and handles camera and login results in onActivityResult.
 */
package com.evtania.ui;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.ContentObserver;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Toast;

import cn.sharesdk.framework.ShareSDK;

import com.iflytek.cloud.SpeechUtility;
import com.tan.R;
import com.evtania.adapter.HomePagerAdapter;
import com.evtania.listener.AutomoveUpdateListener;
import com.evtania.ui.media.camera.CameraUtil;
import com.evtania.ui.post.PostMsgActivity;
import com.evtania.util.ActivityUtil;
import com.evtania.util.BannerImageEventHandler;
import com.evtania.util.DataUtil;
import com.evtania.util.DeviceUtils;
import com.evtania.util.ImmersiveTitle;
import com.evtania.util.InstrumentConnectionListener;
import com.evtania.util.Logger;
import com.evtania.util.MessageNotificationUtil;
import com.evtania.util.MethodPUB;
import com.evtania.util.SPUtil;
import com.evtania.util.UIBeautify;
import com.evtania.view.BottomIconView;
import com.evtania.view.dialog.GoodMarkBegDialog;
import com.tencent.bugly.crashreport.CrashReport;
import com.tencent.smtt.sdk.QbSdk;

import java.util.ArrayList;
import java.util.HashMap;

import lib.tan8.global.TanApplication;
import lib.tan8.util.CommonConstant;
import lib.tan8.util.ConfigUtil;
import lib.tan8.util.LibCrossedLogic;
import lib.tan8.util.ScreenTools;
import lib.tan8.util.TanDebug;
import lib.tan8.util.ToastUtil;
import lib.tan8.vip.util.GmsChecker;

/**
 * 首页，底部导航按配置的顺序切换各个模块的fragment
 */
public class HomeActivity extends PianoMidiActivity {
    private static final String TAG = HomeActivity.class.getSimpleName();

    /*国外首页导航顺序*/
    public static final String DEFAULT_PAGE_SEQUENCE_OVERSEAS = "SHEET EXPLORE MINE";
    /*国内首页导航顺序*/
    public static final String DEFAULT_PAGE_SEQUENCE = "EXPLORE SHEET TEACH TOOL MINE";

    /**
     * Request code for a screen started elsewhere; when it returns and the user is logged out,
     * onActivityResult moves back to the first tab.
     */
    public static final int GO_TO_SETTING_REQ = 1021;

    /**
     * Static handle to the live instance, set in setRootView and cleared in onDestroy so it does
     * not outlive the activity.
     */
    public static HomeActivity homeInstance;
    private FrameLayout contentContainer;

    /**
     * Index into pageNames of the selected tab; it starts at 0, so the first configured page is
     * shown on launch.
     */
    public int mCurrentIndex;
    private long startTime;

    /**
     * Upper-cased entries are the keys of tabIcons; the order here is the order of the tabs on
     * screen.
     */
    private String[] pageNames;
    private BottomIconView teachIcon;
    private BottomIconView mineIcon;
    private int messageCount;
    /**
     * Mirrors whether refreshBadges last found new videos, so a TEACH click clears the badge only
     * when one is showing.
     */
    private boolean teachBadgeShown;
    private boolean mineNotify;
    private int startMode = 1;

    private boolean firstResume = true;
    /**
     * Keyed by upper-cased page name; if a name repeats in the config, only the last view is kept
     * under that key.
     */
    private HashMap<String, BottomIconView> tabIcons = new HashMap<>();
    /**
     * Fragment returned by the adapter for the selected tab; a second click on the same tab is
     * forwarded to it.
     */
    private Fragment currentFragment;
    private HomePagerAdapter pagerAdapter = null;
    private ImmersiveTitle immersiveTitle;

    @Override
    public void setRootView() {
        // Registers the shared handlers that onDestroy later unregisters, and publishes
        // homeInstance.
        if (TanDebug.mIsDebug) {
            ToastUtil.showLong("You are in Debug mode,more msg will be logged");
        }
        immersiveTitle = ImmersiveTitle.inflateTo(this, R.layout.i);
        BannerImageEventHandler.getInstance().register();
        InstrumentConnectionListener.register(this);
        LibCrossedLogic.setPostMsgClass(PostMsgActivity.class);
        LibCrossedLogic.loadUserInfoFromSp();
        homeInstance = this;
    }

    @Override
    public void initData() {
        super.initData();
        // The sequence is a space-separated config string, e.g. "EXPLORE SHEET TEACH TOOL MINE"
        // splits into five pages and so five tabs; overseas builds read a separate key and
        // default.
        pageNames = ConfigUtil.getString("home", TanDebug.isOverSeas ? "bottom_sequence_overseas" : "bottom_sequence", TanDebug.isOverSeas ? DEFAULT_PAGE_SEQUENCE_OVERSEAS : DEFAULT_PAGE_SEQUENCE).split(" ");
        // Falls back to the built-in sequence when the split yields no names.
        if (pageNames.length == 0) {
            pageNames = (TanDebug.isOverSeas ? DEFAULT_PAGE_SEQUENCE_OVERSEAS : DEFAULT_PAGE_SEQUENCE).split(" ");
        }
        // The adapter receives the same ordered names, so a tab index maps directly to its page.
        pagerAdapter = new HomePagerAdapter(getSupportFragmentManager(), pageNames);

        // Shows a warning on the home screen when Google Play services are not installed.
        GmsChecker gmsChecker = new GmsChecker(this);
        if (!gmsChecker.isGmsInstalled()) {
            gmsChecker.showGmsWarning(GmsChecker.Mode.HOME);
        }
    }

    @Override
    public void initWidget() {
        contentContainer = (FrameLayout) findViewById(R.id.eq);
        tabIcons.clear();
        LinearLayout tabBar = (LinearLayout) findViewById(R.id.eW);
        // One weighted view per page name, so every tab gets an equal share of the bar's width.
        for (int i = 0; i < pageNames.length; i++) {
            final int index = i;
            final BottomIconView bv = new BottomIconView(this);
            bv.setTextColor(Color.GRAY, TanApplication.getContext().getResources().getColor(R.color.y));
            bv.setBackgroundColor(UIBeautify.COLOR_BOTTOM_BG);
            bv.setTextColor(UIBeautify.COLOR_TEXT_NORMAL, UIBeautify.COLOR_TEXT_SELECTED);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT);
            params.weight = 1;
            tabBar.addView(bv, index, params);
            // Upper-casing makes config names match case-insensitively; a name outside the five
            // known ones still gets a tab, but with no label or icon set.
            final String tab = pageNames[index].toUpperCase();
            tabIcons.put(tab, bv);
            if (TextUtils.equals(tab, "EXPLORE")) {
                bv.setTags(new String[]{getString(R.string.co), getString(R.string.co)});
                bv.setIcon(TanDebug.isOverSeas ? R.drawable.ax : R.drawable.aw);
            } else if (TextUtils.equals(tab, "SHEET")) {
                bv.setTags(new String[]{getString(R.string.cs), getString(R.string.cs)});
                bv.setIcon(TanDebug.isOverSeas ? R.drawable.aC : R.drawable.aB);
            } else if (TextUtils.equals(tab, "TEACH")) {
                bv.setTags(new String[]{getString(R.string.ct), getString(R.string.ct)});
                teachIcon = bv;
                bv.setIcon(R.drawable.ay);
            } else if (TextUtils.equals(tab, "TOOL")) {
                bv.setTags(new String[]{getString(R.string.cp), getString(R.string.cp)});
                bv.setIcon(R.drawable.aD);
            } else if (TextUtils.equals(tab, "MINE")) {
                bv.setTags(new String[]{getString(R.string.cq), getString(R.string.cq)});
                mineIcon = bv;
                bv.setIcon(TanDebug.isOverSeas ? R.drawable.aA : R.drawable.az);
            }
            // Click flow: the SHEET side effect, login gate and status bar for MINE, badge
            // clearing, then either refresh the current page or switch to the new one.
            bv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (TextUtils.equals(tab, "SHEET")) {
                        // Each SHEET click counts down toward the rating request in begGoodMark.
                        begGoodMark();
                    }
                    if (TextUtils.equals(tab, "MINE")) {
                        // A logged-out user is sent to login with request code 1020 and the tab is
                        // not switched; onActivityResult clicks MINE again after a successful
                        // login.
                        if (!LibCrossedLogic.isLogin()) {
                            Intent intent = new Intent(CommonConstant.INTENT_FILTER_ACTION.LOGIN);
                            startActivityForResult(intent, 1020);
                            return;
                        } else {
                            immersiveTitle.setStatusBarHidden(true);
                        }
                    } else {
                        immersiveTitle.setStatusBarHidden(false);
                    }
                    // Opening TEACH clears its unread-video badge locally.
                    if (teachBadgeShown && TextUtils.equals(tab, "TEACH")) {
                        bv.clearBadgeText();
                    }
                    // Checked before mCurrentIndex changes, so it tests the page being left (or
                    // re-clicked); leaving TEACH clears the pending video notifications.
                    if (pageNames[mCurrentIndex].toUpperCase().equals("TEACH")) {
                        MessageNotificationUtil.getInstance().removeVideo(null);
                    }
                    // Re-clicking the selected tab does not reload it; the fragment is asked to
                    // refresh itself if it implements AutomoveUpdateListener.
                    if (mCurrentIndex == index) {
                        if (currentFragment != null && currentFragment instanceof AutomoveUpdateListener) {
                            ((AutomoveUpdateListener) currentFragment).onAutomoveUpdate();
                        }
                    } else {
                        // Selection is reset across all tabs through tabIcons rather than only the
                        // old and new views.
                        mCurrentIndex = index;
                        v.setSelected(true);
                        for (int i = 0; i < pageNames.length; i++) {
                            BottomIconView item = tabIcons.get(pageNames[i].toUpperCase());
                            if (item != null) {
                                item.setSelected(i == mCurrentIndex);
                            }
                        }
                        showFragment(mCurrentIndex);
                    }
                }
            });
            // During construction only the tab at mCurrentIndex is selected and has its fragment
            // shown.
            bv.setSelected(i == mCurrentIndex);
            if (i == mCurrentIndex) {
                showFragment(mCurrentIndex);
            }
        }
        // Both notification actions lead to refreshBadges; the receiver is unregistered in
        // onDestroy.
        IntentFilter iFilter = new IntentFilter();
        iFilter.addAction(MessageNotificationUtil.mineAction);
        iFilter.addAction(MessageNotificationUtil.videoAction);
        registerReceiver(messageReceiver, iFilter);
        // Runs after the loop so teachIcon and mineIcon are already assigned.
        refreshBadges();
        initThirdParty();
    }

    private void initThirdParty() {
        // Lesson events make bannerObserver switch to the TEACH tab.
        getContentResolver().registerContentObserver(BannerImageEventHandler.lessonEventUri, false, bannerObserver);
        MethodPUB.loadSavedSpaceUser(HomeActivity.this);
        LibCrossedLogic.setUserId();
        // Tags crash reports with the username, or the web name when the username is empty;
        // nothing is set when both are empty.
        if (MethodPUB.isLoggedIn() && MethodPUB.getLoginUserDetail() != null) {
            String uid = MethodPUB.getLoginUserDetail().username;
            if (TextUtils.isEmpty(uid)) {
                uid = MethodPUB.getLoginUserDetail().getWebname();
            }
            if (!TextUtils.isEmpty(uid)) {
                CrashReport.setUserId(uid);
            }
        }

        // Speech and share SDK setup is delayed 2000 ms so it runs after the home screen is built.
        baseHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                SpeechUtility.createUtility(HomeActivity.this, "appid=YOUR_IFLYTEK_APP_ID");
                ShareSDK.initSDK(HomeActivity.this);
            }
        }, 2000);
    }

    private BroadcastReceiver messageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Either action triggers a full badge recount, not only the badge matching the action.
            if (MessageNotificationUtil.mineAction.equals(intent.getAction())) {
                refreshBadges();
            }
            if (MessageNotificationUtil.videoAction.equals(intent.getAction())) {
                refreshBadges();
            }
        }
    };
    /**
     * Its Handler is created with the activity, so onChange is delivered on the main thread, where
     * performClick is allowed.
     */
    private ContentObserver bannerObserver = new ContentObserver(new Handler()) {
        @Override
        public void onChange(boolean selfChange, Uri uri) {
            super.onChange(selfChange, uri);
            // Reuses the TEACH tab's click path, so badge clearing and the fragment switch happen
            // exactly as for a user tap; nothing happens if no TEACH tab is configured.
            if (BannerImageEventHandler.lessonEventUri.equals(uri)) {
                BottomIconView view = tabIcons.get("TEACH");
                if (view != null) {
                    view.performClick();
                }
            }
        }
    };

    /**
     * Reads the counts from MessageNotificationUtil and updates the TEACH and MINE badges; a
     * missing tab is skipped.
     */
    private void refreshBadges() {
        MessageNotificationUtil mnu = MessageNotificationUtil.getInstance();
        messageCount = mnu.getNewMsgPlSysCount();
        mineNotify = mnu.hasNewNotice();
        boolean hasTeachMessage = mnu.getNewVideoCount() > 0;
        teachBadgeShown = hasTeachMessage;
        boolean hasMessage = messageCount > 0;
        if (teachIcon != null) {
            if (hasTeachMessage) {
                teachIcon.setBadgeText(mnu.getNewVideoCount());
            } else {
                teachIcon.clearBadgeText();
            }
        }
        if (mineIcon != null) {
            // A pending notice with no messages still shows the badge, with a count of 0.
            if (hasMessage || mineNotify) {
                mineIcon.setBadgeText(messageCount);
            } else {
                mineIcon.clearBadgeText();
            }
        }
    }

    /**
     * The adapter restores a fragment from mSavedInstance or builds a new one in contentContainer;
     * nothing happens before initData creates the adapter.
     */
    private void showFragment(int index) {
        if (pagerAdapter != null) {
            currentFragment = pagerAdapter.restoreFragment(mSavedInstance, getSupportFragmentManager(), index, contentContainer);
        }
    }

    @Override
    public void widgetClick(View v) {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Logger.debug(TAG, "requestCode:" + requestCode + "  resultcode:" + resultCode);

        // A non-negative mode after the switch opens the post editor for captured media.
        int mode = -1;
        String imgUri = CameraUtil.getCapturedFilePath();
        switch (requestCode) {
            // Photo capture: a cancelled result returns at once, skipping the media scan, the
            // editor and the super call; any other result asks the media scanner to index the
            // captured file.
            case 100:
                if (resultCode == Activity.RESULT_OK) {
                    mode = PostMsgActivity.MODE_PHOTO;
                } else if (resultCode == Activity.RESULT_CANCELED) {
                    return;
                }
                sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + imgUri)));
                break;
            case 200:
                if (resultCode == Activity.RESULT_OK) {
                    mode = PostMsgActivity.MODE_VIDEO;
                }
                break;
            // After a successful login, the MINE tab is clicked again so the click that needed
            // login is completed.
            case 1020: /*登陆返回*/
                if (LibCrossedLogic.isLogin()) {
                    BottomIconView view = tabIcons.get("MINE");
                    if (view != null) {
                        view.performClick();
                    }
                }
                break;
            // If the user logged out in the opened screen, the first configured tab is selected,
            // leaving MINE.
            case GO_TO_SETTING_REQ:
                if (!LibCrossedLogic.isLogin()) {
                    BottomIconView view = tabIcons.get(pageNames[0].toUpperCase());
                    if (view != null) {
                        view.performClick();
                    }
                }
                break;
            default:
                break;
        }

        // Photo and video results share the captured path and differ only in the mode passed to
        // PostMsgActivity.
        if (mode >= 0) {
            Bundle bundle = new Bundle();
            bundle.putInt("mode", mode);
            bundle.putString("uri", imgUri);
            ActivityUtil.startActivity(this, PostMsgActivity.class, bundle);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * When true, the default countdown values drop from 5 to 1.
     */
    boolean begFlag = false;
    /**
     * Kept in a field so the dialog's button listeners can dismiss it; it is assigned only after
     * showDialog returns.
     */
    Dialog goodMarkDialog;

    /**
     * 按剩余次数倒数，归零时弹出求好评对话框
     */
    public void begGoodMark() {
        // Only VIP users are counted down. With default config, a version change stores 5; the
        // next five SHEET clicks count 5 down to 0, and the sixth shows the dialog and stores a
        // new count from randomInt(5, 6).
        boolean isVipUser = LibCrossedLogic.getUserIsVip();
        if (isVipUser) {
            int defaultMax = 5;
            int defaultMin = 5;
            int defaultMid = 5;
            if (begFlag) {
                defaultMax = 1;
                defaultMin = 1;
                defaultMid = 1;
            }
            String versionName = SPUtil.getString("last_version_name");
            String appVersionName = DeviceUtils.getAppVersionName();

            int times = ConfigUtil.getInteger("goodmark", "next_times", defaultMid);
            int min = ConfigUtil.getInteger("goodmark", "min", defaultMin);
            int max = ConfigUtil.getInteger("goodmark", "max", defaultMax + 1);

            // The first call after an app update restarts the countdown instead of counting down.
            if (!TextUtils.equals(versionName, appVersionName)) {
                SPUtil.putString("last_version_name", appVersionName);
                SPUtil.putInt("next_times", times);
            } else {
                // An absent value reads as 0, so the dialog shows at once when no countdown was
                // stored.
                int timesLeft = SPUtil.getIntWithDefault("next_times", 0);
                if (timesLeft != 0) {
                    SPUtil.putInt("next_times", timesLeft - 1);
                } else {
                    showGoodMarkDialog();
                    SPUtil.putInt("next_times", DataUtil.randomInt(min, max));
                }
            }
        }
    }

    private void showGoodMarkDialog() {
        // A value other than "1" turns the dialog off.
        String status = ConfigUtil.getString("goodmark", "isShowIntro", "1");
        if (TextUtils.equals(status, "1")) {
            String tx_desc = ConfigUtil.getString("goodmark", "tx_desc", "");
            String tx_left = ConfigUtil.getString("goodmark", "tx_left", "");
            String tx_right = ConfigUtil.getString("goodmark", "tx_right", "");
            String rightColor = ConfigUtil.getString("goodmark", "right_color", "185,67,65");
            ConfigUtil.getString("goodmark", "tan8_url", "http://downloads.example/resource%2Fandroid%2Fupdate%2Fapks%2Fapp.apk");
            ArrayList<String> pianoSaying = (ArrayList<String>) ConfigUtil.getObject("goodmark", "piano_saying", null);
            ArrayList<String> pianoAuthor = (ArrayList<String>) ConfigUtil.getObject("goodmark", "piano_author", null);
            ArrayList<String> guitarSaying = (ArrayList<String>) ConfigUtil.getObject("goodmark", "guitar_saying", null);
            ArrayList<String> guitarAuthor = (ArrayList<String>) ConfigUtil.getObject("goodmark", "guitar_author", null);
            int colors = 0;
            // 颜色配置为 "r,g,b" 或 "a,r,g,b"
            int[] channels = DataUtil.parseIntArray(rightColor.split(","));
            if (channels.length == 3) {
                colors = Color.rgb(channels[0], channels[1], channels[2]);
            } else if (channels.length == 4) {
                colors = Color.argb(channels[0], channels[1], channels[2], channels[3]);
            }
            boolean isPianoType = CommonConstant.getMusicTypeNew() == CommonConstant.TYPE_PIANO_INT;
            // Piano users get the piano quote lists and everyone else gets the guitar lists;
            // without both lists there is no dialog.
            ArrayList<String> saying = (ArrayList<String>) ConfigUtil.getObject("goodmark", isPianoType ? "piano_saying" : "guitar_saying", null);
            ArrayList<String> author = (ArrayList<String>) ConfigUtil.getObject("goodmark", isPianoType ? "piano_author" : "guitar_author", null);
            if (saying == null || author == null) {
                return;
            }
            // Capping the index by the shorter list keeps each quote paired with an author at the
            // same position.
            int minSize = Math.min(saying.size(), author.size());
            int random = DataUtil.randomInt(0, minSize - 1);
            String content = saying.get(random);
            String authors = author.get(random);
            // Width is 80% of the shorter screen side, e.g. 864 px on a 1080x1920 screen, in
            // either orientation.
            int minW = Math.min(ScreenTools.getScreenHeight(), ScreenTools.getScreenWidth());
            int width = (int) (minW * 0.8);
            GoodMarkBegDialog dialog = new GoodMarkBegDialog().
                    setTx_author(authors).
                    setTx_content(tx_desc).
                    setTx_desc(content).
                    setTx_left(tx_left).
                    setTx_right(tx_right).setGravity(Gravity.CENTER).setWidth(width).
                    setLeftClick(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            goodMarkDialog.dismiss();
                        }
                    }).
                    setRightClick(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            goodMarkDialog.dismiss();
                            openAppStore("com.evtania");
                        }
                    });
            // The right color is applied after showDialog, and only when a color was parsed.
            goodMarkDialog = dialog.setAnim(com.evtania.guitar.R.style.a).showDialog(this);
            if (colors != 0) dialog.setRightColor(colors);
        }
    }

    private void openAppStore(String packageName) {
        try {
            String marketUrl = "market://details?id=" + packageName;

            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(marketUrl));
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(getApplicationContext(), "打开应用商店失败", Toast.LENGTH_SHORT)
                    .show();
            String url = "http://app.mi.com/detail/163525?ref=search";
            openUrl(url);
        }
    }

    private void openUrl(String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(url));
        startActivity(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.i("Test---", String.format("TanDebug modle is %s", TanDebug.mIsDebug));
        // Passes true only on the first resume of this instance, then recounts badges so counts
        // changed elsewhere show on return.
        MethodPUB.refreshUserInfo(firstResume, HomeActivity.this);
        if (firstResume) {
            firstResume = false;
        }
        refreshBadges();
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        startTime = System.currentTimeMillis();
        // Starts web core preloading before super.onCreate, which runs only when the core is not
        // yet initialized.
        if (!QbSdk.isTbsCoreInited()) {
            QbSdk.preInit(this, null);
        }
        super.onCreate(savedInstanceState);
    }

    /**
     * 进程被回收后恢复页面时，不直接恢复状态，而是提示后通过闹钟重新启动app，
     * 避免恢复后出现黑屏.
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // No super call: state is not restored; the user sees a message and the app restarts from
        // SplashActivity.
        showMsg(getString(R.string.bz));
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The 2000 ms pause plus the 1000 ms alarm delay puts the restart about three
                // seconds after the message.
                SystemClock.sleep(2000);
                Intent intent = new Intent(getApplicationContext(), SplashActivity.class);
                PendingIntent restartIntent = PendingIntent.getActivity(getApplicationContext(), 0,
                        intent, Intent.FLAG_ACTIVITY_NEW_TASK);
                AlarmManager mgr = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
                mgr.set(AlarmManager.RTC, System.currentTimeMillis() + 1000, restartIntent); // 1秒钟后重启应用
                // Activities are finished after the alarm is set, so the restart still fires once
                // they are gone.
                TanApplication.finishActivity();
            }
        }).start();
    }

    @Override
    protected void onDestroy() {
        // Reverses the registrations from initWidget, initThirdParty and setRootView and clears
        // homeInstance.
        unregisterReceiver(messageReceiver);
        getContentResolver().unregisterContentObserver(bannerObserver);
        homeInstance = null;
        BannerImageEventHandler.getInstance().unregister();
        InstrumentConnectionListener.unregister();
        super.onDestroy();
    }
}
