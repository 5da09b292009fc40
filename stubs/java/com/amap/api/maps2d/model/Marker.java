/** Stand-in for the AMap 2D map SDK's Marker: an icon placed on the map at a position. */
package com.amap.api.maps2d.model;

import java.util.ArrayList;

public final class Marker {
    private final String mId;
    private final LatLng mPosition;
    private final BitmapDescriptor mIcon;

    public Marker(String id, MarkerOptions options) {
        mId = id;
        mPosition = options.getPosition();
        mIcon = options.getIcon();
    }

    public String getId() {
        return mId;
    }

    public LatLng getPosition() {
        return mPosition;
    }

    public ArrayList<BitmapDescriptor> getIcons() {
        ArrayList<BitmapDescriptor> icons = new ArrayList<BitmapDescriptor>();
        if (mIcon != null) {
            icons.add(mIcon);
        }
        return icons;
    }

    /** Frames between icon changes of an animated marker; a still marker has 20. */
    public int getPeriod() {
        return 20;
    }
}
