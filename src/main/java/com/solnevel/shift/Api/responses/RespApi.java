package com.solnevel.shift.api.responses;

/**
 * Karview reply: a code and a message.
 */
public class RespApi {

    private int en;
    private String m;

    public int getEn() {
        return en;
    }

    public String getM() {
        return m;
    }
}
