/*
 * Supplies an array of title names and the BSFragment for a given position.
 */
package com.evtania.listener;

import com.evtania.ui.base.BSFragment;

public interface OnGetTitleNames {
    CharSequence[] getTitleNames();
    BSFragment getFragment(int position);
}
