/*
 * Holds the activity, its view and that view's Player, and passes each call on to the Player. The
 * flow player that draws the falling notes is kept in two places: the Player's flowPlayer field
 * and the shared KaraPlayerConfig. setConfig and bindKara keep both pointing at the same object.
 * onBackKeyDown lets the Player handle the key first and only then empties the config.
 */
package com.lorlenor.kara.presenter;

import com.lorlenor.control.player.Player;
import com.lorlenor.entity.NoteRect;
import com.lorlenor.kara.listener.KaraPlayerController;
import com.lorlenor.kara.player.KaraFlowPlayer;
import com.lorlenor.kara.player.KaraPlayerConfig;
import com.lorlenor.kara.ui.KaraPlayerActivity;
import com.lorlenor.kara.view.KaraPlayerView;

/**
 * Controller of KaraPlayerActivity. It drives the karaoke-mode player of the KaraPlayerView:
 * loading a sheet, starting, pausing and leaving; the player callbacks are passed on to that
 * player.
 */
public class KaraPlayerControllerImpl implements KaraPlayerController {

	private final KaraPlayerActivity activity;
	private final KaraPlayerView playerView;
	private final Player player;
	private KaraPlayerConfig config;

	public KaraPlayerControllerImpl(KaraPlayerActivity activity, KaraPlayerView playerView) {
		this.activity = activity;
		this.playerView = playerView;
		// The Player is taken once from the view, so the controller and the view share one
		// instance.
		this.player = playerView.getPlayer();
	}

	@Override
	public void setConfig(KaraPlayerConfig config) {
		this.config = config;
		// create binds the shared config to this activity. The copied flowPlayer is null if
		// bindKara has not run yet.
		config.create(activity);
		config.setFlowPlayer(player.flowPlayer);
	}

	@Override
	public void bindKara(KaraFlowPlayer flowView) {
		// The Player gets the flow player first. The config is updated only once setConfig has
		// run; otherwise setConfig copies the flow player later.
		player.flowPlayer = flowView;
		if (config != null) {
			config.setFlowPlayer(flowView);
		}
	}

	@Override
	public boolean getPlayState() {
		return player.isPlaying();
	}

	/**
	 * Loads the sheet GetYpTask left in PlayData into the player, in karaoke mode.
	 */
	@Override
	public void loadData(int ypId) {
		player.loadData(ypId, true, playerView.getKaraView());
	}

	@Override
	public void onBackKeyDown() {
		player.onBackKeyDown(0);
		if (config != null) {
			// After release, the config's start, notifyTick and reset calls do nothing until a
			// flow player is set again.
			config.release();
		}
	}

	@Override
	public void on_play(boolean play) {
		player.on_play(play);
	}

	@Override
	public void startEngine() {
		player.startEngine(true);
	}

	@Override
	public void on_repeatA() {
		player.on_repeatA();
	}

	@Override
	public void setKaraPlayTime(double time) {
		player.setKaraPlayTime(time);
	}

	@Override
	public void onNoteOn(int note, int track, int velocity, int pressLength) {
		player.onNoteOn(note, track, velocity, pressLength);
	}

	@Override
	public void onNoteOff(int note, int track) {
		player.onNoteOff(note, track);
	}

	@Override
	public void onShowNote(NoteRect noteRect, int tick) {
		player.onShowNote(noteRect, tick);
	}

	@Override
	public void all_off() {
		player.all_off();
	}

	@Override
	public void onPlayComplete() {
		player.onPlayComplete();
	}
}
