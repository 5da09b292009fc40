/*
 * Check-in screen: building the body loads the user's check-in status from the server and fills
 * the banner, day count and coin count. The user can then check in once, open a dialog with the
 * coin rules, or share the check-in image. The load callback stores isSigned, signedCoins,
 * coinNumber and signedImageUrl in fields, and signIn and showShareDialog read them later. The
 * check-in button listener is attached only after a successful load, and sharing needs
 * signedImageUrl to be non-null. A successful check-in sets isSigned to "1" and shows signedCoins
 * plus coinNumber as the new coin count.
 */
package com.evtania.ui;

import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.github.ksoichiro.android.observablescrollview.ObservableScrollView;
import com.google.gson.internal.LinkedTreeMap;
import com.tan.R;
import com.evtania.chordgame.utils.ScreenMerger;
import com.evtania.ui.base.BaseUIBTitleActivity;
import com.evtania.util.BannerImageEventHandler;
import com.evtania.util.MethodPUB;
import com.evtania.util.UIBeautify;
import com.zhy.http.okhttp.OkHttpUtils;

import lib.tan8.entity.BackEntity;
import lib.tan8.util.CommonConstant;
import lib.tan8.util.ScreenTools;
import lib.tan8.util.TanDebug;
import lib.tan8.util.UILUtil;
import lib.tan8.util.VolleyUtil;

import me.drakeet.materialdialog.MaterialDialog;

import okhttp3.Call;
import okhttp3.Response;

public class SignActivity extends BaseUIBTitleActivity {
    private ObservableScrollView scrollView;
    private ImageView bannerImage;
    private String signedImageUrl; //后台服务器返回的签到图

    private ImageView shareImage;
    private Button signButton;
    private TextView daysText;
    private TextView coinsText;
    private LinearLayout jumpLayout;

    private RelativeLayout rootLayout;
    private FrameLayout shareContainer;
    private ImageView signedImage; //跟bannerImage显示的一样

    /**
     * "1" means the user has checked in today. It is set from the server in requestData and set by
     * a successful signIn.
     */
    private String isSigned = "0";
    private MaterialDialog rewardDialog;
    private MaterialDialog shareDialog;

    /**
     * Coin count string from the last status load; signIn parses it with Integer.parseInt.
     */
    private String signedCoins;
    /**
     * Reward for one check-in, added to signedCoins after a successful check-in.
     */
    private String coinNumber;

    @Override
    public View getBodyView() {
        // initView must run before requestData, because the request callback writes into the views
        // it binds.
        View root = LayoutInflater.from(this).inflate(R.layout.B, null);
        initView(root);
        requestData();
        return root;
    }

