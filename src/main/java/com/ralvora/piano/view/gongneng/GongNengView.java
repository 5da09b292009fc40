/*
 * Builds a panel with three tab buttons above a ViewFlipper whose pages are, in order, the
 * FunctionView layout, a TrackView and the XXJView view. Clicking tab i shows flipper child i,
 * recolours the tab texts and slides an underline toward the new tab. The reset button is shown
 * only for the track tab, and it resets the tracks. The panel consumes its own touches. onLayout
 * places every child by hand instead of relying on layout params.
 */
package com.ralvora.piano.view.gongneng;

import android.content.Context;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ViewFlipper;

import com.evtania.util.LogUtil;
import com.ralvora.R;
import com.evtania.util.UIUtils;

import lib.tan8.util.ScreenTools;

/**
 * 功能面板：顶部三个标签按钮切换下方 ViewFlipper 中的页面
 */
public class GongNengView extends ViewGroup {

    public ViewFlipper vf;// 容器
    public TrackView trackView;
    public FunctionView player_View;
    public XXJView xXJ_View;
    /**
     * Tab i has id 1000 + i; the listener turns that id back into an index and a flipper child, so
     * tab order must match flipper child order.
     */
    Button[] barBtnArr;
    int nowTabIndex = 0;
    View tabbarMove;// 导航条下面的移动条
    Button restBtn;

    public GongNengView(Context context) {
        super(context);
        vf = new ViewFlipper(context);
        addView(vf);

        String[] btnTextArr = {getResources().getString(R.string.menu1), getResources().getString(R.string.menu2),
                getResources().getString(R.string.menu3)};
        barBtnArr = new Button[3];
        for (int i = 0; i < barBtnArr.length; i++) {
            barBtnArr[i] = new Button(context);
            barBtnArr[i].setOnTouchListener(UIUtils.getButtonTouchListener());
            barBtnArr[i].setBackgroundColor(0xffedecea);
            barBtnArr[i].setTextSize(TypedValue.COMPLEX_UNIT_DIP, 22);
            // The tab ids 1000..1002 must not clash with 99, which the reset button uses.
            barBtnArr[i].setId(1000 + i);
            barBtnArr[i].setOnClickListener(onClickListener);
            barBtnArr[i].setTextColor(0xff727272);
            barBtnArr[i].setText(btnTextArr[i]);
            addView(barBtnArr[i]);
        }

        barBtnArr[0].setTextColor(0xffec6000);

        tabbarMove = new View(context);
        tabbarMove.setBackgroundResource(R.drawable.phone_er_ji_dao_hang_tiao_2);
        addView(tabbarMove);

        setBackgroundColor(0xffcc66ff);
        // Sized 350dp wide and 320dp minus 132.8dp tall; TrackView turns these into its own layout
        // params.
        trackView = new TrackView(context, ScreenTools.dip2px(350), ScreenTools.dip2px(320) - ScreenTools.dip2px(132.8f));

        setBackgroundColor(0xffe8e4e1);
        trackView.setBackgroundColor(0x0);

        // Returning true consumes touches that reach the panel itself, so taps on its empty areas
        // go no further up the view tree.
        setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        xXJ_View = new XXJView(context);

        player_View = new FunctionView(context);
        // Adding order gives child indexes 0, 1 and 2, which setDisplayedChild(id - 1000) relies
        // on.
        vf.addView(player_View.vf1);
        vf.addView(trackView);
        vf.addView(xXJ_View.view);

        restBtn = new Button(context);
        restBtn.setBackgroundResource(R.drawable.phone_huan_yuan);
        restBtn.setOnTouchListener(UIUtils.getButtonTouchListener());
        // Id 99 routes this button's clicks to the reset case.
        restBtn.setId(99);
        restBtn.setVisibility(GONE);
        addView(restBtn);
        restBtn.setOnClickListener(onClickListener);
    }

    private OnClickListener onClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            switch (id) {
                case 99:
                    LogUtil.logEvent("功能", "重置音轨");
                    trackView.rest();
                    break;
                case 1000:
                case 1001:
                case 1002:
                    // Only tab 1001, the track page, shows the reset button.
                    restBtn.setVisibility(id == 1001 ? VISIBLE : GONE);

                    barBtnArr[0].setTextColor(0xff727272);
                    barBtnArr[1].setTextColor(0xff727272);
                    barBtnArr[2].setTextColor(0xff727272);
                    // The previous index is saved before it is overwritten, because the animation
                    // distance needs both indexes.
                    int srcTabIndex = nowTabIndex;
                    nowTabIndex = id - 1000;
                    int width = ScreenTools.dip2px(350);
                    // The offset starts back by the tab distance and ends at 0, so an underline
                    // laid out under the new tab appears to slide from the old one. The distance
                    // assumes a 350dp panel width: going from tab 0 to tab 2 with a width of 900px
                    // starts at -600.
                    Animation translateAnimation = new TranslateAnimation(
                            -(float) ((nowTabIndex - srcTabIndex) * (width / 3.0)), 0, 0, 0);
                    translateAnimation.setDuration(200);
                    tabbarMove.startAnimation(translateAnimation);
                    barBtnArr[id - 1000].setTextColor(0xffec6000);
                    // The flipper child index equals the tab index.
                    vf.setDisplayedChild(id - 1000);
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // The tab bar takes the top 50dp and the flipper fills the rest. Button edges use double
        // division so the last button ends exactly at the width.
        int width = r - l;
        int height = b - t;

        int tabbarHeight = ScreenTools.dip2px(50);
        vf.measure(width, (height - tabbarHeight));
        vf.layout(0, tabbarHeight, width, height);

        barBtnArr[0].layout(0, 0, (int) (width / 3.0), tabbarHeight);
        barBtnArr[1].layout((int) (width / 3.0), 0, (int) (width / 3.0 * 2), tabbarHeight);
        barBtnArr[2].layout((int) (width / 3.0 * 2), 0, width, tabbarHeight);

        // The underline uses integer division, e.g. a width of 1000 gives spans 0–333, 333–666 and
        // 666–999. It lies from 47dp to 53dp, across the bar's bottom edge.
        tabbarMove.layout(width / 3 * nowTabIndex, ScreenTools.dip2px(47), width / 3 * (nowTabIndex + 1),
                ScreenTools.dip2px(53));
        // The reset button is anchored to the bottom-right corner with a 2dp margin.
        restBtn.layout(width - ScreenTools.dip2px(65.600006f), height - ScreenTools.dip2px(30.800001f), width - ScreenTools.dip2px(2), height - ScreenTools.dip2px(2));
    }
}
