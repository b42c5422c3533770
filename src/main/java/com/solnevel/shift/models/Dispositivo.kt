/*
 * Immutable record pairing an integer estado with six string fields; equality compares all seven.
 */
package com.solnevel.shift.models

data class Dispositivo(
    val estado: Int,
    val _id: String,
    val identificador: String,
    val marca:String,
    val modelo:String,
    val version:String,
    val sistemaOperativo:String

)
