/*
 * Carries the reply to an event lookup: a list of LEe entries, a single Sn value and an integer
 * en. Sn holds color and acronym strings, and LEe adds a parameter string to those two. All three
 * types implement Parcelable, so a whole reply can be written to a Parcel and rebuilt with
 * CREATOR. The outer class hands the list to LEe.CREATOR and the nested object to Sn's own
 * writeToParcel. At every level, reading must follow the exact order of writing.
 */
package com.solnevel.shift.api.responses;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class RespuestaObtenerEvento implements Parcelable {

    private List<LEe> lEe;
    private Sn sn;
    private int en;

    public List<LEe> getLEe() {
        return lEe;
    }

    public void setLEe(List<LEe> lEe) {
        this.lEe = lEe;
    }

    public Sn getSn() {
        return sn;
    }

    public void setSn(Sn sn) {
        this.sn = sn;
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
        dest.writeTypedList(this.lEe);
        // writeParcelable records the class name before the contents, which is why the constructor
        // passes a class loader to rebuild Sn; a null sn round-trips as null.
        dest.writeParcelable(this.sn, flags);
        dest.writeInt(this.en);
    }

    public RespuestaObtenerEvento() {
    }

    protected RespuestaObtenerEvento(Parcel in) {
        // Reads in the order list, Sn, en, matching writeToParcel; any other order would misread
        // the bytes that follow.
        this.lEe = in.createTypedArrayList(LEe.CREATOR);
        this.sn = in.readParcelable(Sn.class.getClassLoader());
        this.en = in.readInt();
    }

    public static final Parcelable.Creator<RespuestaObtenerEvento> CREATOR = new Parcelable.Creator<RespuestaObtenerEvento>() {
        @Override
        public RespuestaObtenerEvento createFromParcel(Parcel source) {
            return new RespuestaObtenerEvento(source);
        }

        @Override
        public RespuestaObtenerEvento[] newArray(int size) {
            return new RespuestaObtenerEvento[size];
        }
    };

    public static class Sn implements Parcelable {
        private String color;
        private String acronimo;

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

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.color);
            dest.writeString(this.acronimo);
        }

        public Sn() {
        }

        /**
         * Reads color then acronimo, matching the write order above; either may come back null,
         * since writeString accepts null.
         */
        protected Sn(Parcel in) {
            this.color = in.readString();
            this.acronimo = in.readString();
        }

        public static final Parcelable.Creator<Sn> CREATOR = new Parcelable.Creator<Sn>() {
            @Override
            public Sn createFromParcel(Parcel source) {
                return new Sn(source);
            }

            @Override
            public Sn[] newArray(int size) {
                return new Sn[size];
            }
        };
    }

    public static class LEe implements Parcelable {

        private String color;
        private String acronimo;
        private String parametro;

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

        public String getParametro() {
            return parametro;
        }

        public void setParametro(String parametro) {
            this.parametro = parametro;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.color);
            dest.writeString(this.acronimo);
            dest.writeString(this.parametro);
        }

        public LEe() {
        }

        protected LEe(Parcel in) {
            this.color = in.readString();
            this.acronimo = in.readString();
            this.parametro = in.readString();
        }

        /**
         * Used by the outer constructor through createTypedArrayList to rebuild each list element;
         * newArray only allocates an empty array of the requested size.
         */
        public static final Parcelable.Creator<LEe> CREATOR = new Parcelable.Creator<LEe>() {
            @Override
            public LEe createFromParcel(Parcel source) {
                return new LEe(source);
            }

            @Override
            public LEe[] newArray(int size) {
                return new LEe[size];
            }
        };
    }
}
