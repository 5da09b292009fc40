package com.lorlenor.kara.listener;

import com.lorlenor.kara.player.KaraFlowPlayer;
import com.lorlenor.kara.player.KaraPlayerConfig;
import com.lorlenor.listener.YpadPlayerListener;

/**
 * Kara player controller: binds the kara flow player, loads data and starts the engine
 */
public interface KaraPlayerController extends YpadPlayerListener {

    /**
     * bind kara player
     */
    void bindKara(KaraFlowPlayer flowView);

    /**
     * get kara flowview engine current state
     */
    boolean getPlayState();

    /**
     * load data
     */
    void loadData(int moveNext);

    /**
     * call when press back key
     */
    void onBackKeyDown();

    /**
     * start or restart or stop engine
     */
    void on_play(boolean play);

    /**
     * start engine
     */
    void startEngine();

    /**
     * set the shared karaoke config of the screen
     */
    void setConfig(KaraPlayerConfig config);

}
