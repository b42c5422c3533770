/*
 * Immutable record embedding a Location value alongside integer and string fields; equality
 * includes the Location's coordinates.
 */
package com.solnevel.shift.models

data class Parqueadero(
    val en: Int,
    val m: String,
    val location: Location,
    val _id: String,
    val nombre: String,
    val descripcion: String,
    val imagen: String,
    val estado: Int
)
