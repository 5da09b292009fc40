/*
 * Shows a vertically scrolling list of TrackCell rows, one per track of the player, with at most
 * 16. The constructor creates all 16 cells up front. setData detaches everything and re-adds only
 * the first track_count cells, rendering each one. rest writes default colors and volumes back
 * into the player arrays and re-renders the cells.
 */
package com.lorlenor.view.gongneng;

import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.lorlenor.control.player.Player;
import com.lorlenor.global.PianoConstants;

import lib.tan8.util.ScreenTools;

/**
 * 管理单个轨道的轨道列表
 */
public class TrackView extends ScrollView {

    private LinearLayout container;

    /**
     * The fixed size caps how many tracks can be shown; the loops below stop at this length even
     * if track_count is larger.
     */
    private TrackCell[] trackArr = new TrackCell[16];

    private Player mPlayer;

    public TrackView(Context ct, int width, int height, Player player) {
        super(ct);
        mPlayer = player;
        container = new LinearLayout(ct);
        container.setOrientation(LinearLayout.VERTICAL);
        addView(container);

        for (int i = 0; i < trackArr.length; i++) {
            TrackCell trackCell = new TrackCell(ct, player);
            trackCell.setOrientation(LinearLayout.HORIZONTAL);
            trackCell.setGravity(Gravity.CENTER_VERTICAL);
            trackArr[i] = trackCell;
        }

        setLayoutParams(new LinearLayout.LayoutParams(width, height));

    }

    public void setData() {
        // Cells are reused across calls, and a view can have only one parent, so they must be
        // detached before being added again.
        container.removeAllViews();
        for (int i = 0; i < mPlayer.ypadPlayer.track_count && i < trackArr.length; i++) {
            TrackCell trackCell = trackArr[i];
            trackCell.render(i);
            LinearLayout.LayoutParams l = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT,
                    ScreenTools.dip2px(60));
            container.addView(trackCell, l);
        }

    }

    /**
     * 恢复出厂设置
     */
    public void rest() {
        // Colors cycle through the first three entries of colorArr, so tracks 0, 1, 2 and 3 get
        // entries 0, 1, 2 and 0, and every volume returns to 1.
        for (int i = 0; i < mPlayer.ypadPlayer.track_count; i++) {
            mPlayer.ypadPlayer.trackColors[i] = PianoConstants.colorArr[i % 3];
            mPlayer.ypadPlayer.trackVolumes[i] = 1;
        }
        // This only re-renders cells; it relies on setData having already attached them to the
        // container.
        for (int i = 0; i < mPlayer.ypadPlayer.track_count && i < trackArr.length; i++) {
            TrackCell trackCell = trackArr[i];
            trackCell.render(i);
        }
    }
}
