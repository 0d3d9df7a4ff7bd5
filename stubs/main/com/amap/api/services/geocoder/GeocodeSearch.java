// Stand-in for AMap's geocoding search (the maker's geocoding server, not served): hands the
// address on to the device's Geocoder off the main thread and reports on the main thread, with
// code 0 for an answer and 27 when the geocoder fails.
package com.amap.api.services.geocoder;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.LatLonPoint;

import java.util.ArrayList;
import java.util.List;

public class GeocodeSearch {

    private final Context mContext;
    private OnGeocodeSearchListener mListener;

    public GeocodeSearch(Context context) {
        mContext = context.getApplicationContext();
    }

    public void setOnGeocodeSearchListener(OnGeocodeSearchListener listener) {
        mListener = listener;
    }

    public void getFromLocationNameAsyn(final GeocodeQuery query) {
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                List<GeocodeAddress> found = new ArrayList<GeocodeAddress>();
                int code = 0;
                try {
                    List<Address> addresses = new Geocoder(mContext).getFromLocationName(query.getLocationName(), 5);
                    if (addresses != null) {
                        for (Address a : addresses) {
                            found.add(new GeocodeAddress(new LatLonPoint(a.getLatitude(), a.getLongitude())));
                        }
                    }
                } catch (Exception e) {
                    code = 27;
                }
                final GeocodeResult result = new GeocodeResult(found);
                final int resultCode = code;
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        if (mListener != null) {
                            mListener.onGeocodeSearched(result, resultCode);
                        }
                    }
                });
            }
        }).start();
    }

    public interface OnGeocodeSearchListener {

        void onGeocodeSearched(GeocodeResult result, int resultCode);

        void onRegeocodeSearched(RegeocodeResult result, int resultCode);
    }
}
