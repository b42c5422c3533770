/*
 * Parcelable response made of a String m, an int en and an ArrayList of Rastreo entries. Each
 * entry holds a list of Double values in p, two doubles r and v, three ints in, gs and gm, and
 * four Strings. The outer writeToParcel writes the list, then en, then m, and the protected
 * constructor reads them back in that exact order; Rastreo does the same for its own ten fields.
 * Changing the order on one side without the other makes later reads take bytes meant for a
 * different field.
 */
package com.solnevel.shift.api.responses;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class ResRastreo implements Parcelable {

    private String m;
    private int en;

    private ArrayList<Rastreo> rastreo;

    public ResRastreo() {
    }

    protected ResRastreo(Parcel in) {
        // createTypedArrayList rebuilds each entry through Rastreo.CREATOR and yields an
        // ArrayList, which matches the field's declared type.
        this.rastreo = in.createTypedArrayList(Rastreo.CREATOR);
        this.en = in.readInt();
        this.m = in.readString();
    }

    public ArrayList<Rastreo> getRastreo() {
        return rastreo;
    }

    public void setRastreo(ArrayList<Rastreo> rastreo) {
        this.rastreo = rastreo;
    }

    public String getM() {
        return m;
    }

    public void setM(String m) {
        this.m = m;
    }

    public int getEn() {
        return en;
    }

    public void setEn(int en) {
        this.en = en;
    }

    @Override
    public int describeContents() {
        // Returns 0 because no field is a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(this.rastreo);
        dest.writeInt(this.en);
        dest.writeString(this.m);
    }

    public static final Parcelable.Creator<ResRastreo> CREATOR = new Parcelable.Creator<ResRastreo>() {
        @Override
        public ResRastreo createFromParcel(Parcel source) {
            return new ResRastreo(source);
        }

        @Override
        public ResRastreo[] newArray(int size) {
            return new ResRastreo[size];
        }
    };

    public static class Rastreo implements Parcelable {


        private List<Double> p;

        private double v;
        private double r;

        private int in;
        private int gs;
        private int gm;

        private String pr;

        private String color;
        private String acronimo;
        private String fD;

        public List<Double> getP() {
            return p;
        }

        public void setP(List<Double> p) {
            this.p = p;
        }

        public int getIn() {
            return in;
        }

        public void setIn(int in) {
            this.in = in;
        }

        public int getGs() {
            return gs;
        }

        public void setGs(int gs) {
            this.gs = gs;
        }

        public int getGm() {
            return gm;
        }

        public void setGm(int gm) {
            this.gm = gm;
        }

        public double getR() {
            return r;
        }

        public void setR(double r) {
            this.r = r;
        }

        public double getV() {
            return v;
        }

        public void setV(double v) {
            this.v = v;
        }

        /**
         * The int overload widens to double before storing, so setV(5) leaves getV() returning
         * 5.0; both overloads write the same field.
         */
        public void setV(int v) {
            this.v = v;
        }

        public String getPr() {
            return pr;
        }

        public void setPr(String pr) {
            this.pr = pr;
        }

        public String getfD() {
            return fD;
        }

        public void setfD(String fD) {
            this.fD = fD;
        }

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

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // writeList tags each element with its type, which is why the reader needs a class
            // loader able to load Double.
            dest.writeList(this.p);
            dest.writeInt(this.in);
            dest.writeInt(this.gs);
            dest.writeInt(this.gm);
            dest.writeDouble(this.r);
            dest.writeDouble(this.v);
            dest.writeString(this.pr);
            dest.writeString(this.fD);
            dest.writeString(this.acronimo);
            dest.writeString(this.color);
        }

        public Rastreo() {
        }

        protected Rastreo(Parcel in) {
            // readList appends into the list it is given, so a fresh ArrayList is created first;
            // as a result p is never null after unparceling, even if it was null when written.
            this.p = new ArrayList<>();
            in.readList(this.p, Double.class.getClassLoader());
            this.in = in.readInt();
            this.gs = in.readInt();
            this.gm = in.readInt();
            this.r = in.readDouble();
            this.v = in.readDouble();
            this.pr = in.readString();
            this.fD = in.readString();
            this.acronimo = in.readString();
            this.color = in.readString();
        }

        /**
         * Looked up by name whenever a Parcel holds Rastreo entries, including from the outer
         * constructor's createTypedArrayList call.
         */
        public static final Parcelable.Creator<Rastreo> CREATOR = new Parcelable.Creator<Rastreo>() {
            @Override
            public Rastreo createFromParcel(Parcel source) {
                return new Rastreo(source);
            }

            @Override
            public Rastreo[] newArray(int size) {
                return new Rastreo[size];
            }
        };
    }


}
