/*
 * Screen contract that can reload, hide its loading state and add child views.
 */
package com.evtania.dynamicmode.newlesson.view;

import android.view.View;

import com.evtania.dynamicmode.newlesson.base.MvpView;

public interface DynamicModeView extends MvpView {
    void reload();

    void hideLoading();

    void addView(View view);
}
