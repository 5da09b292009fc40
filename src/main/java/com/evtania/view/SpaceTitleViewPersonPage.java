/*
 * Builds a person-page header: the constructor wires the child views, makes the top banner half as
 * tall as the screen is wide, and sets a button that opens a VIP web page. fillDate copies a
 * UserInfo's background, icon rows, honour badges, introduction, avatar, name, place, follow state
 * and five counters into those views. The isFollow flag ties together fillDate, the public
 * setFollow(boolean) styler and the click listener from setFollow(String): fillDate seeds the
 * flag, and each tap sends the opposite state to MethodPUB.followUser, then flips the flag and
 * restyles the label on reply. tabMove moves one visible indicator line between the tabs that have
 * one.
 */
package com.evtania.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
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
import com.evtania.ui.moment.ChatActivity;
import com.evtania.ui.moment.SpaceContentActivity;
import com.evtania.util.Constants;
import com.evtania.util.MethodPUB;
import com.evtania.util.UIBeautify;

import lib.tan8.entity.UserDetailInfo;
import lib.tan8.entity.UserInfo;
import lib.tan8.entity.UserInfoResult;
import lib.tan8.util.ConfigUtil;
import lib.tan8.util.LibCrossedLogic;
import lib.tan8.util.ScreenTools;
import lib.tan8.util.StringUtil;
import lib.tan8.util.UILUtil;
import lib.tan8.vip.VipBuyWebActivity;

public class SpaceTitleViewPersonPage extends LinearLayout {
    private ImageView mb_imvTitleAuthorBG;
    private Context mb_context;
    private EffectiveShapeView mb_imvTitleAuthorContent;
    private TextView mtvFollow;
    private ImageView mb_imvTitleAuthorContentArrow;
    private TextView tvname;
    private TextView mb_lblTitleAuthorContentPlace;
    private LinearLayout mb_layoutTitleAuthorContent;
    private TextView mb_lblMessagePonit;

    public SpaceTitleViewPersonPage(Context context) {
        this(context, null);
    }

