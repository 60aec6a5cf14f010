/*
 * Relays location provider events to every callback in its LocationHelper's listener list, and
 * does nothing while that list is null. A new fix is passed with the flag false. A disabled
 * provider is reported as a null location with false. An enabled provider sends that provider's
 * last known location with true. Status changes are ignored.
 */
package com.quavovo.hsing.utils;

import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;

import java.util.Iterator;

class LocationForwarder implements LocationListener {
    final LocationHelper owner;

    LocationForwarder(LocationHelper locationHelper) {
        owner = locationHelper;
    }

    @Override
    public void onLocationChanged(Location location) {
        if(owner.listeners != null) {
            Iterator iterator = owner.listeners.iterator();

            while(iterator.hasNext()) {
                LocationHelper.LocationCallback listener = (LocationHelper.LocationCallback)iterator.next();
                listener.onLocation(location, false);
            }
        }

    }

    @Override
    public void onProviderDisabled(String provider) {
        if(owner.listeners != null) {
            Iterator iterator = owner.listeners.iterator();

            while(iterator.hasNext()) {
                LocationHelper.LocationCallback listener = (LocationHelper.LocationCallback)iterator.next();
                // Callbacks must accept a null location, which stands for the disabled provider
                // here.
                listener.onLocation((Location)null, false);
            }
        }

    }

    @Override
    public void onProviderEnabled(String provider) {
        // This lookup runs before the null check, so it happens even when nobody is listening. It
        // may return null when the provider has no cached fix, and that null is then passed to
        // every callback with true.
        Location location = owner.locationManager.getLastKnownLocation(provider);
        if(owner.listeners != null) {
            Iterator iterator = owner.listeners.iterator();

            while(iterator.hasNext()) {
                LocationHelper.LocationCallback listener = (LocationHelper.LocationCallback)iterator.next();
                listener.onLocation(location, true);
            }
        }

    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }
}
