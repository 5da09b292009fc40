/*
 * Translates MotionEvents into FlowSuperTouchDelegate callbacks. It writes positions into the
 * delegate's SuperTouchData and then calls ready-drag, drag, ready-scale, scale or cancel. With
 * mIsScaleEnabled false, as by default, every down and move is handled as a one-finger drag on
 * pointer 0. A click is judged at the last finger's lift from the press time and move count
 * recorded on the way down.
 */
package com.lorlenor.kara.util;

import android.view.MotionEvent;

import com.evtania.util.Logger;

import lib.tan8.util.TanDebug;

/**************************************************
 * Description: 移动算法
 **************************************************/
public class SuperTouch {

  private String tag = SuperTouch.class.getSimpleName();

  // 核心变量
  public FlowSuperTouchDelegate delegate;
  private boolean isLog = false;
  /**
   * With isLog false, debug logging stays off even in debug builds.
   */
  private boolean isShow = TanDebug.mIsDebug && isLog;

  // 默认功能控制
  private boolean mIsScaleEnabled = false; // 默认不支持双指缩放
  private boolean mIsDragHorizontalEQVertical = true;

  public SuperTouch(FlowSuperTouchDelegate delegate) {
    this.delegate = delegate;
  }

  public void touch(MotionEvent ev) {

    SuperTouchData touchData = delegate.getTouchData();

    // 取出当前的动作，使用 getActionMasked() 只匹配动作
    int action = ev.getActionMasked();
    int count = ev.getPointerCount();
    int id = ev.getActionIndex();

    switch (action) {
      case MotionEvent.ACTION_DOWN:
      case MotionEvent.ACTION_POINTER_DOWN: {

        if (isShow) {
          Logger.debug(tag, "down " + id + ":" + count);
        }
        touchData.isTouch = true;

        // -1 marks the press as untimed; handleDragDown overwrites it for drags, so a two-finger
        // press can never count as a click.
        touchData.startClickTime = -1;

        if (mIsScaleEnabled) {
          if (count == 1) {
            handleDragDown(ev, touchData);
          } else {
            // 双指按下保存点
            touchData.start_x0 = ev.getX(0);
            touchData.start_y0 = ev.getY(0);
            touchData.start_x1 = ev.getX(1);
            touchData.start_y1 = ev.getY(1);

            delegate.onMTouchReadyScale();
          }
        } else {
          handleDragDown(ev, touchData);
        }
        break;
      }
      case MotionEvent.ACTION_UP:
      case MotionEvent.ACTION_POINTER_UP: {
        if (isShow) {
          Logger.debug(tag, "up " + id + ":" + count);
        }

        // The pointer count still includes the finger being lifted, so 1 means the last finger is
        // leaving.
        if (count == 1) {

          // 按下时间短且移动次数少时视为点击
          boolean canClick = touchData.startClickTime > 0 && System.nanoTime() - touchData.startClickTime < 800000000 && touchData.moveTimes < 5;

          delegate.onMTouchCancel(canClick);
        } else {
          // 前两个手指之一抬起时重设起点
          if (id < 2) {

            if (id == 0) {
              touchData.start_x0 = ev.getX(1);
              touchData.start_y0 = ev.getY(1);
            } else if (id == 1) {
              touchData.start_x0 = ev.getX(0);
              touchData.start_y0 = ev.getY(0);
            }

            if (count == 2) {
              delegate.onMTouchReadyDrag();
            } else {
              touchData.start_x1 = ev.getX(2);
              touchData.start_y1 = ev.getY(2);
              delegate.onMTouchReadyScale();
            }
          }
        }
        break;
      }
      case MotionEvent.ACTION_MOVE: { // 千变万化的位置

        if (isShow) {
          Logger.debug(tag, "move " + id + ":" + count);
        }
        if (mIsScaleEnabled) {
          if (count == 1) {
            handleDragMove(ev, touchData);
          } else {
            touchData.end_x0 = ev.getX(0);
            touchData.end_y0 = ev.getY(0);
            touchData.end_x1 = ev.getX(1);
            touchData.end_y1 = ev.getY(1);

            delegate.onMTouchScale();
          }

        } else {
          handleDragMove(ev, touchData);
        }
        break;
      }

      case MotionEvent.ACTION_CANCEL: {

        if (isShow) {
          Logger.debug(tag, "cancel");
        }

        touchData.isTouch = false;
        // Passes false as canClick, so a cancelled gesture is never a click.
        delegate.onMTouchCancel(touchData.isTouch);

        break;
      }
    }
  }


  private void handleDragMove(MotionEvent ev, SuperTouchData touchData) {
    // moveTimes feeds the click test at lift.
    touchData.moveTimes++;
    touchData.end_x0 = ev.getX(0);
    touchData.end_y0 = ev.getY(0);
    delegate.onMTouchDrag();
  }

  private void handleDragDown(MotionEvent ev, SuperTouchData touchData) {
    // 初始化滑动的时间和次数
    touchData.startClickTime = System.nanoTime();
    touchData.moveTimes = 0;

    // 单指按下保存点
    touchData.start_x0 = ev.getX(0);
    touchData.start_y0 = ev.getY(0);

    delegate.onMTouchReadyDrag();
  }
}
