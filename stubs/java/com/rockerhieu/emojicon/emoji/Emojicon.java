/**
 * Stand-in for the Emojicon library's Emojicon (com.rockerhieu.emojicon, the app's fork): one emoji of the
 * keyboard with its text and a type (0 an emoji, 1 the delete key, 2 an inert cell), plus the built-in emoji
 * sets. Short names: a()=emoji text, c()/a(long)=type, b()=build the sets, d()=each set's tab text,
 * f()=each set's tab icon resource (0: none, the tab shows its text), e()=the emojis of each set. Set 0 is the
 * "recent" set and has no emojis of its own.
 */
package com.rockerhieu.emojicon.emoji;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Emojicon implements Serializable {
    private static final long serialVersionUID = 1L;

    public static final long TYPE_EMOJI = 0L;
    public static final long TYPE_DELETE = 1L;
    public static final long TYPE_EMPTY = 2L;

    /** Tab text of each set, then its code point ranges (first, last inclusive). */
    private static final String[] SET_ICONS = {
            new String(Character.toChars(0x1F552)),
            new String(Character.toChars(0x1F604)),
            new String(Character.toChars(0x1F43B)),
            new String(Character.toChars(0x1F514)),
            new String(Character.toChars(0x1F697)),
            new String(Character.toChars(0x1F523)),
    };
    private static final int[][] SET_RANGES = {
            {},
            {0x1F600, 0x1F64F},
            {0x1F400, 0x1F43C, 0x1F330, 0x1F344, 0x1F345, 0x1F37F},
            {0x1F380, 0x1F393, 0x1F3A0, 0x1F3CA, 0x1F4A1, 0x1F4B8, 0x1F4F7, 0x1F4FC},
            {0x1F680, 0x1F6C5, 0x1F3E0, 0x1F3F0},
            {0x2764, 0x2764, 0x1F493, 0x1F49F, 0x1F51F, 0x1F53D, 0x1F550, 0x1F567},
    };

    private static String[] sIcons;
    private static int[] sIconRes;
    private static Emojicon[][] sSets;

    private final String mEmoji;
    private long mType;

    public Emojicon(String emoji) {
        mEmoji = emoji;
    }

    /** The emoji's text. */
    public String a() {
        return mEmoji;
    }

    /** The type: 0 an emoji, 1 the delete key, 2 an inert cell. */
    public long c() {
        return mType;
    }

    public void a(long type) {
        mType = type;
    }

    /** Builds the emoji sets once. */
    public static synchronized void b() {
        if (sSets != null) {
            return;
        }
        int count = SET_ICONS.length;
        String[] icons = new String[count];
        int[] iconRes = new int[count];
        Emojicon[][] sets = new Emojicon[count][];
        for (int i = 0; i < count; i++) {
            icons[i] = SET_ICONS[i];
            List<Emojicon> list = new ArrayList<Emojicon>();
            int[] ranges = SET_RANGES[i];
            for (int r = 0; r + 1 < ranges.length; r += 2) {
                for (int cp = ranges[r]; cp <= ranges[r + 1]; cp++) {
                    list.add(new Emojicon(new String(Character.toChars(cp))));
                }
            }
            sets[i] = list.toArray(new Emojicon[list.size()]);
        }
        sIcons = icons;
        sIconRes = iconRes;
        sSets = sets;
    }

    public static String[] d() {
        b();
        return sIcons;
    }

    public static int[] f() {
        b();
        return sIconRes;
    }

    public static Emojicon[][] e() {
        b();
        return sSets;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof Emojicon)) {
            return false;
        }
        Emojicon other = (Emojicon) o;
        return mType == other.mType && (mEmoji == null ? other.mEmoji == null : mEmoji.equals(other.mEmoji));
    }

    @Override
    public int hashCode() {
        return (mEmoji == null ? 0 : mEmoji.hashCode()) * 31 + (int) mType;
    }
}
