/*
 * Callback contract with three methods taking a Contactenos.LMC item, a whole Contactenos object
 * or a plain string.
 */
package com.solnevel.shift.interfaces;

import com.solnevel.shift.api.responses.Contactenos;

public interface OnComunicacionContactenos {
    void onClick(Contactenos.LMC lmc);
    void RespuestaListaContactos(Contactenos contactenos);
    void RespuestaEnviarContacto(String respuesta);

}
