/*
 * Host view for the piano player screen: it swaps in a PianoPlayerView, forwards play state and
 * progress to it, and on back releases the player and finishes its MusicPlayerActivity. bofang,
 * reached through layout_player or rest, attaches the player view; backToListWithResult undoes
 * that state before finishing.
 */
package com.ralvora.piano.view.gentanbantan;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.view.ViewGroup;

import com.lorlenor.core.AppBootstrap;
import com.lorlenor.kara.listener.KaraPlayerController;
import com.lorlenor.playback.PlaybackConfig;
import com.ralvora.activity.MusicPlayerActivity;
import com.ralvora.model.SheetEntity;
import com.ralvora.piano.control.player.IPlayerControl;
import com.ralvora.piano.control.player.Player;
import com.evtania.util.LogUtil;

import lib.tan8.util.StringUtil;

public class PlayerView extends ViewGroup implements IPlayerControl {

	private PianoPlayerView pianoPlayerView;

	private MusicPlayerActivity mContext;

	/**
	 * True once bofang has attached the player view, so repeated layout_player calls do not re-add
	 * it; backToListWithResult clears it.
	 */
	private boolean isPlayView = false;

	private String tag = PlayerView.class.getSimpleName();

	public PlayerView(final Context context) {
		super(context);
		// 这个上下文需要是Activity,因为我们需要设置方向标志
		mContext = (MusicPlayerActivity) context;
		// Created once and reused; bofang removes all children and re-adds this instance.
		pianoPlayerView = new PianoPlayerView(context, this);
	}

	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// With offset 0 the child spans the full height from the top.
		int offset = 0;
		pianoPlayerView.measure(r - l, b - t - offset);
		pianoPlayerView.layout(l, offset, r, b);
	}

	public void backToListWithResult(int result) {
		LogUtil.d(tag, "backToListWithResult");
		// Player is released before its views are removed, and AppBootstrap is reset and
		// reconfigured from PlaybackConfig before the activity finishes.
		Player.getInstance().release();
		// 移除播放内容的页面
		removeAllViewsInLayout();

		isPlayView = false;

		AppBootstrap.setPlaying(false);
		AppBootstrap.setPlayerOpen(false);

		AppBootstrap.getInstance().reset();
		AppBootstrap.getInstance().applyConfig(PlaybackConfig.getInstance());

		mContext.finish();
	}

	public void all_off() {
	}

	public void initPopupWindow() {
		pianoPlayerView.initPopupWindow();
	}

	@Override
	public void onLoadUrl(String midiUrl) {
		// Empty URLs are ignored; anything else is handed to the activity to load.
		if (StringUtil.isEmpty(midiUrl)) {
			return;
		}

		mContext.onLoadUrl(midiUrl);

	}

	@Override
	public void onFrame() {
	}

	public void bofang() {
		isPlayView = true;
		removeAllViews();
		addView(pianoPlayerView);

		// Lets the device sensor pick the orientation once the player is showing.
		mContext.setRequestedOrientation(
				ActivityInfo.SCREEN_ORIENTATION_SENSOR);
	}

	public void layout_player(boolean isCreateOrDestory) {
		if (!isPlayView) {
			bofang();
		}
	}

	public void rest(SheetEntity sheetEntity) {
		layout_player(false);

		// layout_player above attaches the player view first; speed resets to 1.0 and yanyin is on
		// only when yp_is_yanyin equals 1.
		pianoPlayerView.gongNengView.player_View.setOriginalTune(sheetEntity.yp_key_note);
		pianoPlayerView.gongNengView.player_View.setSpeed(1.0);
		pianoPlayerView.gongNengView.player_View.setYanYin(sheetEntity.yp_is_yanyin == 1);

		pianoPlayerView.titleTxt.setText(sheetEntity.yp_title);
		// ARGB 0xDDDDDDDD is a light grey at alpha 0xDD, 221 of 255.
		pianoPlayerView.titleTxt.setTextColor(0xDDDDDDDD);

		pianoPlayerView.gongNengView.trackView.setData();
	}

	@Override
	public void setPlay(boolean isPlay) {
		pianoPlayerView.setPlay(isPlay);
	}

	@Override
	public void setProgress(double progress) {
		pianoPlayerView.setProgress(progress);
	}

	@Override
	public void onBackKeyDown() {
		// Back always closes the player with result 0.
		backToListWithResult(0);
	}

	@Override
	public void noteOn(int i, int j) {
	}

	@Override
	public void noteOff(int i, int j) {
	}

	@Override
	public KaraPlayerController getViewController() {
		return null;
	}

	@Override
	public void release() {
	}

	@Override
	public void bindController(KaraPlayerController controller) {
	}

}
