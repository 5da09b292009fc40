/*
 * Builds a tabbed panel: a row of tab buttons, a sliding indicator bar, and a ViewFlipper holding
 * the FunctionView, TrackView, XXJView and OtherOptionView pages. The XXJView page and its tab are
 * left out when TanDebug.isOverSeas is true. Tabs get ids 1000 plus their index, and pages are
 * added in the same order, so tab id n shows flipper child n - 1000 in both the three-tab and
 * four-tab builds. The shared listener also serves a reset button with id 99, which calls
 * trackView.rest() and is visible only on tab 1001. onLayout places every child by hand from the
 * tab count and nowTabIndex.
 */
package com.lorlenor.view.gongneng;

import android.content.Context;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ViewFlipper;

import com.lorlenor.control.player.Player;
import com.lorlenor.listener.I_PianoPlayerView;
import com.ralvora.R;
import com.evtania.util.Logger;
import com.evtania.util.UIUtils;

import lib.tan8.util.ScreenTools;
import lib.tan8.util.TanDebug;

public class GongNengView extends ViewGroup
{
    /**
     * Null when TanDebug.isOverSeas is true; release() checks the same flag before using it.
     */
    public XXJView xXJ_View;
    public FunctionView player_View;

    public TrackView trackView;
    /**
     * 切换卡按钮组
     */
    private Button[] barBtnArr;
    /**
     * 当前显示卡号
     */
    private int nowTabIndex = 0;

    /**
     * 切换卡移动条
     */
    private View tabbarMove;
    private Button restBtn;
    public ViewFlipper vf;

    public GongNengView(Context context, I_PianoPlayerView playerView, Player player)
    {
        super(context);
        //功能卡
        this.vf = new ViewFlipper(context);
        this.addView(vf);
        //切换卡
        String[] tabbarTitleStrArr;
        // Overseas builds get three tabs without menu3, others get four; barBtnArr's length
        // follows, and later code branches on the same flag.
        if (TanDebug.isOverSeas){
            tabbarTitleStrArr = new String[]{getResources().getString(R.string.menu1),getResources().getString(R.string.menu2),getResources().getString(R.string.menu4)};
        }else{
            tabbarTitleStrArr = new String[]{getResources().getString(R.string.menu1), getResources().getString(R.string.menu2), getResources().getString(R.string.menu3), getResources().getString(R.string.menu4)};

        }
        int tabbarLen = tabbarTitleStrArr.length;
        barBtnArr = new Button[tabbarLen];
        for (int i = 0; i < tabbarLen; i++)
        {
            barBtnArr[i] = new Button(context);

            barBtnArr[i].setAllCaps(false);

            barBtnArr[i].setOnTouchListener(UIUtils.getButtonTouchListener());
            barBtnArr[i].setBackgroundColor(0xffedecea);
            barBtnArr[i].setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
            // Ids 1000 + i match the listener's cases 1000 to 1003 and turn back into an index by
            // subtracting 1000.
            barBtnArr[i].setId(1000 + i);
            barBtnArr[i].setOnClickListener(this.onClickListener);
            barBtnArr[i].setTextColor(0xff727272);
            barBtnArr[i].setText(tabbarTitleStrArr[i]);
            barBtnArr[i].setLines(1);
            this.addView(barBtnArr[i]);
        }
        // The first tab starts highlighted, matching nowTabIndex 0 and the flipper's first child.
        barBtnArr[0].setTextColor(0xffec6000);

        this.tabbarMove = new View(context);
        this.tabbarMove.setBackgroundResource(R.drawable.phone_er_ji_dao_hang_tiao_2);
        this.addView(tabbarMove);
        this.setBackgroundColor(0xffcc66ff);
        int trackViewWidth = ScreenTools.dip2px(350);
        // The track page is 350 dp wide and 320 dp minus 132.8 dp high (about 187.2 dp), with each
        // term converted to pixels separately.
        int trackViewHeight = ScreenTools.dip2px(320) - ScreenTools.dip2px(132.8f);
        trackView = new TrackView(context, trackViewWidth, trackViewHeight, player);
        this.setBackgroundColor(0xffe8e4e1);
        this.trackView.setBackgroundColor(0x00000000);
        //防止点击底下按键
        this.setOnTouchListener(new OnTouchListener()
        {
            @Override
            public boolean onTouch(View v, MotionEvent event)
            {
                // Returning true consumes every touch that reaches the panel itself, so it does
                // not fall through to views beneath.
                return true;
            }
        });
        if (!TanDebug.isOverSeas){
            xXJ_View = new XXJView(context, playerView);
        }
        player_View = new FunctionView(context,player);

        OtherOptionView other_view = new OtherOptionView(getContext(),player);
        // Page order must match tab order, since the tab index is used directly as the flipper
        // child index.
        vf.addView(player_View.view);
        vf.addView(trackView);
        if (!TanDebug.isOverSeas){
            vf.addView(xXJ_View.view);
        }
        vf.addView(other_view.mView);

        //重置按键
        restBtn = new Button(context);
        int resourceId = TanDebug.isOverSeas ? R.drawable.phone_huan_yuan_en : R.drawable.phone_huan_yuan;
        restBtn.setBackgroundResource(resourceId);
        restBtn.setOnTouchListener(UIUtils.getButtonTouchListener());
        // Id 99 lets the shared listener tell this button from the tabs; it starts hidden because
        // tab 0 is selected.
        restBtn.setId(99);
        restBtn.setVisibility(GONE);

        this.addView(restBtn);
        restBtn.setOnClickListener(this.onClickListener);
    }

