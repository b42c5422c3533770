/*
 * Callback contract with two methods, one receiving a RespuestaLogin and the other an
 * EstadoRegistroUnico parsed from JSON.
 */
package com.solnevel.shift.interfaces;

import com.solnevel.shift.api.request.RespuestaLogin;
import com.solnevel.shift.models.EstadoRegistroUnico;

public interface OnComunicacionPrincipal {
    void respuestaUsuario(RespuestaLogin usuario);
    void respuestaRegistrarVehiculo(EstadoRegistroUnico estadoRegistroUnico);
}
