// Stand-in for Google Play services' LocationServices (the Play services app cannot be had here):
// the fused location API hands on to Android's LocationManager (GPS provider), and the settings
// API answers from whether that provider is on.
package com.google.android.gms.location;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.provider.Settings;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

import java.util.IdentityHashMap;
import java.util.Map;

public final class LocationServices {

    private LocationServices() {
    }

    public static final Api API = new Api("LocationServices.API");

    public static final FusedLocationProviderApi FusedLocationApi = new FusedLocation();

    public static final SettingsApi SettingsApi = new LocationSettings();

    private static LocationManager locationManager(GoogleApiClient client) {
        if (client == null) {
            throw new NullPointerException("client");
        }
        return (LocationManager) client.getContext().getSystemService(Context.LOCATION_SERVICE);
    }

    /** Fused updates: each listener becomes one LocationManager GPS registration on the main looper. */
    private static final class FusedLocation implements FusedLocationProviderApi {

        private static final class Registration {
            final LocationManager manager;
            final android.location.LocationListener deviceListener;

            Registration(LocationManager manager, android.location.LocationListener deviceListener) {
                this.manager = manager;
                this.deviceListener = deviceListener;
            }
        }

        private final Map<LocationListener, Registration> registrations = new IdentityHashMap<>();

        @Override
        public synchronized PendingResult<Status> requestLocationUpdates(GoogleApiClient client, LocationRequest request,
                                                                         final LocationListener listener) {
            if (request == null || listener == null) {
                throw new NullPointerException("request and listener are required");
            }
            if (!client.isConnected()) {
                throw new IllegalStateException("GoogleApiClient is not connected yet.");
            }
            LocationManager manager = locationManager(client);
            unregister(listener);
            @SuppressWarnings("deprecation")
            android.location.LocationListener deviceListener = new android.location.LocationListener() {
                @Override
                public void onLocationChanged(Location location) {
                    listener.onLocationChanged(location);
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
            // Only the GPS provider and the request's interval are used, with a minimum distance
            // of 0; the priority and fastest interval are ignored, unlike Play services, which
            // fuses the device's providers and honours both.
            manager.requestLocationUpdates(LocationManager.GPS_PROVIDER, request.getInterval(), 0f, deviceListener,
                    Looper.getMainLooper());
            registrations.put(listener, new Registration(manager, deviceListener));
            return new PendingResult<>(new Status(LocationSettingsStatusCodes.SUCCESS));
        }

        @Override
        public synchronized PendingResult<Status> removeLocationUpdates(GoogleApiClient client, LocationListener listener) {
            if (!client.isConnected()) {
                throw new IllegalStateException("GoogleApiClient is not connected yet.");
            }
            unregister(listener);
            return new PendingResult<>(new Status(LocationSettingsStatusCodes.SUCCESS));
        }

        private void unregister(LocationListener listener) {
            Registration old = registrations.remove(listener);
            if (old != null) {
                old.manager.removeUpdates(old.deviceListener);
            }
        }
    }

    /** Settings check: the requests are satisfied when the GPS provider is on. */
    private static final class LocationSettings implements SettingsApi {
        @Override
        public PendingResult<LocationSettingsResult> checkLocationSettings(GoogleApiClient client, LocationSettingsRequest request) {
            if (request == null) {
                throw new NullPointerException("request");
            }
            LocationManager manager = locationManager(client);
            // The check reads only whether the GPS provider is on and ignores the request's
            // contents, so SETTINGS_CHANGE_UNAVAILABLE is never given, unlike Play services, which
            // weighs each request against the device settings.
            boolean satisfied = manager.isProviderEnabled(LocationManager.GPS_PROVIDER);
            Status status = satisfied
                    ? new Status(LocationSettingsStatusCodes.SUCCESS)
                    : new Status(LocationSettingsStatusCodes.RESOLUTION_REQUIRED, "location is off",
                    new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
            return new PendingResult<>(new LocationSettingsResult(status));
        }
    }
}
