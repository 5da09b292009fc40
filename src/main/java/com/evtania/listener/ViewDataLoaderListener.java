package com.evtania.listener;

import lib.tan8.view.XListView;

/**
 * Adds event matching and load requests on top of XListView's own listener callbacks.
 */
public interface ViewDataLoaderListener<K, V> extends XListView.IXListViewListener {

    /**
     * Returns true when this loader should handle the named event.
     */
    boolean matches(String event);

    void onLoadRequest(int i);

}
