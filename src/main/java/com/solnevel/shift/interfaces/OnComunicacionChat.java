/*
 * Callback contract whose single method hands the implementer a RespuestaListarChat object.
 */
package com.solnevel.shift.interfaces;

import com.solnevel.shift.api.responses.RespuestaListarChat;

public interface OnComunicacionChat {
    void respuestaListarChat(RespuestaListarChat listarChat);
}
