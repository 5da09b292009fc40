/*
 * Shows a karaoke player that fills the screen. setRootView creates the KaraPlayerView, and
 * initData links its karaoke view to the config and starts a presenter for the musicId extra.
 * After that, the activity only forwards the back key and the stop event to that presenter.
 */
package com.lorlenor.kara.ui;

import android.view.KeyEvent;
import android.view.View;
import android.view.Window;

import com.lorlenor.kara.presenter.KaraPlayerControllerImpl;
import com.lorlenor.kara.listener.KaraPlayerController;
import com.lorlenor.kara.player.KaraPlayerConfig;
import com.lorlenor.kara.view.KaraPlayerView;
import com.evtania.ui.base.BSActivity;

public class KaraPlayerActivity extends BSActivity {

    private KaraPlayerView playerView;
    private KaraPlayerController presenter;

    @Override
    public void setRootView() {
        // 隐藏actionbar
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        playerView = new KaraPlayerView(this);
        setContentView(playerView);

        getWindow().setBackgroundDrawable(null);
    }

    @Override
    public void initWidget() {
    }

    @Override
    public void initData() {
        KaraPlayerConfig config = KaraPlayerConfig.getInstance();
        config.setKaraView(playerView.getKaraView());

        // initData relies on playerView already existing from setRootView, since both the config
        // and the presenter are given parts of it.
        presenter = new KaraPlayerControllerImpl(this, playerView);
        presenter.setConfig(config);
        String mid = getIntent().getStringExtra("musicId");
        // The extra arrives as a String, and a missing or non-numeric value makes parseInt throw
        // NumberFormatException.
        presenter.loadData(Integer.parseInt(mid));
        presenter.startEngine();
    }

    @Override
    public void widgetClick(View v) {
    }

    /**
     * 用于接收手机返回键的点击事件，
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Returning true consumes the back key, so the presenter alone decides what leaving
            // looks like.
            presenter.onBackKeyDown();
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onStop() {
        presenter.on_play(false);
        super.onStop();
    }

}
