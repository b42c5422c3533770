/*
 * Helpers for the app's time values, hashing and display. hora turns the server's UTC timestamps
 * into device-local text, and zonaHoraria gives the whole-hour zone offset; the rest format
 * numbers, pick speed icons and read the app version.
 */
package com.solnevel.shift.util;

import android.content.Context;
import android.content.pm.PackageManager;

import com.solnevel.shift.R;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class Extras {

    /**
     * The server's UTC "yyyy-MM-dd HH:mm:ss" as local time in the same format; text that does not
     * parse is given back as it came.
     */
    public static String hora(String fechaDato) {
        // One formatter does both steps: it parses in UTC and is then switched to the device zone
        // to format, so "2024-05-14 13:00:00" becomes "2024-05-14 08:00:00" under UTC-5.
        SimpleDateFormat formato = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        formato.setTimeZone(TimeZone.getTimeZone("UTC"));
        try {
            Date fecha = formato.parse(fechaDato);
            formato.setTimeZone(TimeZone.getDefault());
            return formato.format(fecha);
        } catch (ParseException e) {
            return fechaDato;
        }
    }

    /**
     * The device's offset from UTC, in hours.
     */
    public int zonaHoraria() {
        // Integer division drops any fraction: UTC-5 gives -18000000 / 3600000 = -5, and a +5:30
        // zone gives 5.
        return TimeZone.getDefault().getOffset(System.currentTimeMillis()) / 3600000;
    }

    public String obtenerVersion(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public String getTimeStanD() {
        return String.valueOf(System.currentTimeMillis());
    }

    public String SHA256(String texto) {
        try {
            byte[] hash = MessageDigest.getInstance("SHA-256").digest(texto.getBytes());
            StringBuilder sb = new StringBuilder();
            for (byte b : hash) {
                // Masking and %02x give two lowercase hex digits per byte, so the result is always
                // 64 characters.
                sb.append(String.format("%02x", b & 0xFF));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            return null;
        }
    }

    public String dosDecimales(double valor) {
        // Locale.US keeps a dot as the decimal mark, so 3.2 gives "3.20".
        return String.format(Locale.US, "%.2f", valor);
    }

    /**
     * Speed icon: stopped, under 60, under 90, 90 and over (the limits of Function.getEvento).
     */
    public int recursoVelocidad(double velocidad) {
        // The checks run in rising order: 59.9 is low, 60 is medium, 90 is high, and zero or a
        // negative speed is stopped.
        if (velocidad <= 0)
            return R.drawable.ic_velocidad_detenido;
        if (velocidad < 60)
            return R.drawable.ic_velocidad_baja;
        if (velocidad < 90)
            return R.drawable.ic_velocidad_media;
        return R.drawable.ic_velocidad_alta;
    }
}
