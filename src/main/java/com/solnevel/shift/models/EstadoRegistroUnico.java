/*
 * Holds a list of LR records plus an int, built from JSON by Gson through createTrama and carried
 * between Android components through Parcel. Each LR writes its fields to the Parcel in a fixed
 * order, and its Parcel constructor reads them back in that same order. The outer writeToParcel
 * writes the list and then the int, and the outer Parcel constructor reads them in that order. It
 * rebuilds each element through the LR CREATOR, which it finds through LR's class loader.
 */
package com.solnevel.shift.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

public class EstadoRegistroUnico implements Parcelable {
    // Field names match the JSON keys read by Gson
    private List<LR> lR;
    /**
     * Keeps Java's default 0 when the parsed JSON lacks this key.
     */
    private int en;

    /**
     * Builds a new Gson for every call and maps JSON keys straight onto the private fields, so the
     * getters and setters play no part. Keys absent from the JSON keep defaults: parsing {"en":1}
     * gives en 1 and lR null. The static CREATOR fields are skipped, because Gson excludes static
     * fields by default. Malformed JSON throws JsonSyntaxException instead of returning an object.
     */
    public static EstadoRegistroUnico createTrama(String json) {
        return new Gson().fromJson(json, EstadoRegistroUnico.class);
    }

    public List<LR> getLR() {
        return lR;
    }

    public void setLR(List<LR> lR) {
        this.lR = lR;
    }

    public int getEn() {
        return en;
    }

    public void setEn(int en) {
        this.en = en;
    }

    /**
     * Element type of the lR list, filled by Gson from JSON keys that match its field names. It
     * can also travel alone or inside the outer object through its own Parcel round trip.
     */
    public static class LR implements Parcelable {
        private int estado, ign, gps, idEvento, gsm, b5, b4, b3, b2, b1,
                idVehiculo, idEquipo;
        private double rumbo, velocidad, longitud, latitud;
        /**
         * These strings stay null when their JSON keys are missing, and writeString and readString
         * carry that null through a Parcel unchanged.
         */
        private String fecha_dato, color, acronimo;

        public String getColor() {
            return color;
        }

        public void setColor(String color) {
            this.color = color;
        }

        public String getAcronimo() {
            return acronimo;
        }

        public void setAcronimo(String acronimo) {
            this.acronimo = acronimo;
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

        public int getGps() {
            return gps;
        }

        public void setGps(int gps) {
            this.gps = gps;
        }

        public int getIdEvento() {
            return idEvento;
        }

        public void setIdEvento(int idEvento) {
            this.idEvento = idEvento;
        }

        public int getGsm() {
            return gsm;
        }

        public void setGsm(int gsm) {
            this.gsm = gsm;
        }

        public int getB5() {
            return b5;
        }

        public void setB5(int b5) {
            this.b5 = b5;
        }

        public int getB4() {
            return b4;
        }

        public void setB4(int b4) {
            this.b4 = b4;
        }

        public int getB3() {
            return b3;
        }

        public void setB3(int b3) {
            this.b3 = b3;
        }

        public int getB2() {
            return b2;
        }

        public void setB2(int b2) {
            this.b2 = b2;
        }

        public int getB1() {
            return b1;
        }

        public void setB1(int b1) {
            this.b1 = b1;
        }

        public double getLongitud() {
            return longitud;
        }

        public void setLongitud(double longitud) {
            this.longitud = longitud;
        }

        public double getLatitud() {
            return latitud;
        }

        public void setLatitud(double latitud) {
            this.latitud = latitud;
        }

        public int getIdVehiculo() {
            return idVehiculo;
        }

        public void setIdVehiculo(int idVehiculo) {
            this.idVehiculo = idVehiculo;
        }

        public int getIdEquipo() {
            return idEquipo;
        }

        public void setIdEquipo(int idEquipo) {
            this.idEquipo = idEquipo;
        }

        public String getFecha_dato() {
            return fecha_dato;
        }

        public void setFecha_dato(String fecha_dato) {
            this.fecha_dato = fecha_dato;
        }

        public double getRumbo() {
            return rumbo;
        }

        public void setRumbo(double rumbo) {
            this.rumbo = rumbo;
        }

        public double getVelocidad() {
            return velocidad;
        }

        public void setVelocidad(double velocidad) {
            this.velocidad = velocidad;
        }

        /**
         * Found by the outer Parcel constructor through LR's class loader to rebuild each list
         * element from its parcelled fields.
         */
        public static final Parcelable.Creator<LR> CREATOR = new Parcelable.Creator<LR>() {
            public LR createFromParcel(Parcel in) {
                return new LR(in);
            }

            public LR[] newArray(int size) {
                return new LR[size];
            }
        };

        @Override
        public void writeToParcel(Parcel parcel, int flags) {
            parcel.writeInt(estado);
            parcel.writeInt(ign);
            parcel.writeInt(gps);
            parcel.writeInt(idEvento);
            parcel.writeInt(gsm);
            parcel.writeInt(b5);
            parcel.writeInt(b4);
            parcel.writeInt(b3);
            parcel.writeInt(b2);
            parcel.writeInt(b1);
            parcel.writeDouble(rumbo);
            parcel.writeDouble(velocidad);
            parcel.writeDouble(longitud);
            parcel.writeDouble(latitud);
            parcel.writeInt(idVehiculo);
            parcel.writeInt(idEquipo);
            parcel.writeString(fecha_dato);
            parcel.writeString(color);
            parcel.writeString(acronimo);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Reads the values in exactly the order writeToParcel wrote them: ten ints, four doubles,
         * two ints, then three strings.
         */
        protected LR(Parcel in) {
            estado = in.readInt();
            ign = in.readInt();
            gps = in.readInt();
            idEvento = in.readInt();
            gsm = in.readInt();
            b5 = in.readInt();
            b4 = in.readInt();
            b3 = in.readInt();
            b2 = in.readInt();
            b1 = in.readInt();
            rumbo = in.readDouble();
            velocidad = in.readDouble();
            longitud = in.readDouble();
            latitud = in.readDouble();
            idVehiculo = in.readInt();
            idEquipo = in.readInt();
            fecha_dato = in.readString();
            color = in.readString();
            acronimo = in.readString();
        }

        /**
         * Required because declaring the Parcel constructor removes the implicit no-argument one,
         * which Gson and other callers use to create empty instances.
         */
        public LR() {
        }
    }

    /**
     * Lets Android rebuild the outer object from a Parcel through the protected constructor, and
     * build typed arrays of it.
     */
    public static final Creator<EstadoRegistroUnico> CREATOR = new Creator<EstadoRegistroUnico>() {
        public EstadoRegistroUnico createFromParcel(Parcel in) {
            return new EstadoRegistroUnico(in);
        }

        public EstadoRegistroUnico[] newArray(int size) {
            return new EstadoRegistroUnico[size];
        }
    };

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeList(lR);
        parcel.writeInt(en);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Allocates the list first because readList appends into an existing list instead of creating
     * one. It passes LR's class loader so the LR CREATOR can be found for each element. The int is
     * read after the list, matching the write order.
     */
    protected EstadoRegistroUnico(Parcel in) {
        lR = new ArrayList<>();
        in.readList(lR, LR.class.getClassLoader());
        en = in.readInt();
    }

    /**
     * Public no-argument constructor that Gson and other callers use, since the Parcel constructor
     * removes the implicit default.
     */
    public EstadoRegistroUnico() {
    }
}
