/*
 * Plain holder for an int en and a list of R rows, each R carrying an int nT plus six String
 * fields (lnt, vM, vP, lv, placa, idEquipo) exposed through getters and setters. Unlike the
 * Parcelable responses nearby, neither class implements Parcelable, so an instance cannot be
 * written into a Parcel or Bundle as is. No method derives or checks anything: every value is
 * whatever was stored through the setters or by the code filling the object, and unset object
 * fields stay null.
 */
package com.solnevel.shift.api.responses;

import java.util.List;

public class Estadistica {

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

        private int nT;
        private String lnt;
        private String vM;
        private String vP;
        private String lv;
        private String placa;
        private String idEquipo;

        public int getNT() {
            return nT;
        }

        public void setNT(int nT) {
            this.nT = nT;
        }

        public String getLnt() {
            return lnt;
        }

        public void setLnt(String lnt) {
            this.lnt = lnt;
        }

        public String getVM() {
            return vM;
        }

        public void setVM(String vM) {
            this.vM = vM;
        }

        public String getVP() {
            return vP;
        }

        public void setVP(String vP) {
            this.vP = vP;
        }

        public String getLv() {
            return lv;
        }

        public void setLv(String lv) {
            this.lv = lv;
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
