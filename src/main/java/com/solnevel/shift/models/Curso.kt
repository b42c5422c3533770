/*
 * Immutable record of five strings; the data class supplies equals, hashCode, copy and toString.
 */
package com.solnevel.shift.models

data class Curso(
    val _id: String,
    val nombre: String,
    val descripcion: String,
    val descripcionLarga: String,
    val imagen: String
)
