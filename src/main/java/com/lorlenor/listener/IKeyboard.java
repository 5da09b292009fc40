/*
 * Keyboard contract that extends GetRLPositionListener with one colouring method.
 */
package com.lorlenor.listener;

import com.lorlenor.kara.listener.GetRLPositionListener;

public interface IKeyboard extends GetRLPositionListener {
    void redyColor(int type, int position, int type2);
}
