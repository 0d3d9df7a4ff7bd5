// Stand-in for AMap's location fix (the maker's location service, not served): a device fix,
// with error code 0, or an error code alone.
package com.amap.api.location;

import android.location.Location;

public class AMapLocation extends Location {

    public static final int LOCATION_SUCCESS = 0;
    public static final int ERROR_CODE_FAILURE_LOCATION_PERMISSION = 12;

    private final int mErrorCode;

    public AMapLocation(Location location) {
        super(location);
        mErrorCode = LOCATION_SUCCESS;
    }

    public AMapLocation(int errorCode) {
        super("amap");
        mErrorCode = errorCode;
    }

    public int getErrorCode() {
        return mErrorCode;
    }
}
