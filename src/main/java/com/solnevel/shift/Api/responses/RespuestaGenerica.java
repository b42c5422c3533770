package com.solnevel.shift.api.responses;

/**
 * Reply to a command sent to a device.
 */
public class RespuestaGenerica {

    private int en;
    private String m;

    public String getM() {
        return m;
    }
}
