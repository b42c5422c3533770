/*
 * Contact record of eight fields, none with a default, so each must be supplied.
 */
package com.solnevel.shift.models

data class Contacto(
    val _id:String,
    val nombre:String,
    val apellido:String,
    val celular:String,
    val correo:String,
    val usuario:String,
    val estado:Int,
    val webhook:String
)
