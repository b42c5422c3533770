/*
 * Mutable position record with two strings, four doubles and six ints, passed between Android
 * components through Parcel. It also gives a readable text form through toString. writeToParcel
 * and the Parcel constructor must list the fields in the same order, because Parcel stores values
 * by position only. No JSON parsing is shown for this type, so instances come from the no-argument
 * constructor plus setters, or from a Parcel.
 */
package com.solnevel.shift.models;

import android.os.Parcel;
import android.os.Parcelable;

public class Posision implements Parcelable {
    private String fecha, format;
    private double latitud, longitud, velocidad, rumbo;
    private int bateria, gsm, gps, estado, ign, idSkyEvento;

    public String getFecha() {
        return fecha;
    }

    public void setFecha(String fecha) {
        this.fecha = fecha;
    }

    public String getFormat() {
        return format;
    }

    public void setFormat(String format) {
        this.format = format;
    }

    public double getLatitud() {
        return latitud;
    }

    public void setLatitud(double latitud) {
        this.latitud = latitud;
    }

    public double getLongitud() {
        return longitud;
    }

    public void setLongitud(double longitud) {
        this.longitud = longitud;
    }

    public double getVelocidad() {
        return velocidad;
    }

    public void setVelocidad(double velocidad) {
        this.velocidad = velocidad;
    }

    public double getRumbo() {
        return rumbo;
    }

    public void setRumbo(double rumbo) {
        this.rumbo = rumbo;
    }

    public int getBateria() {
        return bateria;
    }

    public void setBateria(int bateria) {
        this.bateria = bateria;
    }

    public int getGsm() {
        return gsm;
    }

    public void setGsm(int gsm) {
        this.gsm = gsm;
    }

    public int getGps() {
        return gps;
    }

    public void setGps(int gps) {
        this.gps = gps;
    }

    public int getEstado() {
        return estado;
    }

    public void setEstado(int estado) {
        this.estado = estado;
    }

    public int getIgn() {
        return ign;
    }

    public void setIgn(int ign) {
        this.ign = ign;
    }

    public int getIdSkyEvento() {
        return idSkyEvento;
    }

    public void setIdSkyEvento(int idSkyEvento) {
        this.idSkyEvento = idSkyEvento;
    }

    /**
     * Concatenates every field, with the two strings wrapped in single quotes and numbers
     * unquoted. A fresh instance with only latitud set to 1.5 prints fecha='null', format='null',
     * latitud=1.5, and zeros for the rest.
     */
    @Override
    public String toString() {
        return "Posision{" +
                "fecha='" + fecha + '\'' +
                ", format='" + format + '\'' +
                ", latitud=" + latitud +
                ", longitud=" + longitud +
                ", velocidad=" + velocidad +
                ", rumbo=" + rumbo +
                ", bateria=" + bateria +
                ", gsm=" + gsm +
                ", gps=" + gps +
                ", estado=" + estado +
                ", ign=" + ign +
                ", idSkyEvento=" + idSkyEvento +
                '}';
    }

    public static final Parcelable.Creator<Posision> CREATOR = new Parcelable.Creator<Posision>() {
        public Posision createFromParcel(Parcel in) {
            return new Posision(in);
        }

        public Posision[] newArray(int size) {
            return new Posision[size];
        }
    };

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(fecha);
        parcel.writeString(format);
        parcel.writeDouble(latitud);
        parcel.writeDouble(longitud);
        parcel.writeDouble(velocidad);
        parcel.writeDouble(rumbo);
        parcel.writeInt(bateria);
        parcel.writeInt(gsm);
        parcel.writeInt(gps);
        parcel.writeInt(estado);
        parcel.writeInt(ign);
        parcel.writeInt(idSkyEvento);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Reads back in the exact write order. The null strings written by writeString come back as
     * null.
     */
    protected Posision(Parcel in) {
        fecha = in.readString();
        format = in.readString();
        latitud = in.readDouble();
        longitud = in.readDouble();
        velocidad = in.readDouble();
        rumbo = in.readDouble();
        bateria = in.readInt();
        gsm = in.readInt();
        gps = in.readInt();
        estado = in.readInt();
        ign = in.readInt();
        idSkyEvento = in.readInt();
    }

    /**
     * Needed because declaring the Parcel constructor removes the implicit no-argument
     * constructor.
     */
    public Posision() {
    }

}
