/*
 * A process-wide holder that asks the platform LocationManager for a position and passes results
 * to registered LocationCallback listeners. requestLocation reports error 0 when there is no
 * network. It reports error 1 when both providers are off, cannot be queried, or permission is
 * denied. Otherwise it delivers any last known fix at once with local true, and registers hourly
 * updates on the chosen provider through a LocationForwarder. stopLocationUpdates unregisters that
 * listener. addListener and removeListener keep the callback list free of duplicates.
 */
package com.quavovo.hsing.utils;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.text.TextUtils;

import com.quavovo.hsing.utils.http.NetworkUtils;

import java.util.ArrayList;

public class LocationHelper {

    private static LocationHelper instance;

    public interface LocationCallback {
        void onLocation(Location location, boolean local);
        void onError(int error);
    }

    LocationManager locationManager = null;

    private LocationListener locationListener = null;

    private String provider = null;

    ArrayList<LocationCallback> listeners = null;

    public static LocationHelper getInstance(Context context) {

        // Only the first call's context is used to obtain the LocationManager; the context passed
        // on later calls is ignored.
        if (LocationHelper.instance == null) {
            synchronized (LocationHelper.class) {
                if (LocationHelper.instance == null) {
                    synchronized (LocationHelper.class) {
                        LocationHelper.instance = new LocationHelper(context);
                    }
                }
            }
        }
        return LocationHelper.instance;
    }


    private LocationHelper(Context context) {
        LogUtil.info("location=======","LocationUtil 構造方法");
        listeners = new ArrayList<>();
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        locationListener = new LocationForwarder(this);
    }

    /**
     * 定位 , 定位结果通过 LocationCallback 回调
     */
    public void requestLocation() {

        if (!NetworkUtils.isNetworkAvailable()) {
            for (LocationCallback listener : listeners) {
                listener.onError(0);
            }
            return;
        }

        boolean hasGps = false;
        boolean hasNetwork = false;

        // If either query throws, both flags can stay false, which is then reported as error 1.
        try {
            hasGps = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
            hasNetwork = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (!hasGps && !hasNetwork) {//gps 和 network 都被禁用時
            for (LocationCallback listener : listeners) {
                listener.onError(1);
            }
        } else {
            Location loc = null;
            try {
                if (hasGps && !hasNetwork) {
                    loc = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
                    provider = LocationManager.GPS_PROVIDER;
                } else if (!hasGps && hasNetwork) {
                    loc =  locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                    provider = LocationManager.NETWORK_PROVIDER;
                } else if (hasGps && hasNetwork) {
                    loc = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                    provider = LocationManager.NETWORK_PROVIDER;
                }

                // provider keeps its value from earlier calls. Updates are requested at most every
                // 3,600,000 ms (one hour) or after 100 m of movement.
                if (!TextUtils.isEmpty(provider)) {
                    locationManager.requestLocationUpdates(provider, 1000 * 60 * 60, 100, locationListener);
                }

                // With no cached fix, listeners are not called here, and no error is reported
                // either.
                if (loc == null) {
                    return;
                }
            } catch (SecurityException ex) {
                for (LocationCallback listener : listeners) {
                    listener.onError(1);
                }
                return;
            }
            if (listeners != null) {
                for (LocationCallback listener : listeners) {
                    listener.onLocation(loc, true);
                }
            }
        }
    }


    public void stopLocationUpdates(){
        if(locationManager!=null){
            locationManager.removeUpdates(locationListener);
        }
    }



    /**
     * 刪除 定位事件監聽
     */
    public void removeListener(LocationCallback listener) {
        if (listeners != null) {
            listeners.remove(listener);
        }
    }

    /**
     * 增加 定位事件監聽
     */
    public void addListener(LocationCallback listener) {
        // An already registered listener, compared with equals, is not added a second time.
        if (listeners != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

}
