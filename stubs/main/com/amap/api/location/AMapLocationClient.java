// Stand-in for AMap's location client (the maker's location service, not served): hands on to the
// device's LocationManager (GPS provider) and reports each fix on the main thread.
package com.amap.api.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

public class AMapLocationClient {

    private final LocationManager mLocationManager;
    private AMapLocationListener mListener;
    private AMapLocationClientOption mOption = new AMapLocationClientOption();
    private boolean mStarted;

    private final LocationListener mDeviceListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            if (mOption.onceLocation) {
                stopLocation();
            }
            if (mListener != null) {
                mListener.onLocationChanged(new AMapLocation(location));
            }
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    };

    public AMapLocationClient(Context context) {
        mLocationManager = (LocationManager) context.getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
    }

    public void setLocationListener(AMapLocationListener listener) {
        mListener = listener;
    }

    public void setLocationOption(AMapLocationClientOption option) {
        mOption = option;
    }

    public void startLocation() {
        try {
            // Only the GPS provider is asked here, whatever mode was set; the AMap SDK in its
            // high-accuracy mode also uses network positioning.
            mLocationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, mOption.interval, 0,
                    mDeviceListener, Looper.getMainLooper());
            mStarted = true;
        } catch (SecurityException e) {
            if (mListener != null) {
                mListener.onLocationChanged(new AMapLocation(AMapLocation.ERROR_CODE_FAILURE_LOCATION_PERMISSION));
            }
        }
    }

    public void stopLocation() {
        mLocationManager.removeUpdates(mDeviceListener);
        mStarted = false;
    }

    public boolean isStarted() {
        return mStarted;
    }

    public void onDestroy() {
        stopLocation();
        mListener = null;
    }
}
