/*
 * Callback contract with one method taking a trama's values as separate primitive and string
 * arguments, and two setearParametrosRastreo overloads, one for RespuestaRastreoEscucha and one
 * for TramaEscucha.
 */
package com.solnevel.shift.interfaces;

import com.solnevel.shift.models.RespuestaRastreoEscucha;
import com.solnevel.shift.models.TramaEscucha;

public interface OnComunicacionTrama {
    void respuestaTrama(int idSkyEquipo, String format, int ign, int bateria, int gsm, int gps, double lat, double lon, double vel, int idKadamEvento, String acro, String color);
    void setearParametrosRastreo(RespuestaRastreoEscucha rastreoEscucha);
    void setearParametrosRastreo(TramaEscucha rastreoEscucha);
}
