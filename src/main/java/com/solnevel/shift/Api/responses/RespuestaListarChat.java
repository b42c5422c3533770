/*
 * Holds the parsed body of a chat-list reply: a list of LAe entries and an integer en, built from
 * a JSON string by the static Gson factory. Each LAe carries two name strings and an administrator
 * id, and can also be moved between Android components through a Parcel.
 */
package com.solnevel.shift.api.responses;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;

import java.util.List;

public class RespuestaListarChat {

    private List<LAe> lAe;
    private int en;

    /**
     * Gson maps JSON keys straight onto the field names, so the body must use the keys lAe and en.
     * A missing key leaves the list null or the int 0, and malformed JSON makes Gson throw.
     */
    public static RespuestaListarChat createRespuestaListarChat(String json) {
        Gson gson = new Gson();
        return gson.fromJson(json, RespuestaListarChat.class);
    }

    public List<LAe> getLAe() {
        return lAe;
    }

    public void setLAe(List<LAe> lAe) {
        this.lAe = lAe;
    }

    public int getEn() {
        return en;
    }

    public void setEn(int en) {
        this.en = en;
    }

    public static class LAe implements Parcelable {
        private String apellidos;
        private String nombres;
        private int idAdministrador;

        public String getApellidos() {
            return apellidos;
        }

        public void setApellidos(String apellidos) {
            this.apellidos = apellidos;
        }

        public String getNombres() {
            return nombres;
        }

        public void setNombres(String nombres) {
            this.nombres = nombres;
        }

        public int getIdAdministrador() {
            return idAdministrador;
        }

        public void setIdAdministrador(int idAdministrador) {
            this.idAdministrador = idAdministrador;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.apellidos);
            dest.writeString(this.nombres);
            dest.writeInt(this.idAdministrador);
        }

        public LAe() {
        }

        protected LAe(Parcel in) {
            this.apellidos = in.readString();
            this.nombres = in.readString();
            this.idAdministrador = in.readInt();
        }

        public static final Parcelable.Creator<LAe> CREATOR = new Parcelable.Creator<LAe>() {
            @Override
            public LAe createFromParcel(Parcel source) {
                return new LAe(source);
            }

            @Override
            public LAe[] newArray(int size) {
                return new LAe[size];
            }
        };
    }
}
