/**
 * Stand-in for the AMap 2D map SDK's MapView: a plain FrameLayout (no map tiles, no network) that owns an
 * {@link AMap} and shows its markers as icons at their projected positions.
 */
package com.amap.api.maps2d;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.amap.api.maps2d.model.Marker;

/**
 * Creates its AMap in the constructor and adds one marker-tagged ImageView per marker, moved again
 * on each resize or camera change; with no tiles, the map is a plain beige background.
 */
public class MapView extends FrameLayout {
    private final AMap mMap;

    public MapView(Context context) {
        this(context, null);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.rgb(0xF2, 0xEF, 0xE9));
        mMap = new AMap(this);
    }

    public AMap getMap() {
        return mMap;
    }

    /**
     * Empty in this stub, as are onResume, onPause and onSaveInstanceState; the SDK's MapView
     * creates its map in onCreate, which this stub does in the constructor.
     */
    public void onCreate(Bundle savedInstanceState) {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onSaveInstanceState(Bundle outState) {
    }

    public void onDestroy() {
        mMap.onDestroy();
        removeMarkerViews();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (w > 0 && h > 0) {
            mMap.onLaidOut();
        }
    }

    void addMarkerView(final Marker marker) {
        ImageView icon = new ImageView(getContext());
        icon.setTag(marker);
        if (!marker.getIcons().isEmpty()) {
            marker.getIcons().get(0).applyTo(icon);
        }
        icon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mMap.onMarkerTapped(marker);
            }
        });
        addView(icon, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        placeMarkerView(icon, marker);
    }

    void removeMarkerViews() {
        for (int i = getChildCount() - 1; i >= 0; i--) {
            if (getChildAt(i).getTag() instanceof Marker) {
                removeViewAt(i);
            }
        }
    }

    void layoutMarkers() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getTag() instanceof Marker) {
                placeMarkerView(child, (Marker) child.getTag());
            }
        }
    }

    /** Puts the icon's bottom centre on the marker's position. */
    private void placeMarkerView(View icon, Marker marker) {
        if (marker.getPosition() == null) {
            return;
        }
        Point p = mMap.getProjection().toScreenLocation(marker.getPosition());
        icon.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
        icon.setTranslationX(p.x - icon.getMeasuredWidth() / 2f);
        icon.setTranslationY(p.y - icon.getMeasuredHeight());
    }
}
