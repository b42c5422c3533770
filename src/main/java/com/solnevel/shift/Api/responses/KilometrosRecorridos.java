/*
 * Plain holder for an int en and a list of R rows, each R carrying six String fields (gl, lgl, km,
 * lkm, placa, idEquipo) with getters and setters. Every row value, km included, is stored as text,
 * so any arithmetic needs the caller to parse it first. Neither class is Parcelable, and unset
 * fields keep Java defaults: 0 for en, and null for the list and the strings.
 */
package com.solnevel.shift.api.responses;

import java.util.List;

public class KilometrosRecorridos {

    private int en;
    private List<R> r;

    public List<R> getR() {
        return r;
    }

    public void setR(List<R> r) {
        this.r = r;
    }

    public int getEn() {
        return en;
    }

    public void setEn(int en) {
        this.en = en;
    }

    public static class R {

        private String gl;
        private String lgl;
        private String km;
        private String lkm;
        private String placa;
        private String idEquipo;

        public String getGl() {
            return gl;
        }

        public void setGl(String gl) {
            this.gl = gl;
        }

        public String getLgl() {
            return lgl;
        }

        public void setLgl(String lgl) {
            this.lgl = lgl;
        }

        public String getKm() {
            return km;
        }

        public void setKm(String km) {
            this.km = km;
        }

        public String getLkm() {
            return lkm;
        }

        public void setLkm(String lkm) {
            this.lkm = lkm;
        }

        public String getPlaca() {
            return placa;
        }

        public void setPlaca(String placa) {
            this.placa = placa;
        }

        public String getIdEquipo() {
            return idEquipo;
        }

        public void setIdEquipo(String idEquipo) {
            this.idEquipo = idEquipo;
        }
    }
}
