/*
 * Callback contract whose single method hands the implementer a ResRastreo object.
 */
package com.solnevel.shift.interfaces;

import com.solnevel.shift.api.responses.ResRastreo;

public interface OnComunicacionRastreo {
    void respuestaRastreo(ResRastreo respuesta);
}
