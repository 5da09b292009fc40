/*
 * Drives the waterfall view's time point from a java.util.Timer. While the bound PlayerController
 * reports playing, each tick adds the elapsed wall-clock milliseconds times the player's rate to
 * playtime, then asks the view to redraw. Seeks and drag offsets rewrite playtime under the same
 * lock, and syncPlayerTime hands the resulting tick back to the player. Surface and visibility
 * callbacks decide through mIsCanvasOk whether the timer may draw. bindPlayer must be called
 * before start, since the timer task calls player without a null check.
 */
package com.lorlenor.kara.player;

import android.view.SurfaceHolder;
import android.view.View;

import com.lorlenor.constant.KaraConstant;
import com.lorlenor.kara.listener.PlayerController;
import com.lorlenor.kara.listener.SurfaceViewListener;
import com.lorlenor.kara.parser.KaraDataParser;
import com.lorlenor.kara.view.KaraFlowView;
import com.evtania.util.Logger;

import java.util.Timer;
import java.util.TimerTask;

public class KaraFlowPlayer implements SurfaceViewListener {

  protected String tag = KaraFlowPlayer.class.getSimpleName();

  private PlayerController player;

  private KaraFlowView karaPiano;

  /**
   * Only one timer runs at a time; start cancels any earlier one before creating a new one.
   */
  private Timer playTimer;

  /** 瀑布的时间点 */
  private volatile float playtime = 0;

  /** 上次调用的时间戳 */
  private volatile long lastPlayTime = 0;

  public void bindPlayer(PlayerController player) {
    this.player = player;
  }

  public void bindKaraPiano(KaraFlowView karaPiano) {
    this.karaPiano = karaPiano;
    this.karaPiano.bindSurfaceListener(this);
  }

  public void start() {
    if (KaraConstant.karaFlowEnabled) {
      if (playTimer != null) {
        playTimer.cancel();
        playTimer = null;
      }
      // A restart counts from now, so the time spent paused is not added to the time point.
      if (lastPlayTime != 0) {
        lastPlayTime = System.currentTimeMillis();
      }
      playTimer = new Timer();
      // Runs at once and then every KaraConstant.modeFlag milliseconds on the timer's own thread.
      playTimer.schedule(new TimerTask() {
        @Override
        public void run() {
          if (karaPiano != null) {

            // 播放中才按经过的时间和播放速率推进时间点
            if (player.isPlaying()) {
              synchronized (KaraFlowPlayer.this) {
              long now = System.currentTimeMillis();
              // A lastPlayTime of 0 means there is no reference timestamp yet, so the first
              // playing tick starts from 0 instead of adding the whole span since the epoch.
              if (lastPlayTime == 0) {
                playtime = 0;

              } else {
                // For example, 40 ms since the last tick at rate 1.5 moves playtime forward by 60.
                playtime = (float) ((now - lastPlayTime) * player.getCurrentRate() + (double) playtime);
              }
              lastPlayTime = now;
              }
            }

            // 如果开启了卡拉OK显示
            if (karaPiano != null && KaraConstant.karaFlowEnabled && mIsCanvasOk) {
              // A drag can push playtime below zero; such ticks draw nothing until it is back in
              // range.
              if (playtime < 0) {
                // 时间点为负数时不刷新

              } else {
                goToRefreshUI();
              }
            }
          }
        }
      }, 0, KaraConstant.modeFlag);
    }
  }

  public void pause() {
    if (playTimer != null) {
      playTimer.cancel();
    }
    playTimer = null;
  }

  public void pauseAndStop() {
    pause();
    karaPiano.releaseAnim();
  }

  private boolean mIsCanvasOk = false;

  public void setKaraPlayTime(double mili) {
    Logger.debug(tag, "setKaraPlayTime");
    if (mili == 0) {
      System.out.println("..");
    }
    synchronized (this) {
    // The milliseconds are truncated to int before conversion, and lastPlayTime is reset so the
    // next tick counts only from this seek.
    playtime = KaraDataParser.getTimepoint((int) mili); // 瀑布的时间点
    lastPlayTime = System.currentTimeMillis();
    }
    goToRefreshUI();
  }

  public void setKaraPlayTime2(double mili) {
    Logger.debug(tag, "setKaraPlayTime");
    if (mili == 0) {
      System.out.println("..");
    }
    synchronized (this) {
    playtime = KaraDataParser.getTimepoint((int) mili); // 瀑布的时间点
    lastPlayTime = System.currentTimeMillis();
    }
    goToRefreshUI();
  }
  
  /**
   * 按拖动的偏移量调整时间点并刷新
   * 
   * @param time
   */
  public void setKaraPlayTimeByOffset(float time) {
    Logger.debug(tag, "setKaraPlayTimeByOffset");
    synchronized (this) {
      // The offset is not clamped here; a negative result is skipped by the timer and set to 0 by
      // syncPlayerTime.
      playtime += time;
    }
    goToRefreshUI();
  }

  private void goToRefreshUI() {
    // Draws only with a non-zero zoom and an active animation in the view.
    if ((karaPiano != null && KaraConstant.karaFlowEnabled && KaraConstant.getZoom() != 0) && karaPiano.isKaraAnimActivited()) {
      karaPiano.refreshUI(playtime);
    }
  }

  public void syncPlayerTime() {
    // Clamps first so a drag above the start maps to tick 0 rather than a negative tick.
    if (playtime < 0) {
      playtime = 0;
    }
    int nowTick = KaraDataParser.getNowTick(playtime);
    player.onKaraSyncNowTick(nowTick);
  }

  public int getKaraPlayTick() {
    return KaraDataParser.getNowTick(playtime);
  }

  @Override
  public void surfaceCreated(SurfaceHolder holder) {
    mIsCanvasOk = true;
    Logger.debug("surfaceCreated", mIsCanvasOk + "");
  }

  @Override
  public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

  }

  @Override
  public void surfaceDestroyed(SurfaceHolder holder) {
    mIsCanvasOk = false;
    Logger.debug("surfaceDestroyed", mIsCanvasOk + "");
  }

  @Override
  public void onVisibilityChanged(View changedView, int visibility) {
    // Becoming visible redraws at once without waiting for the next timer tick.
    mIsCanvasOk = visibility == View.VISIBLE;
    Logger.debug("onVisibilityChanged", mIsCanvasOk + "");
    if (mIsCanvasOk)
      goToRefreshUI();
  }

  @Override
  public float getCurrentPlayTime() {
    return playtime;
  }
}
