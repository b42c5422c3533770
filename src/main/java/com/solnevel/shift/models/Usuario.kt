/*
 * Holds one user's account record, with its contacts, devices, bicycles and configuration. Every
 * field has a default, so Usuario() builds a blank instance with empty strings and lists, estado 1
 * and idUsuarioKarview 0.
 */
package com.solnevel.shift.models

/**
 * As a data class, equals, hashCode and copy cover every constructor field. The var fields, such
 * as _id and esClaveTemporal, can change in place, which also changes the instance's hashCode.
 */
data class Usuario(
    var esClaveTemporal: Boolean = false,
    val contactos: List<Contacto> = emptyList(),
    val empresas: List<Any> = emptyList(),
    val dispositivos: List<Dispositivo> = emptyList(),
    val bicicletas: List<Bicicleta> = emptyList(),

    var _id: String = "",
    var nombre: String = "",
    var apellido: String = "",
    var celular: String = "",
    var correo: String = "",
    val usuario: String = "",
    var facebookId: String = "",
    val estado: Int = 1,
    val idUsuarioKarview: Int = 0,
    val configuracion: Configuracion = Configuracion()
)
