/*
 * Builds a profile header from an inflated layout: the constructor wires the child views, sizes
 * the indicator line to one tab's width and styles the avatar. fillDate then copies a UserInfo's
 * avatar, name, place, VIP icons, follow state, five counters and introduction into those views.
 * The follow label and its click handler share the isFollow flag: fillDate seeds it from the
 * server status, and each tap sends the opposite state to MethodPUB.followUser and flips the flag
 * when the Handler gets a message. fillDate can run more than once, and each call replaces the
 * follow click listener.
 */
package com.evtania.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tan.R;
import com.evtania.ui.moment.SpaceContentActivity;
import com.evtania.util.Constants;
import com.evtania.util.MethodPUB;
import com.evtania.util.UIBeautify;

import lib.tan8.entity.UserDetailInfo;
import lib.tan8.entity.UserInfo;
import lib.tan8.entity.UserInfoResult;
import lib.tan8.util.LibCrossedLogic;
import lib.tan8.util.TanDebug;
import lib.tan8.util.UILUtil;

public class SpaceTitleView extends LinearLayout {
    private ImageView mb_imvTitleAuthorBG;
    private Context mb_context;
    private EffectiveShapeView mb_imvTitleAuthorContent;
    private TextView mb_lblAuthorContentAttention;
    private ImageView mb_imvTitleAuthorContentArrow;
    private TextView mb_lblAuthorContentName;
    private TextView mb_lblTitleAuthorContentPlace;
    private LinearLayout mb_layoutTitleAuthorContent;
    private TextView mb_lblMessagePonit;
    private TextView mb_lblSpaceTitleFans;
    private ImageView mb_viewLineCumTitle;
    private LinearLayout.LayoutParams mb_layoutParams;
    private int mb_srcWidth;
    private int mb_itemWidth;
    private TextView mb_lblSpaceIntroduction;
    private ImageView iv_v_auth;

    private IconImageHolderView mVipPlaceHolder;

    public SpaceTitleView(Context context) {
        this(context, null);
    }

    /**
     * The initializer value true never survives construction, because the constructor overwrites
     * it from the styled attribute, whose default is false. When it is true, fillDate and
     * updateUserBg leave the background image alone.
     */
    private boolean isNewLayout = true;

