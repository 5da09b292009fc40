/**
 * Stand-in for the AMap 2D map SDK's Projection: converts between screen pixels of the MapView and map
 * coordinates with the Web Mercator projection (256-pixel tiles) around the camera's centre.
 */
package com.amap.api.maps2d;

import android.graphics.Point;

import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.VisibleRegion;

/**
 * Maps between MapView pixels and coordinates from the camera centre, zoom and view size alone; at
 * zoom 10 the world is 256 × 2^10 = 262144 pixels wide.
 */
public final class Projection {
    private final LatLng mTarget;
    private final float mZoom;
    private final int mWidth;
    private final int mHeight;

    Projection(LatLng target, float zoom, int width, int height) {
        mTarget = target;
        mZoom = zoom;
        mWidth = width;
        mHeight = height;
    }

    private double worldSize() {
        return 256.0 * Math.pow(2, mZoom);
    }

    private double worldX(double lng) {
        return (lng + 180.0) / 360.0 * worldSize();
    }

    private double worldY(double lat) {
        double r = Math.toRadians(lat);
        return (1 - Math.log(Math.tan(r) + 1 / Math.cos(r)) / Math.PI) / 2 * worldSize();
    }

    public LatLng fromScreenLocation(Point point) {
        double x = worldX(mTarget.longitude) + point.x - mWidth / 2.0;
        double y = worldY(mTarget.latitude) + point.y - mHeight / 2.0;
        double lng = x / worldSize() * 360.0 - 180.0;
        double lat = Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * y / worldSize()))));
        return new LatLng(lat, lng);
    }

    public Point toScreenLocation(LatLng latLng) {
        int x = (int) Math.round(worldX(latLng.longitude) - worldX(mTarget.longitude) + mWidth / 2.0);
        int y = (int) Math.round(worldY(latLng.latitude) - worldY(mTarget.latitude) + mHeight / 2.0);
        return new Point(x, y);
    }

    public VisibleRegion getVisibleRegion() {
        return new VisibleRegion(
                fromScreenLocation(new Point(0, mHeight)),
                fromScreenLocation(new Point(mWidth, mHeight)),
                fromScreenLocation(new Point(0, 0)),
                fromScreenLocation(new Point(mWidth, 0)));
    }
}
