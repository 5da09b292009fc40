/*
 * Passes a stored BannerData to BannerImageEventHandler.handleBannerJump when navigate runs.
 * setParameter must come first: with no data navigate does nothing, and the last data set is
 * reused on later calls.
 */
package com.evtania.dynamicmode.newlesson.util.navigator;

import android.app.Activity;

import com.evtania.entity.BannerData;
import com.evtania.util.BannerImageEventHandler;

public class ToBannerEventNavigator implements ParameterNavigator<BannerData> {
    private Activity activity;
    private BannerData data;

    public ToBannerEventNavigator(Activity activity) {
        this.activity = activity;
    }

    @Override
    public ParameterNavigator setParameter(BannerData bannerData) {
        this.data = bannerData;
        return this;
    }

    @Override
    public void navigate() {
        if (data != null) {
            BannerImageEventHandler.handleBannerJump(activity, data);
        }
    }
}
