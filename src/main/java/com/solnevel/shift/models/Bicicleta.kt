/*
 * Record of five string fields, each defaulting to empty, so it builds without arguments.
 */
package com.solnevel.shift.models

data class Bicicleta(
    val alias: String = "",
    val marca: String = "",
    val imagen: String = "",
    val macGpsConcox: String = "",
    val _id: String = ""
)
