/*
 * Exposes goPreview to page scripts, which opens the image preview for the owning Activity.
 */
package com.evtania.entity;

import android.app.Activity;
import android.webkit.JavascriptInterface;

import com.evtania.ui.gallery.PreviewImageActivity;

import java.util.ArrayList;

import lib.tan8.util.StringUtil;

/**
 * 自定义带有方法的对象，交给js调用
 */
public class JavaScriptObject {

    private Activity mActivity;
    public JavaScriptObject(Activity activity){
        mActivity  = activity;
    }

    /**
     * @param urls 以逗号分隔的图片地址
     * @param index 初始显示的位置
     */
    @JavascriptInterface
    public void goPreview(String urls, final String index) {
        // split drops trailing empty pieces, so "a.jpg,b.jpg," gives two items. An empty middle
        // piece, as in "a,,b", stays in the list.
        String[] items = urls.split(",");
        final ArrayList<String> list = new ArrayList<String>();
        for (String item : items) {
            list.add(item);
        }
        // WebView calls interface methods on a background thread, so opening the preview is posted
        // to the UI thread.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                PreviewImageActivity.goPreview(mActivity, StringUtil.toInt(index),list , list, false);
            }
        });
    }
}
