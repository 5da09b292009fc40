/** Stand-in for the AMap 2D map SDK's MyLocationStyle: how the user's own position is drawn. */
package com.amap.api.maps2d.model;

public final class MyLocationStyle {
    private BitmapDescriptor mIcon;
    /**
     * Stored only: unlike AMap's class, this stub has no getters for the fill and stroke settings.
     */
    private int mRadiusFillColor;
    private int mStrokeColor;
    private float mStrokeWidth;

    public MyLocationStyle myLocationIcon(BitmapDescriptor icon) {
        mIcon = icon;
        return this;
    }

    public MyLocationStyle radiusFillColor(int color) {
        mRadiusFillColor = color;
        return this;
    }

    public MyLocationStyle strokeColor(int color) {
        mStrokeColor = color;
        return this;
    }

    public MyLocationStyle strokeWidth(float width) {
        mStrokeWidth = width;
        return this;
    }

    public BitmapDescriptor getMyLocationIcon() {
        return mIcon;
    }
}
