/*
 * Settings record with a default for every field, so a no-argument instance has all six flags
 * false and both integer options 1.
 */
package com.solnevel.shift.models

data class Configuracion(
    val mostrarFavoritos: Boolean = false,
    val mostrarBuscador: Boolean = false,
    val grupos: Boolean = false,
    val sip: Boolean = false,
    val chat: Boolean = false,
    val iniciarAlEncender: Boolean = false,
    val tipoMapa: Int = 1,
    val estiloApp: Int = 1,
    val colorRuta: String = "#D81B60",
    val _id: String = ""
)
