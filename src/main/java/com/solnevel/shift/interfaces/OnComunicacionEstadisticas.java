/*
 * Callback contract with two methods, one receiving an Estadistica object and the other a
 * KilometrosRecorridos object.
 */
package com.solnevel.shift.interfaces;

import com.solnevel.shift.api.responses.Estadistica;
import com.solnevel.shift.api.responses.KilometrosRecorridos;

public interface OnComunicacionEstadisticas {
    void respuestaEsdistica(Estadistica estadistica);
    void respuestaKilometroRecorrido(KilometrosRecorridos kilometrosRecorridos);
}
