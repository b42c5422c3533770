package com.solnevel.shift.api.request;

import android.content.Context;

import com.solnevel.shift.models.Usuario;
import com.solnevel.shift.util.SesionManager;

import java.io.Serializable;

/**
 * Karview login reply; the field names are the JSON keys.
 */
public class RespuestaLogin {

    private U u;

    /**
     * The Karview login of the session's user, whose administrator is its idUsuarioKarview; null
     * when no user is stored.
     */
    public RespuestaLogin obtenerUsuario(Context context) {
        Usuario usuario = new SesionManager(context).getUser();
        if (usuario == null)
            return null;
        u = new U();
        u.idAdministrador = usuario.getIdUsuarioKarview();
        return this;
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

    public static class LP implements Serializable {
        private int idPerfil;

        public int getIdPerfil() {
            return idPerfil;
        }
    }
}
