/**
 * Stand-in for the AMap location SDK's AMapLocationClient, with no positioning service or network: started,
 * it reports (on the main looper) the location set in the system properties {@code tan.location.lat} and
 * {@code tan.location.lng} (decimal degrees), or, when they are not set, a failure with error code 13.
 */
package com.amap.api.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class AMapLocationClient {
    public static final String PROPERTY_LATITUDE = "tan.location.lat";
    public static final String PROPERTY_LONGITUDE = "tan.location.lng";

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private AMapLocationListener mListener;
    private AMapLocationClientOption mOption;
    private boolean mStarted;

    private final Runnable mReport = new Runnable() {
        @Override
        public void run() {
            if (mStarted && mListener != null) {
                mListener.onLocationChanged(currentLocation());
            }
        }
    };

    public AMapLocationClient(Context context) {
    }

    public void setLocationListener(AMapLocationListener listener) {
        mListener = listener;
    }

    public void setLocationOption(AMapLocationClientOption option) {
        mOption = option;
    }

    public void startLocation() {
        mStarted = true;
        mHandler.removeCallbacks(mReport);
        mHandler.post(mReport);
    }

    public void stopLocation() {
        mStarted = false;
        mHandler.removeCallbacks(mReport);
    }

    public void onDestroy() {
        stopLocation();
        mListener = null;
    }

    /** The configured location, or a failed result when none is configured. */
    static AMapLocation currentLocation() {
        AMapLocation location = new AMapLocation("tan.location");
        Double lat = parse(System.getProperty(PROPERTY_LATITUDE));
        Double lng = parse(System.getProperty(PROPERTY_LONGITUDE));
        if (lat != null && lng != null) {
            location.setLatitude(lat);
            location.setLongitude(lng);
            location.setTime(System.currentTimeMillis());
            location.setErrorCode(AMapLocation.LOCATION_SUCCESS);
            location.setErrorInfo("success");
            location.setLocationDetail("from system properties");
        } else {
            location.setErrorCode(AMapLocation.ERROR_CODE_FAILURE_LOCATION);
            location.setErrorInfo("no location available (set " + PROPERTY_LATITUDE + " and " + PROPERTY_LONGITUDE + ")");
        }
        return location;
    }

    private static Double parse(String value) {
        if (value == null) {
            return null;
        }
        try {
            double d = Double.parseDouble(value.trim());
            return Double.isNaN(d) ? null : d;
        } catch (NumberFormatException e) {
            return null;
        }
    }
}
