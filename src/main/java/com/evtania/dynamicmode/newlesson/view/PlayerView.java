/*
 * Player screen contract: shows a loaded video, or shows the purchase dialog with its data.
 */
package com.evtania.dynamicmode.newlesson.view;

import com.evtania.dynamicmode.newlesson.base.MvpView;
import com.evtania.dynamicmode.newlesson.data.modle.Video;

public interface PlayerView extends MvpView {
    void showVideo(Video.Result video);

    void showBuyDialog(Video.DialogData data);
}
