package com.ralvora.activity;

import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;

import com.lorlenor.control.player.Player;
import com.lorlenor.control.sound.SoundManager;
import com.lorlenor.entity.PlayData;
import com.lorlenor.global.PianoInterfaceManager;
import com.lorlenor.midi.MidiManager;
import com.lorlenor.view.KaraPlayerViewFiller;
import com.lorlenor.view.PianoPlayerViewFiller;
import com.evtania.ui.base.BSActivity;

import lib.tan8.util.LibCrossedLogic;

/**
 * Player screen of a piano sheet. It is started once GetYpTask has loaded the sheet into
 * PlayData.getYp; the extras are "musicId" (the sheet id as text) and "mIsKaraMode" (karaoke
 * mode). It builds the player (com.lorlenor.control.player.Player) with its view,
 * PianoPlayerViewFiller or, in karaoke mode, KaraPlayerViewFiller, and loads the sheet into it,
 * which starts playback. The back key goes to the player, which releases it and finishes the
 * screen.
 */
public class MusicPlayerActivity extends BSActivity {

	private Player player;
	private View playerView;
	private boolean karaMode;

	/**
	 * Opens the player for a sheet already loaded by GetYpTask.
	 */
	public static void goToPlayMusic(Context context, String musicId) {
		Intent intent = new Intent(context, MusicPlayerActivity.class);
		intent.putExtra("musicId", musicId);
		context.startActivity(intent);
	}

	/**
	 * Turns every key light of the connected piano off.
	 */
	public static void onAllMidiDengOff() {
		MidiManager.getInstance().resetAllKeys(PianoInterfaceManager.getOutputDevice());
	}

	@Override
	public void setRootView() {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		karaMode = getIntent().getBooleanExtra("mIsKaraMode", false);
		SoundManager.getInstance().setContext(this);
		player = new Player(this);
		if (karaMode) {
			playerView = new KaraPlayerViewFiller(this, player);
		} else {
			playerView = new PianoPlayerViewFiller(this, player);
		}
		setContentView(playerView);
	}

	@Override
	public void initData() {
		int ypId;
		try {
			ypId = Integer.parseInt(getIntent().getStringExtra("musicId"));
		} catch (Exception e) {
			ypId = PlayData.getYp != null ? PlayData.getYp.yp_id : 0;
		}
		player.loadData(ypId, karaMode, playerView);
	}

	@Override
	public void initWidget() {
	}

	@Override
	public void widgetClick(View v) {
	}

	/**
	 * Opens a web page of the sheet (e.g. its MIDI link) in the in-app browser. Null or empty
	 * addresses are ignored.
	 */
	public void onLoadUrl(String url) {
		if (url == null || url.length() == 0) {
			return;
		}
		LibCrossedLogic.openUrl(this, url, true, true);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			player.onBackKeyDown(0);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
