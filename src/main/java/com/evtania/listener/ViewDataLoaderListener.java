package com.evtania.listener;

import lib.tan8.view.XListView;

/**
 * Adds event matching and load requests on top of XListView's own listener callbacks.
 */
public interface ViewDataLoaderListener<K, V> extends XListView.IXListViewListener {

    /**
     * Offers the loader a url to load from; returns true when the loader takes it over.
     */
    boolean matches(String event);

    void onLoadRequest(int key);

}
