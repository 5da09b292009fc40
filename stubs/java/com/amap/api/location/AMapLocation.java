/**
 * Stand-in for the AMap location SDK's AMapLocation: an android.location.Location with AMap's error code
 * (0 success) and error text.
 */
package com.amap.api.location;

import android.location.Location;

public class AMapLocation extends Location {
    public static final int LOCATION_SUCCESS = 0;
    /** No fix: no location source is available (AMap's code 13). */
    public static final int ERROR_CODE_FAILURE_LOCATION = 13;

    private int mErrorCode;
    private String mErrorInfo = "success";
    private String mLocationDetail = "";

    public AMapLocation(String provider) {
        super(provider);
    }

    public int getErrorCode() {
        return mErrorCode;
    }

    public void setErrorCode(int errorCode) {
        mErrorCode = errorCode;
    }

    public String getErrorInfo() {
        return mErrorInfo;
    }

    public void setErrorInfo(String errorInfo) {
        mErrorInfo = errorInfo;
    }

    public String getLocationDetail() {
        return mLocationDetail;
    }

    public void setLocationDetail(String detail) {
        mLocationDetail = detail;
    }
}
