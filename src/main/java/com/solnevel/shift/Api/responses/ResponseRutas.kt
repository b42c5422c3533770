/*
 * Immutable reply value carrying a list of Ruta objects with the shared en and m fields.
 */
package com.solnevel.shift.api.responses

import com.solnevel.shift.models.Ruta

data class ResponseRutas(
    val en: Int,
    val m: String,
    val rutas: List<Ruta>
)
