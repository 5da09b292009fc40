/*
 * Passes a MusicDiscussEnitity to implementers through the single onPostSuccess callback.
 */
package com.evtania.listener;

import com.evtania.entity.MusicDiscussEnitity;

public interface OnPostSuccessListener {
    void onPostSuccess(MusicDiscussEnitity discussEnitity);
}
