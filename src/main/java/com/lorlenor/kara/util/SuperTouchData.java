/*
 * Mutable holder shared between SuperTouch and its delegate. Index 0 is the first finger and index
 * 1 the second; start holds the press position and end the latest move. It also holds the click
 * timing fields.
 */
package com.lorlenor.kara.util;

/**************************************************
 * Description: 双指缩放
 **************************************************/
public class SuperTouchData {
  // 捕获仓库
  public float start_x0, end_x0;
  public float start_y0, end_y0;

  public float start_x1, end_x1;
  public float start_y1, end_y1;

  public boolean isTouch;

  /**
   * Set from System.nanoTime(); -1 means no timed press.
   */
  public long startClickTime = -1; // 敲击开始时间
  public int moveTimes = 0; // 滑动点的个数
}
