package com.solnevel.shift.util;

public class AuthUtil {

    /**
     * Hex MD5 of the text, as Function.MD5 gives it.
     */
    public static String MD5(String texto) {
        return new Function().MD5(texto);
    }
}
