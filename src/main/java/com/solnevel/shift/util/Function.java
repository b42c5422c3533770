/*
 * Activity base class that gives subclasses a set of helpers: MD5 hex hashing, keyboard hiding, a
 * shared progress dialog, date parsing and formatting, relative-time text, and lookups for month
 * abbreviations and event codes. It also runs a location-settings check. verificacionGPS connects
 * a Play services client, onConnected asks whether high-accuracy location is on, a
 * RESOLUTION_REQUIRED result opens the system dialog under REQUEST_LOCATION, and onActivityResult
 * shows a toast when the user accepts. The client and the dialog live in fields, so each new call
 * replaces the previous one.
 */
package com.solnevel.shift.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResult;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.solnevel.shift.ui.base.BaseActivity;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

@SuppressLint("Registered")
public class Function extends BaseActivity implements
        GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {


    /**
     * Null until verificacionGPS runs; onConnected and onDestroy read it.
     */
    private GoogleApiClient mGoogleApiClient;
    /**
     * Links startResolutionForResult in onConnected to the matching branch in onActivityResult.
     */
    private final static int REQUEST_LOCATION = 199;
    /**
     * Holds only the most recent dialog from mostrarDialog, so cerrarDialog closes just that one.
     */
    private ProgressDialog progress;
    LocationRequest mLocationRequest;

    PendingResult<LocationSettingsResult> result;


    //Metodo para codificar a MD5
    public String MD5(String texto) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            // The bytes come from the platform default charset, so the same text can hash
            // differently on platforms whose charsets differ.
            byte[] array = md.digest(texto.getBytes());
            StringBuilder sb = new StringBuilder();
            for (byte anArray : array) {
                // OR-ing with 0x100 forces three hex digits so a leading zero is kept. For
                // example, byte 0x0A becomes 0x10A, giving "10a", and substring(1, 3) keeps "0a".
                // Each byte adds exactly two characters, 32 in total.
                sb.append(Integer.toHexString((anArray & 0xFF) | 0x100).substring(1, 3));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            // Callers get null, not an exception, when the runtime has no MD5.
            return null;
        }
    }

    /**
     * connect() is asynchronous and later calls onConnected or onConnectionFailed on this
     * activity. A second call replaces the stored client, and onDestroy disconnects only the last
     * one.
     */
    public void verificacionGPS() {
        mGoogleApiClient = new GoogleApiClient.Builder(this)
                .addApi(LocationServices.API)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this).build();
        mGoogleApiClient.connect();
    }


    @Override
    protected void onDestroy() {
        // Releases the client that verificacionGPS connected.
        if (mGoogleApiClient != null)
            mGoogleApiClient.disconnect();
        super.onDestroy();
    }

    /*Funcion para para cerrar el teclado*/
    public void cerrarTeclado(EditText editText) {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }


    /**
     * Safe to call from a background thread because the dialog is built and shown on the UI
     * thread. The user cannot cancel it, so cerrarDialog must remove it.
     */
    protected void mostrarDialog(final String mensaje) {

        runOnUiThread(new Runnable() {
            public void run() {
                progress = new ProgressDialog(Function.this);
                progress.setMessage(mensaje);
                progress.setIndeterminate(false);
                progress.setCancelable(false);
                progress.show();
            }
        });
    }


    /**
     * Runs on the calling thread. Does nothing if no dialog was created or it is already hidden.
     */
    protected void cerrarDialog() {
        if (progress != null) {
            if (progress.isShowing()) {
                progress.dismiss();
            }

        }

    }

    @Override
    public void onConnected(Bundle bundle) {
        // Asks for high accuracy every 30 s, never faster than every 5 s. Here the request only
        // describes the settings needed; no updates are started.
        mLocationRequest = LocationRequest.create();
        mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        mLocationRequest.setInterval(30 * 1000);
        mLocationRequest.setFastestInterval(5 * 1000);
        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder()
                .addLocationRequest(mLocationRequest);
        builder.setAlwaysShow(true);

        result = LocationServices.SettingsApi.checkLocationSettings(mGoogleApiClient, builder.build());

        result.setResultCallback(new ResultCallback<LocationSettingsResult>() {
            @Override
            public void onResult(LocationSettingsResult result) {
                final Status status = result.getStatus();
                // Only RESOLUTION_REQUIRED leads to action; SUCCESS, SIGN_IN_REQUIRED and
                // SETTINGS_CHANGE_UNAVAILABLE end silently.
                switch (status.getStatusCode()) {

                    case LocationSettingsStatusCodes.SIGN_IN_REQUIRED:
                        break;
                    case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                        try {
                            // The user's answer comes back to onActivityResult with
                            // REQUEST_LOCATION. If the intent cannot be sent, the error is
                            // swallowed and no dialog appears.
                            status.startResolutionForResult(Function.this, REQUEST_LOCATION);
                        } catch (IntentSender.SendIntentException ignored) {
                        }
                        break;
                    case LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE:
                        break;
                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Handles only the location-settings request. RESULT_OK shows a toast, while cancel, any
        // other result and other request codes do nothing.
        switch (requestCode) {
            case REQUEST_LOCATION:
                switch (resultCode) {
                    case Activity.RESULT_OK: {
                        Toast.makeText(this, "GPS activado", Toast.LENGTH_LONG).show();
                        break;
                    }
                    case Activity.RESULT_CANCELED: {
                        break;
                    }
                    default: {
                        break;
                    }
                }
                break;
        }
    }


    /**
     * Suspension and connection failure are ignored, so if the client never connects, the settings
     * check never runs.
     */
    @Override
    public void onConnectionSuspended(int i) {
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
    }

    /**
     * Uses the default locale and time zone and drops seconds; a time of 14:05:59 prints as 14:05.
     */
    public String getTimeFormat(Date date) {
        SimpleDateFormat outputFmt = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        return outputFmt.format(date);
    }


    /**
     * Maps an event code to Spanish display text. Codes not listed, such as 1, 15, 16 or 21,
     * return an empty string, not null.
     */
    public String getEvento(int evento) {
        String mensaje = "";
        switch (evento) {
            case 3:
                mensaje = "Alarma encendida";
                break;
            case 4:
                mensaje = "Alarma apagada";
                break;
            case 5:
                mensaje = "Desconexión de energía del equipo";
                break;

            case 6:
                mensaje = "Conexión de energía del equipo";
                break;

            case 7:
                mensaje = "Apagado del vehiculo";
                break;
            case 8:
                mensaje = "Encendido del vehiculo";
                break;
            case 9:
                mensaje = "Vehículo reportando en encendido";
                break;
            case 10:
                mensaje = "Vehículo reportando en apagado";
                break;
            case 11:
                mensaje = "Exceso de velocidad (60 Km/h)";
                break;
            case 12:
                mensaje = "Reporte parada";
                break;
            case 13:
                mensaje = "Reinicio automático del equipo";
                break;
            case 14:
                mensaje = "Normal";
                break;
            case 17:
                mensaje = "Bateria baja de Backup";
                break;
            case 18:
                mensaje = "SIM CARD removida";
                break;
            case 19:
                mensaje = "Reinicio porque se inhibe el equipo";
                break;
            case 20:
                mensaje = "Exceso de velocidad (90 Km/h)";
                break;
            case 22:
                mensaje = "Antena de GPS removida";
                break;
            case 23:
                mensaje = "Antena GPS insertada";
                break;
            case 24:
                mensaje = "Entrada a una geocerca";
                break;
            case 25:
                mensaje = "Evento desconocido";
                break;
        }

        return mensaje;
    }



    /**
     * Parses in the default time zone. A string without the seconds part fails to parse; the
     * exception is printed and null is returned.
     */
    public static Date StrigToDate(String fecha) {
        java.text.SimpleDateFormat formatoDelTexto = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date fechaFormato = null;
        try {
            fechaFormato = formatoDelTexto.parse(fecha);
        } catch (ParseException ex) {
            System.out.println("Exception " + ex);
        }

        return fechaFormato;
    }

    public static Calendar DateToCalendar(Date fecha) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(fecha);
        return cal;
    }

    /**
     * Builds Spanish text for the time from cal1 to cal2, using the first unit whose limit holds:
     * up to 60 seconds, then up to 60 minutes, up to 24 hours, then days. For example, 3 days
     * gives "3 días" and 40 days gives "Más de 1 mes".
     */
    public static String diferenciaEntreFechas(Calendar cal1, Calendar cal2) {

        String aux = "";

        // This is negative when cal2 is earlier. Any negative gap passes seg <= 60, so -5000 ms
        // gives "-5 segundos".
        long mseg = (cal2.getTimeInMillis() - cal1.getTimeInMillis());
        // Each unit is a truncated total, not a remainder. For 3 700 000 ms, seg is 3700 and
        // minuto is 61, both past their limits, so hora is 1 and the result is "1 hora".
        long seg = mseg / (1000);
        long minuto = mseg / (60 * 1000);
        long hora = mseg / (60 * 60 * 1000);
        long dia = mseg / (24 * 60 * 60 * 1000);
        long mes = mseg / (31 * 24 * 60 * 60 * 1000);

        /*Segundos*/
        if (seg <= 60) {
            if (seg == 1) {
                aux = seg + " segundo";
            } else {
                aux = seg + " segundos";
            }
        } else if (minuto <= 60) {

            if (minuto == 1) {
                aux = minuto + " minuto";
            } else {
                aux = minuto + " minutos";
            }


        } else if (hora <= 24) {

            if (hora == 1) {
                aux = hora + " hora";
            } else {
                aux = hora + " horas";
            }

        } else if (dia <= 7) {

            if (dia == 1) {
                aux = dia + " día";
            } else {
                aux = dia + " días";
            }

        } else if (dia > 7) {

            // Gaps of 8 to 31 days keep the day count; 32 days or more become one fixed text.
            if (dia >= 8 && dia <= 31) {
                aux = dia + " días";
            } else {
                aux = "Más de 1 mes";
            }

        }

        return aux;


    }

    /**
     * Turns a Spanish or English three-letter month abbreviation into a two-digit number; "Ago"
     * and "Aug" both give "08". Matching is case-sensitive, so "ago" or a full month name returns
     * an empty string.
     */
    public static String formatoFecha(String mes) {
        String mes_numero = "";
        if (mes.equals("Ene") || mes.equals("Jan")) {
            mes_numero = "01";
        } else if (mes.equals("Feb") || mes.equals("Feb")) {
            mes_numero = "02";
        } else if (mes.equals("Mar") || mes.equals("Mar")) {
            mes_numero = "03";
        } else if (mes.equals("Abr") || mes.equals("Apr")) {
            mes_numero = "04";
        } else if (mes.equals("May") || mes.equals("May")) {
            mes_numero = "05";
        } else if (mes.equals("Jun") || mes.equals("Jun")) {
            mes_numero = "06";
        } else if (mes.equals("Jul") || mes.equals("Jul")) {
            mes_numero = "07";
        } else if (mes.equals("Ago") || mes.equals("Aug")) {
            mes_numero = "08";
        } else if (mes.equals("Sep") || mes.equals("Sep")) {
            mes_numero = "09";
        } else if (mes.equals("Oct") || mes.equals("Oct")) {
            mes_numero = "10";
        } else if (mes.equals("Nov") || mes.equals("Nov")) {
            mes_numero = "11";
        } else if (mes.equals("Dic") || mes.equals("Dec")) {
            mes_numero = "12";
        }

        return mes_numero;
    }

    /**
     * Only the PackageManager comes from context; the package name is this activity's own. If the
     * package is not found, the stack trace is printed and an empty string is returned.
     */
    public String getVersionAppInternal(Context context) {

        String versionName = "";

        try {
            versionName = context.getPackageManager()
                    .getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return versionName;
    }
}
