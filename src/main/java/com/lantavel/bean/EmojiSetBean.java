package com.lantavel.bean;

import com.rockerhieu.emojicon.emoji.Emojicon;

import java.util.List;

/**
 * One set (one tab) of the emoji keyboard: its name, the icon its tab shows and its emojis.
 */
public class EmojiSetBean {

    private String name;
    /** Text shown on the set's tab when it has no icon drawable, usually one emoji. */
    private String iconText;
    /** Drawable resource of the set's tab icon, 0 for none. */
    private int iconResId;
    private List<Emojicon> emoticonList;

    public EmojiSetBean(String name, String iconText, int iconResId, List<Emojicon> emoticonList) {
        this.name = name;
        this.iconText = iconText;
        this.iconResId = iconResId;
        this.emoticonList = emoticonList;
    }

    public String getIconText() {
        return iconText;
    }

    public int getIconResId() {
        return iconResId;
    }

    public List<Emojicon> getEmoticonList() {
        return emoticonList;
    }

    public void setEmojiconList(List<Emojicon> emoticonList) {
        this.emoticonList = emoticonList;
    }
}
