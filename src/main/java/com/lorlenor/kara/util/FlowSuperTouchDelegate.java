/*
 * Touch delegate that also hands SuperTouch the data object it fills before each callback.
 */
package com.lorlenor.kara.util;

import com.lorlenor.view.sheet.MTouchDelegate;

/**************************************************
 * Description: 操作 SuperTouchData
 **************************************************/
public interface FlowSuperTouchDelegate extends MTouchDelegate {

  public SuperTouchData getTouchData();
}
