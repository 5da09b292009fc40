/** Stand-in for the AMap 2D map SDK's UiSettings: which map controls are shown (kept, not drawn). */
package com.amap.api.maps2d;

public final class UiSettings {
    private boolean mMyLocationButtonEnabled;
    private boolean mScaleControlsEnabled;
    private boolean mCompassEnabled;

    public void setMyLocationButtonEnabled(boolean enabled) {
        mMyLocationButtonEnabled = enabled;
    }

    public void setScaleControlsEnabled(boolean enabled) {
        mScaleControlsEnabled = enabled;
    }

    public void setCompassEnabled(boolean enabled) {
        mCompassEnabled = enabled;
    }

    public boolean isMyLocationButtonEnabled() {
        return mMyLocationButtonEnabled;
    }

    public boolean isScaleControlsEnabled() {
        return mScaleControlsEnabled;
    }

    public boolean isCompassEnabled() {
        return mCompassEnabled;
    }
}
