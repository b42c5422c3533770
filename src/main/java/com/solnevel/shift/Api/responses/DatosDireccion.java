package com.solnevel.shift.api.responses;

/**
 * Reply of the address server for a point.
 */
public class DatosDireccion {
}
