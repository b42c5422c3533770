/*
 * Parcelable response holding an int en and a list of LMC entries, each entry an int
 * idMotivoContacto with a String motivo, so the whole object can travel between Android components
 * in a Parcel. writeToParcel and the protected Parcel constructors must handle fields in the same
 * order: en then the list at the outer level, then id then text inside each LMC. The outer list is
 * rebuilt through LMC.CREATOR, so the nested type carries its own parceling.
 */
package com.solnevel.shift.api.responses;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class Contactenos implements Parcelable {

    private int en;
    private List<LMC> lMC;

    public int getEn() {
        return en;
    }

    public void setEn(int en) {
        this.en = en;
    }

    public List<LMC> getlMC() {
        return lMC;
    }

    public void setlMC(List<LMC> lMC) {
        this.lMC = lMC;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.en);
        // writeTypedList hands each element to LMC.writeToParcel; a null list is recorded as null
        // and comes back as null from createTypedArrayList.
        dest.writeTypedList(this.lMC);
    }

    public Contactenos() {
    }

    protected Contactenos(Parcel in) {
        this.en = in.readInt();
        this.lMC = in.createTypedArrayList(LMC.CREATOR);
    }

    /**
     * Android looks this field up by the name CREATOR to rebuild instances; createFromParcel hands
     * off to the protected constructor.
     */
    public static final Parcelable.Creator<Contactenos> CREATOR = new Parcelable.Creator<Contactenos>() {
        @Override
        public Contactenos createFromParcel(Parcel source) {
            return new Contactenos(source);
        }

        @Override
        public Contactenos[] newArray(int size) {
            return new Contactenos[size];
        }
    };

    public static class LMC implements Parcelable {

        private int idMotivoContacto;
        private String motivo;

        public int getIdMotivoContacto() {
            return idMotivoContacto;
        }

        public void setIdMotivoContacto(int idMotivoContacto) {
            this.idMotivoContacto = idMotivoContacto;
        }

        public String getMotivo() {
            return motivo;
        }

        public void setMotivo(String motivo) {
            this.motivo = motivo;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(this.idMotivoContacto);
            dest.writeString(this.motivo);
        }

        public LMC() {
        }

        protected LMC(Parcel in) {
            this.idMotivoContacto = in.readInt();
            this.motivo = in.readString();
        }

        public static final Parcelable.Creator<LMC> CREATOR = new Parcelable.Creator<LMC>() {
            @Override
            public LMC createFromParcel(Parcel source) {
                return new LMC(source);
            }

            @Override
            public LMC[] newArray(int size) {
                return new LMC[size];
            }
        };
    }
}
