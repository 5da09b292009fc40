package com.lantavel.view;

import com.rockerhieu.emojicon.emoji.Emojicon;

/**
 * Listener interfaces of the emoji keyboard views.
 */
public interface EmojiListeners {

    /**
     * Told about the emoji cells of the pages: a click on one, one being shown, and the pager
     * moving to another set.
     */
    interface ItemController {
        void onItemClick(Emojicon emojicon);

        void onItemDisplay(Emojicon emojicon);

        /** @param position index of the set now shown */
        void onPageChangeTo(int position);
    }
}
