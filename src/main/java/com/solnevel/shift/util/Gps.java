package com.solnevel.shift.util;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.util.Log;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResult;
import com.google.android.gms.location.LocationSettingsStatusCodes;

public class Gps implements com.google.android.gms.location.LocationListener, ResultCallback<LocationSettingsResult>,
        GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {


    private static final long UPDATE_INTERVAL_IN_MILLISECONDS = 2000;

    /**
     * The fastest rate for active location updates. Updates will never be more frequent
     * than this value.
     */
    private static final long FASTEST_UPDATE_INTERVAL_IN_MILLISECONDS = UPDATE_INTERVAL_IN_MILLISECONDS / 2;


    /**
     * Constant used in the location settings dialog.
     */
    public static final int REQUEST_CHECK_SETTINGS = 0x1;

    //CONTEXT DE LA APP
    private Context context;

    //LISTENER DE CAMBIOS DE LA UBICACION
    private LocationListener locationListener;

    //OBJEC QUE ACCEDE A LA UBICACION
    private LocationManager locationManager;

    //ANTIGUA LOCALIZANCION
    private Location lastLocation;

    //API PARA POLL LOCATION
    private GoogleApiClient mGoogleApiClient;

    //EQUEST DE LA LOCALIZACION
    private LocationRequest mLocationRequest;

    //PETICION PARA SABER SI SE TIENE QUE MOSTRAR EL DIALOG
    private LocationSettingsRequest mLocationSettingsRequest;


    public Gps() {

    }

    /**
     * Inicializa el GPS
     *
     * @param context - access to application contex
     */
    public Gps(Context context) {
        this.context = context;
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);

        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                || ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            Location location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            if (location != null)
                lastLocation = location;

            location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            if (location != null)
                lastLocation = location;
        }

        int status = GooglePlayServicesUtil.isGooglePlayServicesAvailable(context);
        if (status != ConnectionResult.SUCCESS) {
            // No listener can be set before this constructor returns.
            if (locationListener != null)
                locationListener.onGooglePlayServicesDisable(status);
        } else {
            buildGoogleApiClient();
            createLocationRequest();
            buildLocationSettingsRequest();
            start();
            if (ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                return;
            }
            verificarGpsDisable();
        }
    }

    /**
     * retorna la ultima localizacion conocida
     *
     * @return location la ultima localizacion conocida o una localizacion vacia si no hay ninguna
     */
    public Location getLastLocation(Context context) {
        this.context = context;
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return new Location("");
        }
        Location location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
        if (location != null) {
            return location;
        }
        location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
        if (location != null) {
            return location;
        }

        return new Location("");
    }


    /**
     * @param context          - access to application contex
     * @param locationListener - listener de la activity donde se usa el gps
     */
    public Gps(Context context, LocationListener locationListener) {
        this.context = context;
        this.locationListener = locationListener;
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);

        int status = GooglePlayServicesUtil.isGooglePlayServicesAvailable(context);
        if (status != ConnectionResult.SUCCESS) {
            locationListener.onGooglePlayServicesDisable(status);
        } else {
            buildGoogleApiClient();
            createLocationRequest();
            buildLocationSettingsRequest();
            start();

            if (ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                return;
            }
            Location location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            if (location != null)
                lastLocation = location;
            verificarGpsDisable();
        }
    }

    /**
     * @param locationListener - listener de la activity donde se usa el gps
     */
    public void setLocationListener(LocationListener locationListener) {
        this.locationListener = locationListener;
    }


    /**
     * Verifica si el GPS esta encendido
     *
     * @return boolean - si true si esta encendido de lo contrario falso y llama al  listener gpdDisable
     */
    public boolean verificarGpsDisable() {
        if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                checkLocationSettings();
            } else if (locationListener != null) {
                locationListener.onGpsDisable();
            }
            return false;
        }
        return true;
    }


    /**
     * retorna la ultima localizacion conocida
     *
     * @return location la ultima localizacion registrada
     */
    public Location getLastLocation() {
        return lastLocation;
    }

    /**
     * Uses a {@link LocationSettingsRequest.Builder} to build
     * a {@link LocationSettingsRequest} that is used for checking
     * if a device has the needed location settings.
     */
    private void buildLocationSettingsRequest() {
        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder();
        builder.addLocationRequest(mLocationRequest).setAlwaysShow(true);
        mLocationSettingsRequest = builder.build();
    }


    private synchronized void buildGoogleApiClient() {
        mGoogleApiClient = new GoogleApiClient.Builder(context)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(LocationServices.API)
                .build();
    }

    private void checkLocationSettings() {
        if (mGoogleApiClient != null)
            LocationServices.SettingsApi.checkLocationSettings(
                    mGoogleApiClient, mLocationSettingsRequest).setResultCallback(this);

    }

    public void start() {
        if (mGoogleApiClient != null)
            mGoogleApiClient.connect();
    }

    private void createLocationRequest() {
        mLocationRequest = new LocationRequest();
        mLocationRequest.setInterval(UPDATE_INTERVAL_IN_MILLISECONDS);
        mLocationRequest.setFastestInterval(FASTEST_UPDATE_INTERVAL_IN_MILLISECONDS);
        mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
    }

    public void stopLocationUpdates() {
        if ((mGoogleApiClient != null) && mGoogleApiClient.isConnected()) {
            LocationServices.FusedLocationApi.removeLocationUpdates(mGoogleApiClient, this);
        }
    }

    public void onstop() {
        if ((mGoogleApiClient != null) && mGoogleApiClient.isConnected())
            mGoogleApiClient.disconnect();
    }

    @Override
    public void onLocationChanged(Location location) {
        this.lastLocation = location;
        if (locationListener != null)
            locationListener.onLocationChange(lastLocation);
    }

    @SuppressLint("Override")
    @Override
    public void onResult(LocationSettingsResult locationSettingsResult) {
        final Status status = locationSettingsResult.getStatus();
        Log.e("gps", " sttus change " + status.getStatusCode());
        switch (status.getStatusCode()) {
            case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                if (locationListener != null)
                    locationListener.onGpsDisableNewApi(status);
                break;
            case LocationSettingsStatusCodes.SUCCESS:
                startLocationUpdates();
                if (locationListener != null)
                    locationListener.onGpsEnableSuccess();
                break;
        }
    }


    private void startLocationUpdates() {
        if (mGoogleApiClient != null) {
            if (ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                    && ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                return;
            }

            LocationServices.FusedLocationApi.requestLocationUpdates(mGoogleApiClient, mLocationRequest, this);
        }

    }

    @Override
    public void onConnected(Bundle bundle) {
        startLocationUpdates();
    }

    @Override
    public void onConnectionSuspended(int i) {

    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {

    }


    public interface LocationListener {


        public void onLocationChange(Location location);

        /**
         * Se ejecuta cuando el GPS fue deshabilitado
         */
        public void onGpsDisable();

        public void onGpsEnableSuccess();

        /**
         * Si el GPS fue deshabiltado y el usuario escogio una opcion (Aceptar | cancelar)
         * mostrar el estado de la opcion escogida
         *
         * @param status - contendra datos del resultado de la opcion elejida
         */
        @SuppressLint("NewApi")
        public void onGpsDisableNewApi(Status status);

        /**
         * si el sistema no tiene google play services o no lo soporte mostrara un error
         *
         * @param code - codigo de error
         */
        public void onGooglePlayServicesDisable(int code);

    }

}
