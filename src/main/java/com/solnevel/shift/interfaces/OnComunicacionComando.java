/*
 * Callback contract with one method taking a RespuestaGenerica and one taking no arguments.
 */
package com.solnevel.shift.interfaces;

import com.solnevel.shift.api.responses.RespuestaGenerica;

public interface OnComunicacionComando {
    void respuestaEnviarComando(RespuestaGenerica respuesta);
    void conectadoServ();
}
