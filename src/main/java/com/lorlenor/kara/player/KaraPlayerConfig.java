package com.lorlenor.kara.player;

import android.content.Context;
import android.view.View;

/**
 * The karaoke (falling-note) flow of the player screen now open: its context, its karaoke view
 * and the KaraFlowPlayer that drives that view. One instance is shared; the screen fills it in and
 * release() empties it again. Calls made while no flow player is set do nothing.
 */
public class KaraPlayerConfig {

	private static KaraPlayerConfig instance;

	private Context context;
	private View karaView;
	private KaraFlowPlayer flowPlayer;

	private KaraPlayerConfig() {
	}

	public static synchronized KaraPlayerConfig getInstance() {
		if (instance == null) {
			instance = new KaraPlayerConfig();
		}
		return instance;
	}

	/**
	 * Binds the shared config to a new screen.
	 */
	public KaraPlayerConfig create(Context context) {
		this.context = context;
		return this;
	}

	public Context getContext() {
		return context;
	}

	public void setKaraView(View karaView) {
		this.karaView = karaView;
	}

	public View getKaraView() {
		return karaView;
	}

	public void setFlowPlayer(KaraFlowPlayer flowPlayer) {
		this.flowPlayer = flowPlayer;
	}

	public KaraFlowPlayer getFlowPlayer() {
		return flowPlayer;
	}

	/**
	 * Starts the falling notes.
	 */
	public void start() {
		if (flowPlayer != null) {
			flowPlayer.start();
		}
	}

	/**
	 * Moves the falling notes to the given tick of the sheet.
	 */
	public void notifyTick(double tick) {
		if (flowPlayer != null) {
			flowPlayer.setKaraPlayTime2(tick);
		}
	}

	/**
	 * Stops the falling notes where they are, or, with toStart, also moves them back to the start.
	 */
	public void reset(boolean toStart) {
		if (flowPlayer != null) {
			flowPlayer.pause();
			if (toStart) {
				flowPlayer.setKaraPlayTime2(0);
			}
		}
	}

	/**
	 * Stops the falling notes and forgets the screen.
	 */
	public void release() {
		if (flowPlayer != null) {
			flowPlayer.pause();
		}
		flowPlayer = null;
		karaView = null;
		context = null;
	}
}
