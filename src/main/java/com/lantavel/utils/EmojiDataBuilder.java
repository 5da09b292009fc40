/*
 * Builds the emoji set list from the parallel static arrays of Emojicon, creating one EmojiSetBean
 * per index, and keeps the result in a static field so later calls reuse it.
 */
package com.lantavel.utils;

import com.lantavel.bean.EmojiSetBean;
import com.rockerhieu.emojicon.emoji.Emojicon;

import java.util.ArrayList;
import java.util.Arrays;

public class EmojiDataBuilder {
    public static ArrayList<EmojiSetBean> mEmoticonSetBeanList;


    public static ArrayList<EmojiSetBean> getEmojiSetBeanList() {
        Emojicon.b();
        ArrayList<EmojiSetBean> libChatEmoticonGridBeen = new ArrayList<EmojiSetBean>();
        for (int i = 0; i < Emojicon.d().length; i++) {
            EmojiSetBean emoticonSetBean = null;
            // Index 0 gets an empty, growable list; the other indexes wrap the array with
            // Arrays.asList, which is fixed-size.
            if (i == 0) {
                emoticonSetBean = new EmojiSetBean("recent", Emojicon.d()[i], Emojicon.f()[i], new ArrayList<Emojicon>());
            } else {
                emoticonSetBean = new EmojiSetBean("recent", Emojicon.d()[i], Emojicon.f()[i], Arrays.asList(Emojicon.e()[i]));
            }
            libChatEmoticonGridBeen.add(emoticonSetBean);
        }
        return libChatEmoticonGridBeen;
    }

    public static ArrayList<EmojiSetBean> getSimpleBuilder() {
        // Built on the first call and reused after, so changes to the Emojicon arrays later are
        // not seen.
        if (null == mEmoticonSetBeanList) {
            mEmoticonSetBeanList = getEmojiSetBeanList();
        }
        return mEmoticonSetBeanList;
    }
}
