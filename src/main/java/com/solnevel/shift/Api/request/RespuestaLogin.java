package com.solnevel.shift.api.request;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.solnevel.shift.util.Comunicacion;

/**
 * Karview login reply; the field names are the JSON keys.
 */
public class RespuestaLogin {

    private U u;

    /**
     * The Karview login stored in the SP_LOGIN preferences, or null when none is stored.
     */
    public RespuestaLogin obtenerUsuario(Context context) {
        SharedPreferences sp = context.getSharedPreferences(Comunicacion.SP_LOGIN, Context.MODE_PRIVATE);
        return new Gson().fromJson(sp.getString(Comunicacion.DATO_USUARIO, null), RespuestaLogin.class);
    }

    public U getU() {
        return u;
    }

    public static class U {
        private int idAdministrador;

        public int getIdAdministrador() {
            return idAdministrador;
        }
    }

    public static class LP {
        private int idPerfil;

        public int getIdPerfil() {
            return idPerfil;
        }
    }
}
