package com.solnevel.shift.models;

/**
 * A vehicle of the tracking service.
 */
public class Vehiculo {
}