    public SpaceTitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The one-argument constructor passes null attrs, and the attribute read then falls back
        // to its default. recycle returns the TypedArray to the pool, so it must come after the
        // last read.
        TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.aK);
        isNewLayout = a.getBoolean(R.styleable.aK_newLayout, false);
        a.recycle();

        int layoutId = R.layout.bi;
        View view = LayoutInflater.from(context).inflate(layoutId, this, true);
        mb_context = context;

        mb_imvTitleAuthorContent = (EffectiveShapeView) view.findViewById(R.id.bC);
        mb_imvTitleAuthorContent.changeShapeType(1);

        mb_lblAuthorContentAttention = (TextView) view.findViewById(R.id.hw);

        mb_imvTitleAuthorContentArrow = (ImageView) view.findViewById(R.id.bB);
        mb_lblAuthorContentName = (TextView) view.findViewById(R.id.hF);

        mb_lblTitleAuthorContentPlace = (TextView) view.findViewById(R.id.hI);
        // Overseas builds hide the place label, but fillDate still sets its text.
        if (TanDebug.isOverSeas)
            mb_lblTitleAuthorContentPlace.setVisibility(View.GONE);
        mb_layoutTitleAuthorContent = (LinearLayout) view.findViewById(R.id.ep);
        mb_lblMessagePonit = (TextView) view.findViewById(R.id.dA);
        mb_lblSpaceTitleFans = (TextView) view.findViewById(R.id.dW);
        mb_viewLineCumTitle = (ImageView) view.findViewById(R.id.ip);
        mb_layoutParams = (LinearLayout.LayoutParams) mb_viewLineCumTitle.getLayoutParams();
        WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        mb_srcWidth = wm.getDefaultDisplay().getWidth();
        // Each tab gets an equal share of the screen width, e.g. 1080 px over 5 tabs gives 216 px
        // for the indicator line. The row needs at least one child, or the integer division throws
        // ArithmeticException.
        mb_itemWidth = mb_srcWidth / mb_layoutTitleAuthorContent.getChildCount();
        mb_layoutParams.width = mb_itemWidth;
        mb_viewLineCumTitle.setLayoutParams(mb_layoutParams);
        // inflate with attachToRoot true returns this view itself, so looking up on this or on
        // view finds the same child.
        mb_lblSpaceIntroduction = (TextView) findViewById(R.id.dV);
        iv_v_auth = (ImageView) view.findViewById(R.id.bW);
        mVipPlaceHolder = (IconImageHolderView) view.findViewById(R.id.is);

        mb_imvTitleAuthorContent.setBorderWidth(2);
        mb_imvTitleAuthorContent.setBorderColor(UIBeautify.COLOR_PAGE_BG);
        mb_lblAuthorContentName.setTextColor(UIBeautify.COLOR_PAGE_BG);
        mb_lblTitleAuthorContentPlace.setTextColor(UIBeautify.COLOR_PAGE_BG);
    }

    public ImageView getBg() {
        return mb_imvTitleAuthorBG;
    }

    public void setTitleFollowVisible(boolean visible) {
        if (visible)
            mb_lblAuthorContentAttention.setVisibility(VISIBLE);
        else
            mb_lblAuthorContentAttention.setVisibility(GONE);
    }

    public void setTitleArrowVisible(boolean visible) {
        if (visible)
            mb_imvTitleAuthorContentArrow.setVisibility(VISIBLE);
        else
            mb_imvTitleAuthorContentArrow.setVisibility(GONE);
        // The listener is set on every call, even when the arrow is hidden. It opens the space of
        // the logged-in user from LibCrossedLogic, not of the user shown, and does nothing when
        // nobody is logged in.
        mb_imvTitleAuthorContentArrow.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (LibCrossedLogic.getUserInfo() != null) {
                    Intent intent = new Intent(mb_context, SpaceContentActivity.class);
                    intent.putExtra("uid", LibCrossedLogic.getUserInfo().getData().getResult().getUid());
                    intent.putExtra("name", LibCrossedLogic.getUserInfo().getData().getResult().getWebname());
                    mb_context.startActivity(intent);
                }
            }
        });
    }

    @SuppressLint("ResourceAsColor")
    public void fillDate(UserInfo userInfo) {
        // Nothing is updated when userInfo or its detail result is null.
        if (userInfo == null || userInfo.getData().getResult() == null)
            return;
        UserInfoResult userInfoResult = userInfo.getData();
        int isLogin = userInfoResult.getIslogin();
        UserDetailInfo info = userInfoResult.getResult();
        if(!isNewLayout){
            UILUtil.setImage(mb_imvTitleAuthorBG, info.getBackground_image());
        }

        UILUtil.forceClearUrlCache(info.getUser_avatar());
        UILUtil.setImage(mb_imvTitleAuthorContent, info.getUser_avatar(), mb_imvTitleAuthorContent.getDrawable());
        mb_lblAuthorContentName.setText(info.getWebname());
        mb_lblTitleAuthorContentPlace.setText(info.getAddress());
        // VIP icons are generated only when the status object exists; otherwise the holder is left
        // untouched.
        if (null != info.getAll_vip_status()) {
            mVipPlaceHolder.generateIconImage(info.getAll_vip_status().getVipImagesUrl(),IconImageHolderView.generateLayoutParams(LayoutParams.WRAP_CONTENT, 20));
        }
        // Only a logged-in viewer (isLogin 1) with status "2" gets the followed style (R.string.Q,
        // color h, drawable ad), and every other case gets the unfollowed style. The logged-out
        // branch does not assign isFollow, so the flag keeps its value from an earlier call, or
        // false.
        if (isLogin == 1) {
            if ("2".equals(info.getStatus())) {
                isFollow = true;
                mb_lblAuthorContentAttention.setText(R.string.Q);
                mb_lblAuthorContentAttention.setTextColor(getResources().getColor(R.color.h));
                mb_lblAuthorContentAttention.setBackgroundResource(R.drawable.ad);
            } else {
                isFollow = false;
                mb_lblAuthorContentAttention.setText(R.string.O);
                mb_lblAuthorContentAttention.setTextColor(getResources().getColor(R.color.p));
                mb_lblAuthorContentAttention.setBackgroundResource(R.drawable.ac);
            }
        } else {
            mb_lblAuthorContentAttention.setText(R.string.O);
            mb_lblAuthorContentAttention.setTextColor(getResources().getColor(R.color.p));
            mb_lblAuthorContentAttention.setBackgroundResource(R.drawable.ac);
        }
        // Children of the tab row are matched by position: 0 threads, 1 piano count, 2
        // collections, 3 follows, 4 fans, and any further child is skipped. Each child must be a
        // RelativeLayout whose first child is a TextView, or the casts throw ClassCastException.
        for (int i = 0; i < mb_layoutTitleAuthorContent.getChildCount(); i++) {
            RelativeLayout rl_item = (RelativeLayout) mb_layoutTitleAuthorContent.getChildAt(i);
            TextView tv;
            switch (i) {
                case 0:
                    tv = (TextView) rl_item.getChildAt(0);
                    tv.setText(info.getThread_count());
                    break;
                case 1:
                    tv = (TextView) rl_item.getChildAt(0);
                    tv.setText(info.getPiano_count());
                    break;
                case 2:
                    tv = (TextView) rl_item.getChildAt(0);
                    // Starts with the sum of the piano and guitar collections, e.g. "3" and "4"
                    // give "7". It then replaces that with the single count for the current music
                    // type, so the sum stays only when the type is none of guitar, piano or
                    // ukulele. new Integer throws NumberFormatException if either count is null or
                    // not a decimal integer.
                    tv.setText("" + (new Integer(info.getPiano_collect()) + new Integer(info.getGuitar_collect())));
                    if (TextUtils.equals(Constants.getMusicType(), Constants.TYPE_GUITAR)) {
                        tv.setText(info.getGuitar_collect());
                    } else if (TextUtils.equals(Constants.getMusicType(), Constants.TYPE_PIANO)) {
                        tv.setText(info.getPiano_collect());
                    } else if (TextUtils.equals(Constants.getMusicType(), Constants.TYPE_UKELILI)) {
                        tv.setText(info.getUkulele_collect_count());
                    }
                    break;
                case 3:
                    tv = (TextView) rl_item.getChildAt(0);
                    tv.setText(info.getFollow_count());
                    break;
                case 4:
                    tv = (TextView) rl_item.getChildAt(0);
                    tv.setText(info.getFans_count());
                    break;
                default:
                    break;
            }
        }
        mb_lblSpaceIntroduction.setText(info.getSelf_introduction());
        // Installs a new click listener bound to this user's uid, replacing the one from any
        // earlier fillDate call.
        setFollow(info.getUid());
    }

    public void updateUserPhoto() {
        // decodeFile returns null when the file is missing or cannot be decoded, and
        // setImageBitmap(null) then clears the avatar.
        String SD_path = Environment.getExternalStorageDirectory() + "/tan8photo.jpg";
        Bitmap bitmap = BitmapFactory.decodeFile(SD_path);
        mb_imvTitleAuthorContent.setImageBitmap(bitmap);
    }

    public void updateUserBg() {
        if(!isNewLayout){
            String SD_path = Environment.getExternalStorageDirectory() + "/tan8bg.jpg";
            Bitmap bitmap = BitmapFactory.decodeFile(SD_path);
            mb_imvTitleAuthorBG.setImageBitmap(bitmap);
        }
    }

    private boolean isFollow;
    private String tag;

    /**
     * Each tap asks followUser for the opposite of the current state. The Handler flips isFollow
     * and restyles the label on any message it receives, without reading the message. The Handler
     * is created in onClick, so it binds to the UI thread's looper.
     */
    private void setFollow(final String uid) {
        mb_lblAuthorContentAttention.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                MethodPUB.followUser(mb_context, uid, !isFollow, new Handler() {
                    public void handleMessage(Message msg) {
                        super.handleMessage(msg);
                        isFollow = !isFollow;
                        if (isFollow) {
                            mb_lblAuthorContentAttention.setText(R.string.Q);
                            mb_lblAuthorContentAttention.setTextColor(getResources().getColor(R.color.h));
                            mb_lblAuthorContentAttention.setBackgroundResource(R.drawable.ad);
                        } else {
                            mb_lblAuthorContentAttention.setText(R.string.O);
                            mb_lblAuthorContentAttention.setTextColor(getResources().getColor(R.color.p));
                            mb_lblAuthorContentAttention.setBackgroundResource(R.drawable.ac);
                        }
                    }

                    ;
                });
            }
        });
    }

    /**
     * The badge stays visible with this text until disMissMessageNotifyFans hides it.
     */
    public void showMessageNotifyFans(String count) {
        mb_lblMessagePonit.setText(count);
        mb_lblMessagePonit.setVisibility(View.VISIBLE);
    }

    public void disMissMessageNotifyFans() {
        mb_lblMessagePonit.setVisibility(View.GONE);
    }

    public LinearLayout getTabLayout() {
        return mb_layoutTitleAuthorContent;
    }

    private Integer moveI;
}