    public void requestData() {
        String url = CommonConstant.getDomain() + "/codeindex.php?d=api&c=sign&m=get_user_sign_info";

        OkHttpUtils.d().url(url)
            .build()
            .execute(new com.zhy.http.okhttp.callback.Callback() {
                @Override
                public Object parseNetworkResponse(Response response) throws Exception {
                    return parseBody(response);
                }

                private BackEntity parseBody(Response response) throws Exception {
                    return VolleyUtil.responseToObjByGson(BackEntity.class, response, url);
                }

                @Override
                public void onError(Call call, Exception e) {
                    // On network failure, shows the exception text and leaves the views unchanged.
                    showLongMsg(new Throwable(e).toString());
                }

                @Override
                public void onResponse(Object o) {
                    BackEntity result = (BackEntity) o;
                    handleResult(result);
                }

                private void handleResult(BackEntity result) {
                    // A null result or null data shows nothing. Only code "1" fills the screen;
                    // any other code shows "Error" and leaves the button without a listener.
                    if (result != null && result.getData() != null) {
                        BackEntity.Data objData = result.getData();
                        if (TextUtils.equals(objData.code, "1")) {
                            Object data = objData.getResult();
                            LinkedTreeMap map = (LinkedTreeMap) data;
                            signedImageUrl = (String) map.get("signedImageURL");
                            String signedDays = (String) map.get("signedDays");

                            String signedCoins = (String) map.get("signedCoins");
                            isSigned = (String) map.get("isSigned");

                            coinNumber = (String) map.get("coinNumber");

                            SignActivity.this.signedCoins = (String) map.get("signedCoins");

                            // Final so the click listener below can capture it.
                            final LinkedTreeMap jumpEvent = (LinkedTreeMap) map.get("jumpEvent");

                            UILUtil.setImage(bannerImage, signedImageUrl);

                            UILUtil.setImage(signedImage, signedImageUrl);

                            daysText.setText(signedDays);
                            signButton.setText(TextUtils.equals(isSigned, "1") ? "已签到" : "签到");
                            coinsText.setText(signedCoins);

                            jumpLayout.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    BannerImageEventHandler.handleJumpMap(SignActivity.this, jumpEvent);
                                }
                            });
                            // Attached only after a successful load. It rereads isSigned on each
                            // tap, so a check-in made since the load makes later taps show the
                            // message.
                            signButton.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    if (TextUtils.equals(isSigned, "1")) {
                                        showMsg("您已经签过到了");
                                    } else {
                                        signIn();
                                    }
                                }
                            });

                        } else {
                            showLongMsg("Error");
                        }
                    }

                }
            });
    }

    /**
     * 执行签到
     */
    private void signIn() {
        // Checked again so that direct calls also refuse a second check-in.
        if (TextUtils.equals(isSigned, "1")) {
            showLongMsg("您已经签过到了");
        } else {
            String url = CommonConstant.getDomain() + "/codeindex.php?d=api&c=sign&m=add_user_sign_info";

            OkHttpUtils.d().url(url)
                .build()
                .execute(new com.zhy.http.okhttp.callback.Callback() {
                    @Override
                    public Object parseNetworkResponse(Response response) throws Exception {
                        return parseBody(response);
                    }

                    private BackEntity parseBody(Response response) throws Exception {
                        return VolleyUtil.responseToObjByGson(BackEntity.class, response, url);
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                        showLongMsg(new Throwable(e).toString());
                    }

                    @Override
                    public void onResponse(Object o) {
                        BackEntity result = (BackEntity) o;
                        handleResult(result);
                    }

                    private void handleResult(BackEntity result) {
                        // Code "1" means success, and "-2" means the server says the user has
                        // already checked in. Any other code shows the data object's text; a null
                        // result or null data does nothing.
                        if (result != null && result.getData() != null) {
                            BackEntity.Data objData = result.getData();
                            String code = objData.code;

                            if (TextUtils.equals(code, "1")) {
                                isSigned = "1";
                                signButton.setText("已签到");
                                // Example: signedCoins "5" and coinNumber "3" display 8. Both come
                                // from the last status load; if either is null or not an integer,
                                // Integer.parseInt throws.
                                int newNum = Integer.parseInt(signedCoins) + Integer.parseInt(coinNumber);
                                coinsText.setText(String.valueOf(newNum));
                            } else if (TextUtils.equals(code, "-2")) {
                                showLongMsg("您已经签过到了");
                            } else {
                                showLongMsg(result.getData().toString());
                            }
                        }

                    }
                });
        }
    }

    public void initView(View root) {
        // Sets the title bar to share mode, binds the views, gives the check-in button a rounded
        // background, and wires the rules, banner and share clicks.
        titleView.switchToShareMode();
        titleView.setTitleDesc("签到");

        scrollView = (ObservableScrollView) root.findViewById(R.id.ft); //签到页滚动布局
        bannerImage = (ImageView) root.findViewById(R.id.bG); //签到图
        signButton = (Button) root.findViewById(R.id.W); //签到按钮

        daysText = (TextView) root.findViewById(R.id.hp); //连续签到天数
        coinsText = (TextView) root.findViewById(R.id.hm); //签到获取的琴币
        jumpLayout = (LinearLayout) root.findViewById(R.id.ew); //签到的跳转事件
        rootLayout = (RelativeLayout) root.findViewById(R.id.gf); //签到小tips

        shareContainer = (FrameLayout) root.findViewById(R.id.fN);
        signedImage = (ImageView) root.findViewById(R.id.bH);
        shareImage = (ImageView) root.findViewById(R.id.bQ);

        //签到按钮为圆角，在java中设置
        int corner = ScreenTools.dip2px(8);
        int fillColor = UIBeautify.COLOR_TEXT_SELECTED;

        GradientDrawable gd = new GradientDrawable(); //创建drawable
        gd.setColor(fillColor);
        gd.setCornerRadius(corner);

        gd.setStroke(1, 0x0000000F);
        signButton.setBackgroundDrawable(gd);

        // The dialog is kept in rewardDialog so that its own button listener can reach it.
        rootLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                rewardDialog = new MaterialDialog(SignActivity.this)
                    .a((CharSequence) "琴币奖励")
                    .b("普通用户第一次签到可获得1个琴币奖励，连续签到每天可获得3个琴币两级。Vip用户每次签到可以多获得2个琴币。若连续签到中断,则下一次签到算作第一次签到")
                    .a("确定", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            rewardDialog.b();
                        }
                    });

                rewardDialog.a();
            }
        });

        //签到图的点击监听
        bannerImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showShareDialog();
            }
        });

        //TitleBar的分享按钮点击监听
        titleView.setShareAction(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showShareDialog();
            }
        });
    }

    private void showShareDialog() {
        // Does nothing until a status load has set signedImageUrl. Each call builds a new dialog
        // and replaces the shareDialog field.
        if (signedImageUrl != null) {
            View dialogView = LayoutInflater.from(this).inflate(R.layout.aN, null);
            ImageView checkinImage = (ImageView) dialogView.findViewById(R.id.bG);
            Button shareButton = (Button) dialogView.findViewById(R.id.V); //分享按钮
            ImageView shareCloseButton = (ImageView) dialogView.findViewById(R.id.I); //分享弹框的关闭按钮
            UILUtil.setImage(checkinImage, signedImageUrl);
            //分享按钮为圆角，在java中设置
            int corner = ScreenTools.dip2px(8);
            int fillColor = UIBeautify.COLOR_TEXT_SELECTED;

            GradientDrawable gd = new GradientDrawable(); //创建drawable
            gd.setColor(fillColor);
            gd.setCornerRadius(corner);
            gd.setStroke(1, 0x0000000F);
            shareButton.setBackgroundDrawable(gd);

            shareDialog = new MaterialDialog(this);
            shareDialog.a(dialogView, 0.7f);
            shareDialog.a();

            shareCloseButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    shareDialog.b();
                }
            });
            shareButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    shareDialog.b();
                    // Renders shareContainer, which holds signedImage showing the same URL, into a
                    // cache file. An empty path means the capture failed; only debug builds show a
                    // message then.
                    String savePath = ScreenMerger.saveViewToCacheFile(shareContainer);
                    if (TextUtils.isEmpty(savePath)) { //execute when capturing image is failed.
                        if (TanDebug.mIsDebug) {
                            showMsg("生成分享图片出错 请联系开发者: 张三");
                        }
                    } else {
                        // Opens the share sheet over the content view with the two string
                        // resources and the saved image path.
                        MethodPUB.showShareDialogInView(getContentView(), SignActivity.this, getResources().getString(R.string.bT), getResources().getString(R.string.x), savePath, "");
                    }
                }
            });
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            // This case does nothing; check-in taps are handled by the listener set in
            // requestData.
            case R.id.W:  //签到按钮
                break;
        }
    }
}
