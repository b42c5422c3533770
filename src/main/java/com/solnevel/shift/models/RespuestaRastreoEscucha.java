/*
 * Parses a JSON reply into an int plus one nested T object whose fields are mostly strings and
 * ints, with one list of doubles. Parsing goes only through createTrama with Gson. Unlike the
 * other models it is not Parcelable, so it cannot be put into an Intent or Bundle as a Parcelable.
 * Gson reads and writes the fields directly, so JSON mapping depends on field names, not on the
 * accessor names.
 */
package com.solnevel.shift.models;

import com.google.gson.Gson;

import java.util.List;

public class RespuestaRastreoEscucha {

    // Field names match the JSON keys read by Gson
    private int E;
    /**
     * Null when the JSON lacks the t key, so callers must check it before reading nested values.
     */
    private T t;

    /**
     * Uses a new Gson per call. Keys missing from the JSON leave ints at 0 and objects or strings
     * at null. Syntactically malformed JSON throws JsonSyntaxException.
     */
    public static RespuestaRastreoEscucha createTrama(String json) {
        return new Gson().fromJson(json, RespuestaRastreoEscucha.class);
    }

    public T getT() {
        return t;
    }

    public void setT(T t) {
        this.t = t;
    }

    public int getE() {
        return E;
    }

    /**
     * Sets the same field Gson fills from the E key; the parameter name has no effect on parsing.
     */
    public void setE(int codigo) {
        this.E = codigo;
    }

    /**
     * Nested object that Gson fills from the t key. Its field types must fit the JSON values,
     * because a non-numeric value for one of the int fields makes parsing throw.
     */
    public static class T {
        private String al;
        private String az;
        private String ns;
        private int in;
        private int gs;
        private int gm;
        private String r;
        private String v;
        private String pr;
        /**
         * All six stay 0 when their keys are absent, so 0 cannot be told apart from a missing key.
         */
        private int b5, b4, b3, b2, b1, b0;
        private String va;
        private String fR;
        /**
         * Gson builds this list from a JSON array of numbers. It is null when the key is absent,
         * and an array holding null entries produces null elements that fail on unboxing.
         */
        private List<Double> p;
        private int iE;
        private String fD;
        private String acronimo;
        private String color;

        public String getAl() {
            return al;
        }

        public void setAl(String al) {
            this.al = al;
        }

        public String getAz() {
            return az;
        }

        public void setAz(String az) {
            this.az = az;
        }

        public String getNs() {
            return ns;
        }

        public void setNs(String ns) {
            this.ns = ns;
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

        public String getR() {
            return r;
        }

        public void setR(String r) {
            this.r = r;
        }

        public String getV() {
            return v;
        }

        public void setV(String v) {
            this.v = v;
        }

        public String getPr() {
            return pr;
        }

        public void setPr(String pr) {
            this.pr = pr;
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

        public int getB0() {
            return b0;
        }

        public void setB0(int b0) {
            this.b0 = b0;
        }

        public String getVa() {
            return va;
        }

        public void setVa(String va) {
            this.va = va;
        }

        /**
         * Accessor names such as getFR, getIE and getFD do not affect parsing. Only renaming the
         * field itself changes which JSON key is read.
         */
        public String getFR() {
            return fR;
        }

        public void setFR(String fR) {
            this.fR = fR;
        }

        public List<Double> getP() {
            return p;
        }

        public void setP(List<Double> p) {
            this.p = p;
        }

        public int getIE() {
            return iE;
        }

        public void setIE(int iE) {
            this.iE = iE;
        }

        public String getFD() {
            return fD;
        }

        public void setFD(String fD) {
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
    }
}
