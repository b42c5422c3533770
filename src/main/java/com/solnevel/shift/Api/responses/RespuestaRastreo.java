/*
 * Holds the reply to a tracking request: a list of LRastreo rows and an integer en. Each row holds
 * equipment and vehicle ids, latitude, longitude, rumbo, velocidad and consumo, several int status
 * values, and text such as placa, modelo, marca and alias. Both the outer class and each row are
 * Parcelable, so a full reply can be passed between Android components and rebuilt through the
 * CREATOR fields. The outer writeToParcel hands every row to LRastreo.writeToParcel. The Parcel
 * constructors then read the values back in exactly the order they were written.
 */
package com.solnevel.shift.api.responses;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class RespuestaRastreo implements Parcelable {
    /**
     * The ArrayList type lets the Parcel constructor assign the result of createTypedArrayList to
     * this field directly.
     */
    private ArrayList<LRastreo> lRastreo;
    private int en;

    public ArrayList<LRastreo> getLRastreo() {
        return lRastreo;
    }

    public void setLRastreo(ArrayList<LRastreo> lRastreo) {
        this.lRastreo = lRastreo;
    }

    public int getEn() {
        return en;
    }

    public void setEn(int en) {
        this.en = en;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(this.lRastreo);
        dest.writeInt(this.en);
    }

    public RespuestaRastreo() {
    }

    /**
     * Each row is rebuilt through LRastreo.CREATOR, which calls the protected LRastreo(Parcel)
     * constructor once per element.
     */
    protected RespuestaRastreo(Parcel in) {
        this.lRastreo = in.createTypedArrayList(LRastreo.CREATOR);
        this.en = in.readInt();
    }

    public static final Parcelable.Creator<RespuestaRastreo> CREATOR = new Parcelable.Creator<RespuestaRastreo>() {
        @Override
        public RespuestaRastreo createFromParcel(Parcel source) {
            return new RespuestaRastreo(source);
        }

        @Override
        public RespuestaRastreo[] newArray(int size) {
            return new RespuestaRastreo[size];
        }
    };

    @Override
    public String toString() {
        return "RespuestaRastreo{" +
                "lRastreo=" + lRastreo +
                ", en=" + en +
                '}';
    }


    /**
     * One tracked row with 30 fields: one boolean, nine strings, fifteen ints and five doubles.
     * writeToParcel and the Parcel constructor handle them one by one in a single fixed sequence.
     */
    public static class LRastreo implements Parcelable {
        public boolean isBloqueado() {
            return bloqueado;
        }

        public void setBloqueado(boolean bloqueado) {
            this.bloqueado = bloqueado;
        }

        private boolean bloqueado;

        public String getTipo() {
            return tipo;
        }

        public void setTipo(String tipo) {
            this.tipo = tipo;
        }

        private String tipo;

        public String getAcronimo() {
            return acronimo;
        }

        public void setAcronimo(String acronimo) {
            this.acronimo = acronimo;
        }

        public String getColor() {
            return color;
        }

        public void setColor(String color) {
            this.color = color;
        }

        public int getIdEquipoTipo() {
            return idEquipoTipo;
        }

        public void setIdEquipoTipo(int idEquipoTipo) {
            this.idEquipoTipo = idEquipoTipo;
        }

        public String getEquipo() {
            return equipo;
        }

        public void setEquipo(String equipo) {
            this.equipo = equipo;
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

        public int getIdEquipo() {
            return idEquipo;
        }

        public void setIdEquipo(int idEquipo) {
            this.idEquipo = idEquipo;
        }

        public int getRol() {
            return rol;
        }

        public void setRol(int rol) {
            this.rol = rol;
        }

        public int getIdVehiculo() {
            return idVehiculo;
        }

        public void setIdVehiculo(int idVehiculo) {
            this.idVehiculo = idVehiculo;
        }

        public double getConsumo() {
            return consumo;
        }

        public void setConsumo(double consumo) {
            this.consumo = consumo;
        }

        public String getPlaca() {
            return placa;
        }

        public void setPlaca(String placa) {
            this.placa = placa;
        }

        public String getModelo() {
            return modelo;
        }

        public void setModelo(String modelo) {
            this.modelo = modelo;
        }

        public String getMarca() {
            return marca;
        }

        public void setMarca(String marca) {
            this.marca = marca;
        }

        public String getAlias() {
            return alias;
        }

        public void setAlias(String alias) {
            this.alias = alias;
        }

        public int getIdVehiculoTipo() {
            return idVehiculoTipo;
        }

        public void setIdVehiculoTipo(int idVehiculoTipo) {
            this.idVehiculoTipo = idVehiculoTipo;
        }

        /**
         * The date stays as raw text; nothing here parses or checks its format.
         */
        public String getFecha_dato() {
            return fecha_dato;
        }

        public void setFecha_dato(String fecha_dato) {
            this.fecha_dato = fecha_dato;
        }

        /**
         * These fields are declared after their accessors; the Parcel layout comes from the
         * sequence in writeToParcel, not from this declaration order.
         */
        private String acronimo;
        private String color;
        private int idEquipoTipo;
        private String equipo;
        private int estado;
        private int ign;
        private int gps;
        private int idEvento;
        private int gsm;
        private int b5;
        private int b4;
        private int b3;
        private int b2;
        private int b1;
        private double rumbo;
        private double velocidad;
        private double longitud;
        private double latitud;
        private int idEquipo;
        private int rol;
        private int idVehiculo;
        private double consumo;
        private String placa;
        private String modelo;
        private String marca;
        private String alias;
        private int idVehiculoTipo;
        private String fecha_dato;

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // The boolean becomes one byte: 1 for true, 0 for false.
            dest.writeByte(this.bloqueado ? (byte) 1 : (byte) 0);
            dest.writeString(this.tipo);
            dest.writeString(this.acronimo);
            dest.writeString(this.color);
            dest.writeInt(this.idEquipoTipo);
            dest.writeString(this.equipo);
            dest.writeInt(this.estado);
            dest.writeInt(this.ign);
            dest.writeInt(this.gps);
            dest.writeInt(this.idEvento);
            dest.writeInt(this.gsm);
            // The b fields go out from b5 down to b1, against their numbering, and must be read
            // back in that same descending order.
            dest.writeInt(this.b5);
            dest.writeInt(this.b4);
            dest.writeInt(this.b3);
            dest.writeInt(this.b2);
            dest.writeInt(this.b1);
            // Four doubles follow in a row: rumbo, velocidad, longitud, then latitud. Since all
            // four share a type, swapping two reads would not fail; it would silently exchange
            // values, such as the two coordinates.
            dest.writeDouble(this.rumbo);
            dest.writeDouble(this.velocidad);
            dest.writeDouble(this.longitud);
            dest.writeDouble(this.latitud);
            dest.writeInt(this.idEquipo);
            dest.writeInt(this.rol);
            dest.writeInt(this.idVehiculo);
            // consumo sits between the int idVehiculo and the string placa. It must stay a double
            // on both sides, because reading an int here would consume fewer bytes and shift
            // everything after it.
            dest.writeDouble(this.consumo);
            dest.writeString(this.placa);
            dest.writeString(this.modelo);
            dest.writeString(this.marca);
            dest.writeString(this.alias);
            dest.writeInt(this.idVehiculoTipo);
            dest.writeString(this.fecha_dato);
        }

        public LRastreo() {
        }

        /**
         * Mirrors writeToParcel: each read must match the type and position of its write.
         */
        protected LRastreo(Parcel in) {
            // Any non-zero byte reads as true, so the 1 written above comes back as true and the 0
            // as false.
            this.bloqueado = in.readByte() != 0;
            this.tipo = in.readString();
            this.acronimo = in.readString();
            this.color = in.readString();
            this.idEquipoTipo = in.readInt();
            this.equipo = in.readString();
            this.estado = in.readInt();
            this.ign = in.readInt();
            this.gps = in.readInt();
            this.idEvento = in.readInt();
            this.gsm = in.readInt();
            this.b5 = in.readInt();
            this.b4 = in.readInt();
            this.b3 = in.readInt();
            this.b2 = in.readInt();
            this.b1 = in.readInt();
            this.rumbo = in.readDouble();
            this.velocidad = in.readDouble();
            this.longitud = in.readDouble();
            this.latitud = in.readDouble();
            this.idEquipo = in.readInt();
            this.rol = in.readInt();
            this.idVehiculo = in.readInt();
            this.consumo = in.readDouble();
            this.placa = in.readString();
            this.modelo = in.readString();
            this.marca = in.readString();
            this.alias = in.readString();
            this.idVehiculoTipo = in.readInt();
            this.fecha_dato = in.readString();
        }

        @Override
        public String toString() {
            return "LRastreo{" +
                    "tipo='" + tipo + '\'' +
                    ", acronimo='" + acronimo + '\'' +
                    ", color='" + color + '\'' +
                    ", idEquipoTipo=" + idEquipoTipo +
                    ", equipo='" + equipo + '\'' +
                    ", estado=" + estado +
                    ", ign=" + ign +
                    ", gps=" + gps +
                    ", idEvento=" + idEvento +
                    ", gsm=" + gsm +
                    ", b5=" + b5 +
                    ", b4=" + b4 +
                    ", b3=" + b3 +
                    ", b2=" + b2 +
                    ", b1=" + b1 +
                    ", rumbo=" + rumbo +
                    ", velocidad=" + velocidad +
                    ", longitud=" + longitud +
                    ", latitud=" + latitud +
                    ", idEquipo=" + idEquipo +
                    ", rol=" + rol +
                    ", idVehiculo=" + idVehiculo +
                    ", consumo=" + consumo +
                    ", placa='" + placa + '\'' +
                    ", modelo='" + modelo + '\'' +
                    ", marca='" + marca + '\'' +
                    ", alias='" + alias + '\'' +
                    ", idVehiculoTipo=" + idVehiculoTipo +
                    ", fecha_dato='" + fecha_dato + '\'' +
                    '}';
        }

        /**
         * createFromParcel builds one row from the current Parcel position, reading all 30 values.
         * newArray only allocates an empty array of the requested size.
         */
        public static final Parcelable.Creator<LRastreo> CREATOR = new Parcelable.Creator<LRastreo>() {
            @Override
            public LRastreo createFromParcel(Parcel source) {
                return new LRastreo(source);
            }

            @Override
            public LRastreo[] newArray(int size) {
                return new LRastreo[size];
            }
        };
    }
}
