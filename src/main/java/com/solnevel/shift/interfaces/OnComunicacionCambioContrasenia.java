/*
 * Callback contract whose single method hands the implementer an integer code and a message
 * string.
 */
package com.solnevel.shift.interfaces;

public interface OnComunicacionCambioContrasenia {
    void respCambioContrasenia(int coError, String msj);
}
