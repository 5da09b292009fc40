/**
 * Stand-in for the AMap 2D map SDK's AMap, without map tiles or network: keeps the camera (centre and zoom),
 * the markers (drawn as icons on the MapView, a tap goes to the OnMarkerClickListener) and the listeners.
 * Enabling "my location" activates the LocationSource; its first fix becomes the camera centre. Camera changes
 * and the loaded event are reported on the main looper.
 */
package com.amap.api.maps2d;

import android.location.Location;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.amap.api.maps2d.model.CameraPosition;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.amap.api.maps2d.model.MyLocationStyle;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the camera, markers and listeners in memory and drives the marker icons on its MapView; a
 * camera move clamps zoom to 3..19 and posts onCameraChange and onCameraChangeFinish together with
 * the same final position.
 */
public class AMap {

    public interface InfoWindowAdapter {
        View getInfoWindow(Marker marker);

        View getInfoContents(Marker marker);
    }

    public interface OnCameraChangeListener {
        void onCameraChange(CameraPosition position);

        void onCameraChangeFinish(CameraPosition position);
    }

    public interface OnInfoWindowClickListener {
        void onInfoWindowClick(Marker marker);
    }

    public interface OnMapLoadedListener {
        void onMapLoaded();
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    /** AMap's default centre (Beijing) and zoom. */
    private static final LatLng DEFAULT_TARGET = new LatLng(39.908692, 116.397477);
    private static final float DEFAULT_ZOOM = 10f;

    private final MapView mMapView;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final UiSettings mUiSettings = new UiSettings();
    private final List<Marker> mMarkers = new ArrayList<Marker>();
    private LatLng mTarget = DEFAULT_TARGET;
    private float mZoom = DEFAULT_ZOOM;
    private int mNextMarkerId;
    private LocationSource mLocationSource;
    private boolean mLocationActive;
    private boolean mMyLocationEnabled;
    private Location mMyLocation;
    private MyLocationStyle mMyLocationStyle;
    private OnCameraChangeListener mCameraChangeListener;
    private OnMapLoadedListener mMapLoadedListener;
    private OnMarkerClickListener mMarkerClickListener;
    private OnInfoWindowClickListener mInfoWindowClickListener;
    private InfoWindowAdapter mInfoWindowAdapter;
    private boolean mLoaded;

    AMap(MapView mapView) {
        mMapView = mapView;
    }

    public UiSettings getUiSettings() {
        return mUiSettings;
    }

    public Projection getProjection() {
        return new Projection(mTarget, mZoom, mMapView.getWidth(), mMapView.getHeight());
    }

    public CameraPosition getCameraPosition() {
        return new CameraPosition(mTarget, mZoom, 0f, 0f);
    }

    public void moveCamera(CameraUpdate update) {
        if (update.zoom != null) {
            mZoom = Math.max(3f, Math.min(19f, update.zoom));
        }
        if (update.target != null) {
            mTarget = update.target;
        }
        cameraChanged();
    }

    private void cameraChanged() {
        mMapView.layoutMarkers();
        final CameraPosition position = getCameraPosition();
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mCameraChangeListener != null) {
                    mCameraChangeListener.onCameraChange(position);
                    mCameraChangeListener.onCameraChangeFinish(position);
                }
            }
        });
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker("Marker" + (++mNextMarkerId), options);
        mMarkers.add(marker);
        mMapView.addMarkerView(marker);
        return marker;
    }

    public void clear() {
        mMarkers.clear();
        mMapView.removeMarkerViews();
    }

    List<Marker> getMarkers() {
        return mMarkers;
    }

    /**
     * The listener's result is ignored and no info window is ever shown here, whereas the SDK
     * shows the marker's info window when the listener returns false.
     */
    void onMarkerTapped(Marker marker) {
        if (mMarkerClickListener != null) {
            mMarkerClickListener.onMarkerClick(marker);
        }
    }

    /**
     * Stored but never drawn in this stub, unlike the SDK's map, which shows a my-location
     * indicator.
     */
    public void setMyLocationStyle(MyLocationStyle style) {
        mMyLocationStyle = style;
    }

    public void setLocationSource(LocationSource source) {
        if (mLocationActive && mLocationSource != null) {
            mLocationSource.deactivate();
            mLocationActive = false;
        }
        mLocationSource = source;
        if (mMyLocationEnabled) {
            activateLocation();
        }
    }

    public void setMyLocationEnabled(boolean enabled) {
        mMyLocationEnabled = enabled;
        if (enabled) {
            activateLocation();
        } else if (mLocationActive && mLocationSource != null) {
            mLocationActive = false;
            mLocationSource.deactivate();
        }
    }

    private void activateLocation() {
        if (mLocationSource == null || mLocationActive) {
            return;
        }
        mLocationActive = true;
        mLocationSource.activate(new LocationSource.OnLocationChangedListener() {
            @Override
            public void onLocationChanged(Location location) {
                if (location == null) {
                    return;
                }
                boolean first = mMyLocation == null;
                mMyLocation = location;
                if (first) {
                    mTarget = new LatLng(location.getLatitude(), location.getLongitude());
                    cameraChanged();
                }
            }
        });
    }

    /** The last position the location source gave, or null. */
    public Location getMyLocation() {
        return mMyLocation;
    }

    void onDestroy() {
        mHandler.removeCallbacksAndMessages(null);
        if (mLocationActive && mLocationSource != null) {
            mLocationActive = false;
            mLocationSource.deactivate();
        }
    }

    void onLaidOut() {
        mMapView.layoutMarkers();
        if (!mLoaded) {
            mLoaded = true;
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (mMapLoadedListener != null) {
                        mMapLoadedListener.onMapLoaded();
                    }
                }
            });
        }
    }

    public void setOnCameraChangeListener(OnCameraChangeListener listener) {
        mCameraChangeListener = listener;
    }

    public void setOnMapLoadedListener(OnMapLoadedListener listener) {
        mMapLoadedListener = listener;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        mMarkerClickListener = listener;
    }

    public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
        mInfoWindowClickListener = listener;
    }

    public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
        mInfoWindowAdapter = adapter;
    }
}
