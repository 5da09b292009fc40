/*
 * Connection prompt dialog whose size, buy link and buy-page mode come from the
 * kara_piano/kara_dialog config map. If the dialog_conn entries are missing, it falls back to
 * sizes 450 and 300 and the built-in links. OK dismisses it and calls the player's drawCount; the
 * buy row opens mPageUrl. When the dialog shows, a ViewAnimator chain animates the title, buttons
 * and description.
 */
package com.lorlenor.kara.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;

import com.github.florent37.viewanimator.ViewAnimator;
import com.lorlenor.kara.listener.PlayerController;
import com.lorlenor.view.BaseAnimDialog;
import com.ralvora.R;
import com.evtania.util.RlLayoutParser;

import java.util.Map;

import lib.tan8.util.ConfigUtil;
import lib.tan8.util.LibCrossedLogic;
import lib.tan8.util.TanDebug;

//带回掉的连接dialog
public class PianoConnectDialog extends BaseAnimDialog {
    private RlLayoutParser.Size mDialogSize;
    private PlayerController mPlayer;
    private int mIsBuyPageOpenedInApp;

    public PianoConnectDialog(Activity context, PlayerController controller) {
        super(context);

        mPlayer = controller;
        Map<String, Object> map = ConfigUtil.getMapByRecursion("kara_piano",
                "kara_dialog");

        mDialogSize = RlLayoutParser.loadSize(450, 300, map, "dialog_conn");

        // Defaults to 0; onClick passes mIsBuyPageOpenedInApp == 0 to openUrl, so 0 gives true.
        mIsBuyPageOpenedInApp = ConfigUtil.getInteger(0, map, "dialog_conn",
                "isBuyPageInApp");
        // Field initializers run before this constructor body, so both default links already hold
        // their values here; the overseas build falls back to mOverSeasPageUrl.
        mPageUrl = ConfigUtil.getString(
                TanDebug.isOverSeas ? mOverSeasPageUrl : mPageUrl, map,
                "dialog_conn", "buy_url");
    }

    @Override
    public View genView(Context context, LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.dialog_piano_conn, null);
        return view;
    }

    private View tv_title, tv_desc, btn_ok, btn_buy, ll_buy;

    @Override
    public void initView(View view) {
        tv_title = view.findViewById(R.id.tv_title);
        tv_desc = view.findViewById(R.id.tv_desc);
        btn_ok = view.findViewById(R.id.btn_ok);
        btn_ok.setOnClickListener(this);

        // Overseas builds use a different OK button background.
        if (TanDebug.isOverSeas) {
            btn_ok.setBackgroundResource(R.drawable.piano_kara__kala_alert_queding_1_en);
        }

        ll_buy = view.findViewById(R.id.ll_buy);
        btn_buy = view.findViewById(R.id.btn_buy);
        // The click listener is on the ll_buy row, not btn_buy, so onClick matches R.id.ll_buy.
        ll_buy.setOnClickListener(this);
    }

    @Override
    public int getStyle() {
        return R.style.transparentFrameWindowStyle;
    }

    @Override
    public int getGravity() {
        return Gravity.CENTER;
    }

    @Override
    public int getHeight() {
        return mDialogSize.getHeight();
    }

    @Override
    public int getWidth() {
        return mDialogSize.getWidth();
    }

    @Override
    public int getAnimStyleResId() {
        return R.style.anim_scale_alpha_bounce;
    }

    String mPageUrl = "https://detail.tmall.com/item.htm?id=100000000001";

    String mOverSeasPageUrl = "http://www.shop.example/codeindex.php?d=app&c=kala&m=kalainfo";

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // OK dismisses before calling drawCount on the player.
        if (id == R.id.btn_ok) {

            dialog.dismiss();
            mPlayer.drawCount();
        } else if (id == R.id.ll_buy) {

            LibCrossedLogic.openUrl(mContext, mPageUrl, mIsBuyPageOpenedInApp == 0, TanDebug.isOverSeas);

        }
    }

    public DialogInterface.OnShowListener getOnshowListener() {

        return new DialogInterface.OnShowListener() {

            @Override
            public void onShow(DialogInterface dialog) {

                ViewAnimator.a(tv_title).b(-100f, 0f)
                        .d(0f, 1f).a(btn_ok, ll_buy).d(0f, 1f)
                        .c(-100f, 0f).c().a(1000).b(tv_desc).c(20f, 0f, -20f, 0f)
                        .g(1f, 0.5f, 1f).c().a(500).b(btn_buy).g(1f, 0.5f, 1f).c().a(1000).b();

            }
        };
    }

    public DialogInterface.OnCancelListener getDismissListener() {

        // Returns null, so unlike CountDownDialog, cancelling this dialog sends no callback to the
        // player.
        return null;
    }
}
