/*
 * Turns one-finger drags into waterfall time offsets. A press pauses the player through
 * on_play(false). Each move sends the vertical distance since the previous event, unscaled by
 * KaraConstant, to setKaraPlayTimeByOffset, and lifting or cancelling calls syncPlayerTime. The
 * two-finger callbacks do nothing.
 */
package com.lorlenor.kara.util;

import android.view.View;

import com.lorlenor.constant.KaraConstant;
import com.lorlenor.kara.listener.PlayerController;

/**************************************************
 * Description: 实现 SuperTouch 触摸回调接口
 **************************************************/
public class KaraFlowSuperTouchImpl implements FlowSuperTouchDelegate {

  private String tag = KaraFlowSuperTouchImpl.class.getSimpleName();

  private float mLastX = 0;
  private float mLastY = 0;

  private boolean mIsAllowHorizontal = false; // Kara不允许左右拖
  private PlayerController mPlayer;
  private SuperTouchData mTouchData;

  public KaraFlowSuperTouchImpl(View view, PlayerController player) {
    mPlayer = player;
  }

  @Override
  public SuperTouchData getTouchData() {
    // Created lazily. SuperTouch calls this before any other callback, so mTouchData is set by the
    // time the drag methods read it.
    if (mTouchData == null)
      mTouchData = new SuperTouchData();
    return mTouchData;
  }

  @Override
  public void onMTouchReadyDrag() { // 1个手指向下
    mLastX = mTouchData.start_x0;
    mLastY = mTouchData.start_y0;

    if (mPlayer != null) {
      mPlayer.on_play(false);
    }
  }

  @Override
  public void onMTouchDrag() { // 1个手指且移动一定距离
    // 取大的位移量(Kara不允许左右拖)
    float delta_x = mTouchData.end_x0 - mLastX;
    float delta_y = mTouchData.end_y0 - mLastY;
    float delta = delta_y;
    if (Math.abs(delta_x) > Math.abs(delta_y)) {
      delta = delta_x;
    }
    // xy方向的位移只保留一个方向
    if (!mIsAllowHorizontal) {
      delta = delta_y;
    }

    delta = KaraConstant.unscale(delta);

    mPlayer.setKaraPlayTimeByOffset(delta);

    // 保存这一次的坐标数据
    mLastX = mTouchData.end_x0;
    mLastY = mTouchData.end_y0;
  }

  @Override
  public void onMTouchCancel(boolean canClick) {
    // 更新 player 的底层数据，同步数据的 KaraPlayTick
    mPlayer.syncPlayerTime();
  }

  @Override
  public void onMTouchReadyScale() { // 2个手指向下

  }

  @Override
  public void onMTouchScale() { // 2个手指且移动一定距离

  }
}