    public void release()
    {
        // Skipped in overseas builds, where xXJ_View is never created.
        if (!TanDebug.isOverSeas)
        {
            this.xXJ_View.release();
        }
    }
    private OnClickListener onClickListener = new OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            switch (v.getId())
            {
                case 99://重置按键
                    Logger.info("功能", "重置音轨");
                    trackView.rest();
                    break;
                case 1000:
                case 1001:
                case 1002:
                case 1003://功能选项卡
                    // The reset button is visible only on the track tab, id 1001.
                    restBtn.setVisibility(v.getId() == 1001 ? VISIBLE : GONE);
                    //颜色
                    barBtnArr[0].setTextColor(0xff727272);
                    barBtnArr[1].setTextColor(0xff727272);
                    barBtnArr[2].setTextColor(0xff727272);
                    // barBtnArr has only three entries in overseas builds, so index 3 is guarded
                    // by the same flag.
                    if (!TanDebug.isOverSeas){
                        barBtnArr[3].setTextColor(0xff727272);
                    }


                    // The slide distance per tab uses a fixed 350 dp total. With four tabs that is
                    // 87.5 dp, so moving from tab 0 to tab 2 starts the bar 175 dp to the left and
                    // slides it to rest over 200 ms.
                    float interWidth = ScreenTools.dip2px(350) / (barBtnArr.length * 1.0f);
                    int lastTabbar = nowTabIndex;
                    nowTabIndex = v.getId() - 1000;
                    //移动动画
                    TranslateAnimation translat = new TranslateAnimation(-interWidth * (nowTabIndex - lastTabbar), 0, 0, 0);
                    translat.setDuration(200);
                    tabbarMove.startAnimation(translat);
                    //颜色
                    barBtnArr[v.getId() - 1000].setTextColor(0xffec6000);
                    //翻页
                    vf.setDisplayedChild(v.getId() - 1000);
                    break;
            }
        }
    };

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b)
    {
        int width = r - l;
        int height = b - t;
        int by = ScreenTools.dip2px(50);
        // The flipper fills everything below the 50 dp tab row.
        vf.measure(width, height - by);
        vf.layout(0, by, width, height);

        //切换按钮
        int tabLen = barBtnArr.length;
        // Tabs split the width evenly; for example, width 1000 with four tabs gives 0-250,
        // 250-500, 500-750 and 750-1000. In the four-tab case the last tab ends exactly at width,
        // absorbing rounding.
        barBtnArr[0].layout(0, 0, (int) (width / (tabLen * 1.0)), by);
        barBtnArr[1].layout((int) (width / (tabLen * 1.0)), 0, (int) (width / (tabLen * 1.0) * 2), by);
        barBtnArr[2].layout((int) (width / (tabLen * 1.0) * 2), 0, (int) (width / (tabLen * 1.0) * 3), by);
        if (!TanDebug.isOverSeas){
            barBtnArr[3].layout((int) (width / (tabLen * 1.0) * 3), 0, width, by);

        }

        //滚动条
        tabbarMove.layout(width / tabLen * nowTabIndex, ScreenTools.dip2px(47), width / tabLen * (nowTabIndex + 1), ScreenTools.dip2px(53));
        //重置键
        restBtn.layout(width - ScreenTools.dip2px(65.600006f), height - ScreenTools.dip2px(30.800001f), width - ScreenTools.dip2px(2), height - ScreenTools.dip2px(2));

    }
}
