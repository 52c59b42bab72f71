// Stand-in for the Tencent location SDK's TencentLocationManager: fixes from Android's LocationManager, addresses from its Geocoder.
package com.tencent.map.geolocation;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Registers one Android listener per caller on every usable non-passive provider and
 * reverse-geocodes each fix. A missing address is reported as ERROR_NETWORK with an empty address.
 */
public class TencentLocationManager {
    private static TencentLocationManager instance;

    private final Context context;
    private final Geocoder geocoder;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Map<TencentLocationListener, LocationListener> listeners = new HashMap<>();

    private TencentLocationManager(Context context) {
        this.context = context;
        this.geocoder = new Geocoder(context, Locale.getDefault());
    }

    public static synchronized TencentLocationManager getInstance(Context context) {
        Context app = context.getApplicationContext();
        if (instance == null || instance.context != app) {
            instance = new TencentLocationManager(app);
        }
        return instance;
    }

    public int requestLocationUpdates(TencentLocationRequest request, final TencentLocationListener listener) {
        removeUpdates(listener);
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        LocationListener androidListener = location -> deliver(location, listener);
        Location cached = null;
        for (String provider : manager.getAllProviders()) {
            if (LocationManager.PASSIVE_PROVIDER.equals(provider)) {
                continue;
            }
            try {
                manager.requestLocationUpdates(provider, request.getInterval(), 0, androidListener, Looper.getMainLooper());
                listeners.put(listener, androidListener);
                Location last = manager.getLastKnownLocation(provider);
                if (last != null && (cached == null || last.getTime() > cached.getTime())) {
                    cached = last;
                }
            } catch (SecurityException | IllegalArgumentException e) {
                // this provider cannot be used; the others still may
            }
        }
        if (!listeners.containsKey(listener)) {
            // Returns 1 when no provider accepted the listener, for example when location
            // permission is missing.
            return 1;
        }
        // With isAllowCache, the newest last-known fix across providers is delivered once, posted
        // after this call returns.
        if (request.isAllowCache() && cached != null) {
            final Location fix = cached;
            handler.post(() -> deliver(fix, listener));
        }
        return 0;
    }

    public void removeUpdates(TencentLocationListener listener) {
        LocationListener androidListener = listeners.remove(listener);
        if (androidListener != null) {
            ((LocationManager) context.getSystemService(Context.LOCATION_SERVICE)).removeUpdates(androidListener);
        }
    }

    private void deliver(Location location, TencentLocationListener listener) {
        if (!listeners.containsKey(listener)) {
            return;
        }
        double lat = location.getLatitude();
        double lon = location.getLongitude();
        String address = null;
        String reason;
        try {
            List<Address> found = Geocoder.isPresent() ? geocoder.getFromLocation(lat, lon, 1) : null;
            if (found != null && !found.isEmpty()) {
                address = found.get(0).getAddressLine(0);
            }
            reason = address != null ? "OK" : "no address for this position";
        } catch (Exception e) {
            reason = String.valueOf(e.getMessage());
        }
        int error = address != null ? TencentLocation.ERROR_OK : TencentLocation.ERROR_NETWORK;
        listener.onLocationChanged(new Fix(lat, lon, address == null ? "" : address), error, reason);
    }

    private static class Fix implements TencentLocation {
        private final double latitude;
        private final double longitude;
        private final String address;

        Fix(double latitude, double longitude, String address) {
            this.latitude = latitude;
            this.longitude = longitude;
            this.address = address;
        }

        @Override
        public double getLatitude() {
            return latitude;
        }

        @Override
        public double getLongitude() {
            return longitude;
        }

        @Override
        public String getAddress() {
            return address;
        }
    }
}
