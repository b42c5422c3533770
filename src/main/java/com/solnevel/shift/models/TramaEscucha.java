package com.solnevel.shift.models;

/**
 * A tracking frame heard on the socket.
 */
public class TramaEscucha {
}
