/** Stand-in for the Emojicon library's EmojiconRecents: told of each emoji the user picks. */
package com.rockerhieu.emojicon;

import com.rockerhieu.emojicon.emoji.Emojicon;

public interface EmojiconRecents {
    void addRecentEmoji(Emojicon emojicon);
}
