package com.solnevel.shift.api.responses;

/**
 * One nearby address of the address server.
 */
public class DatosDireccionSolicitud {
}
