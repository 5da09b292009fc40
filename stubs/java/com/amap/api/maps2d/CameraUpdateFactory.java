/** Stand-in for the AMap 2D map SDK's CameraUpdateFactory. */
package com.amap.api.maps2d;

public final class CameraUpdateFactory {
    private CameraUpdateFactory() {
    }

    public static CameraUpdate zoomTo(float zoom) {
        return new CameraUpdate(zoom, null);
    }
}