    public SpaceTitleViewPersonPage(Context context, AttributeSet attrs) {
        super(context, attrs);
        int layoutId = R.layout.bh;
        View view = LayoutInflater.from(context).inflate(layoutId, this, true);
        mb_imvTitleAuthorBG = (ImageView) view.findViewById(R.id.im);
        mb_context = context;
        mb_imvTitleAuthorContent = (EffectiveShapeView) view.findViewById(R.id.bC);
        mb_imvTitleAuthorContent.changeShapeType(1);
        mb_imvTitleAuthorContent.setBorderColor(UIBeautify.COLOR_PAGE_BG_WHITE);
        mb_imvTitleAuthorContent.setBorderWidth(ScreenTools.dip2px(1));

        mtvFollow = (TextView) view.findViewById(R.id.hw);

        mb_imvTitleAuthorContentArrow = (ImageView) view.findViewById(R.id.bB);
        tvname = (TextView) view.findViewById(R.id.hF);

        mb_lblTitleAuthorContentPlace = (TextView) view.findViewById(R.id.hI);
        mb_layoutTitleAuthorContent = (LinearLayout) view.findViewById(R.id.ep);
        mb_lblMessagePonit = (TextView) view.findViewById(R.id.dA);

        mVipImageHolder = (IconImageHolderView) view.findViewById(R.id.is);
        mMedal = (IconImageHolderView) view.findViewById(R.id.eY);
        mHonourLayout = (IconImageHolderView) view.findViewById(R.id.aQ);
        mUserDesc = (TextView) view.findViewById(R.id.gm);

        RelativeLayout mb_topTitle = (RelativeLayout) view.findViewById(R.id.cS);
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        int screenWidth = wm.getDefaultDisplay().getWidth();
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mb_topTitle.getLayoutParams();
        // Multiplying first matters, since 4 / 8 alone is 0 in integer math. A 1080 px wide screen
        // gives a 540 px tall banner.
        layoutParams.height = screenWidth * 4 / 8;
        mb_topTitle.setLayoutParams(layoutParams);

        // This button opens the icon page from Constants.getMyIconUrl in portrait, whichever user
        // is shown.
        findViewById(R.id.eZ).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), VipBuyWebActivity.class);
                intent.putExtra("url", Constants.getMyIconUrl());
                intent.putExtra("isLandscape",false);
                getContext().startActivity(intent);
            }
        });
    }

    public ImageView getBg() {
        return mb_imvTitleAuthorBG;
    }

    public void setTitleFollowVisible(boolean visible) {
        if (visible)
            mtvFollow.setVisibility(VISIBLE);
        else
            mtvFollow.setVisibility(GONE);
    }

    public void setTitleArrowVisible(boolean visible) {
        if (visible)
            mb_imvTitleAuthorContentArrow.setVisibility(VISIBLE);
        else
            mb_imvTitleAuthorContentArrow.setVisibility(GONE);
        // The listener is set even when the arrow is hidden. It opens the logged-in user's own
        // space, and does nothing when LibCrossedLogic has no user.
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

    private IconImageHolderView mVipImageHolder;
    private TextView mUserDesc;
    private IconImageHolderView mMedal;
    private IconImageHolderView mHonourLayout;

    @SuppressLint("ResourceAsColor")
    public void fillDate(UserInfo userInfo) {
        // Nothing is updated when userInfo or its detail result is null.
        if (userInfo == null || userInfo.getData().getResult() == null)
            return;
        UserInfoResult userInfoResult = userInfo.getData();
        int isLogin = userInfoResult.getIslogin();
        final UserDetailInfo info = userInfoResult.getResult();
        UILUtil.setImage(mb_imvTitleAuthorBG, info.getBackground_image(),R.drawable.ao);
        // Each icon row has its own try, so an exception from the VIP status does not skip the
        // medal icons. Failures are logged.
        try {
            mVipImageHolder.generateIconImage(userInfo.getData().result.getAll_vip_status().getVipImagesUrl(), IconImageHolderView.generateLayoutParams(LayoutParams.WRAP_CONTENT, 20));
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            mMedal.generateIconImage(info.getMedal(), IconImageHolderView.generateLayoutParams(LayoutParams.WRAP_CONTENT, 18));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Honour text color and size come from the "honour" section of ConfigUtil, with defaults
        // "255,255,255" and "0", and are parsed by StringUtil before the badges are drawn.
        int colorRGB = StringUtil.toColor(ConfigUtil.getInstance().getSecoundValue("honour", "text_color", "255,255,255", null));
        int size = StringUtil.toInt(ConfigUtil.getInstance().getSecoundValue("honour", "text_size","0", null));
        // No try guards this call, so an exception here ends fillDate before the name, follow
        // state and counters are filled.
        mHonourLayout.generateIconImage(info.getHonour(), colorRGB, size);
        // Falls back to the R.string.bX text when StringUtil.isNoNull rejects the introduction.
        mUserDesc.setText(StringUtil.isNoNull(info.getSelf_introduction()) ? info.getSelf_introduction() : getResources().getString(R.string.bX));

        try {
            UILUtil.forceClearUrlCache(info.getUser_avatar());
        } catch (Exception e) {
            e.printStackTrace();
        }
        UILUtil.setImage(mb_imvTitleAuthorContent, info.getUser_avatar(), mb_imvTitleAuthorContent.getDrawable());
        tvname.setText(info.getWebname());
        mb_lblTitleAuthorContentPlace.setText(info.getAddress());
        UserInfo userinfo = LibCrossedLogic.getUserInfo();
        if (userinfo != null && TextUtils.equals(userInfo.getData().getResult().getUid(), userinfo.getData().getResult().getUid())) {//查看自己的主页的时候不显示关注
            findViewById(R.id.eo).setVisibility(View.GONE);
        }
        // The flag is true only for a logged-in viewer (isLogin 1) and status "2"; otherwise it is
        // reset to false. The boolean overload then styles the label from it.
        isFollow = isLogin == 1 && "2".equals(info.getStatus());
        setFollow(isFollow);
        // Tabs are matched by position: 0 threads, 1 piano count, 2 collections, 3 follows, 4
        // fans. Each child must be a RelativeLayout whose first child is a TextView, or the casts
        // throw.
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
                    // The sum is overwritten by the single count for the current music type and
                    // stays only when the type matches none of the three. E.g. piano "3" and
                    // guitar "4" show "7" for an unmatched type and "4" for guitar.
                    tv.setText("" + (StringUtil.toInt(info.getPiano_collect()) + StringUtil.toInt(info.getGuitar_collect())));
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
        // The String overload installs the follow click listener, replacing any listener from an
        // earlier fillDate call.
        setFollow(info.getUid());
        // The chat button captures this call's info and passes its username (not the shown
        // webname) and uid. A later fillDate replaces it with a listener for the new user.
        findViewById(R.id.es).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), ChatActivity.class);
                intent.putExtra("name", info.getUsername());
                intent.putExtra("uid",info.getUid());
                getContext().startActivity(intent);
            }
        });
    }

    /**
     * setCompoundDrawables draws each drawable at its own bounds, which start empty, so setBounds
     * is needed for the icon to show. The icon sits left of the text and is removed in the
     * unfollowed state.
     */
    public void setFollow(boolean isFollow) {
        mtvFollow.setText(isFollow ? R.string.Q : R.string.O);
        if (isFollow) {
            Drawable followDrawable = getResources().getDrawable(R.drawable.aT);
            followDrawable.setBounds(0, 0, followDrawable.getMinimumWidth(), followDrawable.getMinimumHeight());
            mtvFollow.setCompoundDrawables(followDrawable, null, null, null);
        } else {
            mtvFollow.setCompoundDrawables(null, null, null, null);
        }
    }

    private boolean isFollow;

    /**
     * Each tap asks followUser for the opposite of the current state. The Handler reacts to any
     * message it receives, without reading the message.
     */
    private void setFollow(final String uid) {
        mtvFollow.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                MethodPUB.followUser(mb_context, uid, !isFollow, new Handler() {
                    public void handleMessage(Message msg) {
                        super.handleMessage(msg);
                        // Flipping the field first lets the boolean overload style the label from
                        // the new state.
                        isFollow = !isFollow;
                        setFollow(isFollow);
                    }
                });
            }
        });
    }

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

    /**
     * Only positions 0, 3 and 4 have an indicator line, so any other position, e.g. 1, leaves the
     * current line shown. The previous line is hidden before the new one is shown, and on the
     * first match there is no previous line to hide.
     */
    public void tabMove(int pos) {
        View line = null;
        if (pos == 0) {
            line = mb_layoutTitleAuthorContent.findViewById(R.id.cR);
        } else if (pos == 3) {
            line = mb_layoutTitleAuthorContent.findViewById(R.id.cP);
        } else if (pos == 4) {
            line = mb_layoutTitleAuthorContent.findViewById(R.id.cQ);
        }
        if (line != null) {
            if (indicateLine != null) {
                indicateLine.setVisibility(View.GONE);
            }
            indicateLine = line;
            indicateLine.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The line shown by the last matching tabMove call, or null until one matches.
     */
    private View indicateLine;

}
