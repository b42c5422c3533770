/*
 * Parcelable response holding an int numVehAdmin, an int en, a list of LNumVehCiuEmp entries and a
 * list of RespuestaLogin.LP items, with toString methods for logging. Each LNumVehCiuEmp pairs
 * idEmpresa and empresa with idCiudad and ciudad, plus an int numVehCiuEmp. writeToParcel writes
 * the LNumVehCiuEmp list, then the LP list, then numVehAdmin and en, and the protected constructor
 * reads them back in that same order. The nested class likewise writes and reads empresa,
 * idEmpresa, ciudad, idCiudad and numVehCiuEmp in one fixed sequence.
 */
package com.solnevel.shift.api.responses;

import android.os.Parcel;
import android.os.Parcelable;

import com.solnevel.shift.api.request.RespuestaLogin;

import java.util.List;

public class RespuestaCuantos implements Parcelable {

    private int numVehAdmin;
    private int en;
    private List<LNumVehCiuEmp> lNumVehCiuEmp;
    private List<RespuestaLogin.LP> lP;

    public List<LNumVehCiuEmp> getLNumVehCiuEmp() {
        return lNumVehCiuEmp;
    }

    public void setLNumVehCiuEmp(List<LNumVehCiuEmp> lNumVehCiuEmp) {
        this.lNumVehCiuEmp = lNumVehCiuEmp;
    }

    public List<RespuestaLogin.LP> getLP() {
        return lP;
    }

    public void setLP(List<RespuestaLogin.LP> lP) {
        this.lP = lP;
    }

    public int getNumVehAdmin() {
        return numVehAdmin;
    }

    public void setNumVehAdmin(int numVehAdmin) {
        this.numVehAdmin = numVehAdmin;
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
        dest.writeTypedList(this.lNumVehCiuEmp);
        // Unlike the typed list above, lP goes through writeList, which writes each element as a
        // tagged value, so the LP type itself decides how each item is stored.
        dest.writeList(this.lP);
        dest.writeInt(this.numVehAdmin);
        dest.writeInt(this.en);
    }

    public RespuestaCuantos() {
    }

    protected RespuestaCuantos(Parcel in) {
        this.lNumVehCiuEmp = in.createTypedArrayList(LNumVehCiuEmp.CREATOR);
        // readArrayList needs the class loader of LP to rebuild those tagged values; it returns a
        // raw ArrayList that is assigned to the generic field with no runtime check of element
        // type.
        this.lP = in.readArrayList(RespuestaLogin.LP.class.getClassLoader());
        this.numVehAdmin = in.readInt();
        this.en = in.readInt();
    }

    public static final Parcelable.Creator<RespuestaCuantos> CREATOR = new Parcelable.Creator<RespuestaCuantos>() {
        @Override
        public RespuestaCuantos createFromParcel(Parcel source) {
            return new RespuestaCuantos(source);
        }

        @Override
        public RespuestaCuantos[] newArray(int size) {
            return new RespuestaCuantos[size];
        }
    };

    public static class LNumVehCiuEmp implements Parcelable {

        private int idEmpresa;
        private String empresa;
        private int idCiudad;
        private String ciudad;
        private int numVehCiuEmp;

        public String getEmpresa() {
            return empresa;
        }

        public void setEmpresa(String empresa) {
            this.empresa = empresa;
        }

        public int getIdEmpresa() {
            return idEmpresa;
        }

        public void setIdEmpresa(int idEmpresa) {
            this.idEmpresa = idEmpresa;
        }

        public String getCiudad() {
            return ciudad;
        }

        public void setCiudad(String ciudad) {
            this.ciudad = ciudad;
        }

        public int getIdCiudad() {
            return idCiudad;
        }

        public void setIdCiudad(int idCiudad) {
            this.idCiudad = idCiudad;
        }

        public int getNumVehCiuEmp() {
            return numVehCiuEmp;
        }

        public void setNumVehCiuEmp(int numVehCiuEmp) {
            this.numVehCiuEmp = numVehCiuEmp;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.empresa);
            dest.writeInt(this.idEmpresa);
            dest.writeString(this.ciudad);
            dest.writeInt(this.idCiudad);
            dest.writeInt(this.numVehCiuEmp);
        }

        public LNumVehCiuEmp() {
        }

        /**
         * Reads in the order writeToParcel writes: a String, an int, a String, then two ints.
         * Swapping two of the strings or two of the ints on one side would silently exchange their
         * values.
         */
        protected LNumVehCiuEmp(Parcel in) {
            this.empresa = in.readString();
            this.idEmpresa = in.readInt();
            this.ciudad = in.readString();
            this.idCiudad = in.readInt();
            this.numVehCiuEmp = in.readInt();
        }

        public static final Parcelable.Creator<LNumVehCiuEmp> CREATOR = new Parcelable.Creator<LNumVehCiuEmp>() {
            @Override
            public LNumVehCiuEmp createFromParcel(Parcel source) {
                return new LNumVehCiuEmp(source);
            }

            @Override
            public LNumVehCiuEmp[] newArray(int size) {
                return new LNumVehCiuEmp[size];
            }
        };

        /**
         * Lists all five fields and quotes the two strings; a null string prints as null inside
         * the quotes.
         */
        @Override
        public String toString() {
            return "LNumVehCiuEmp{" +
                    "empresa='" + empresa + '\'' +
                    ", idEmpresa=" + idEmpresa +
                    ", ciudad='" + ciudad + '\'' +
                    ", idCiudad=" + idCiudad +
                    ", numVehCiuEmp=" + numVehCiuEmp +
                    '}';
        }
    }

    /**
     * Concatenating the lists calls each element's toString, so LNumVehCiuEmp entries appear in
     * the form built above, and a null list prints as null.
     */
    @Override
    public String toString() {
        return "RespuestaCuantos{" +
                "lNumVehCiuEmp=" + lNumVehCiuEmp +
                ", lP=" + lP +
                ", numVehAdmin=" + numVehAdmin +
                ", en=" + en +
                '}';
    }
}
