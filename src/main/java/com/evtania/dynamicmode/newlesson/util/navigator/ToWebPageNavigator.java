/*
 * Sends a stored BannerData to BannerImageEventHandler.handleBannerJump on navigate. The data
 * stays set between calls, and navigate is a no-op until setParameter supplies a non-null value.
 */
package com.evtania.dynamicmode.newlesson.util.navigator;

import android.app.Activity;

import com.evtania.entity.BannerData;
import com.evtania.util.BannerImageEventHandler;

public class ToWebPageNavigator implements ParameterNavigator<BannerData> {
    private Activity activity;
    private BannerData banner;

    public ToWebPageNavigator(Activity activity) {
        this.activity = activity;
    }

    @Override
    public ParameterNavigator setParameter(BannerData bannerData) {
        this.banner = bannerData;
        return this;
    }

    @Override
    public void navigate() {
        if (banner != null) {
            BannerImageEventHandler.handleBannerJump(activity, banner);
        }
    }
}
