package com.lorlenor.kara.view;

import android.widget.FrameLayout;

import com.lorlenor.control.player.Player;
import com.lorlenor.kara.ui.KaraPlayerActivity;
import com.lorlenor.view.KaraPlayerViewFiller;

/**
 * Content view of KaraPlayerActivity: a player in karaoke mode with its karaoke screen
 * (KaraPlayerViewFiller), which fills this view.
 */
public class KaraPlayerView extends FrameLayout {

	private final Player player;
	private final KaraPlayerViewFiller karaView;

	public KaraPlayerView(KaraPlayerActivity activity) {
		super(activity);
		player = new Player(activity);
		karaView = new KaraPlayerViewFiller(activity, player);
		addView(karaView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	/**
	 * @return the karaoke screen, which the player reports to
	 */
	public KaraPlayerViewFiller getKaraView() {
		return karaView;
	}

	public Player getPlayer() {
		return player;
	}
}
