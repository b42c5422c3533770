/*
 * Immutable reply value carrying a list of Parqueadero objects with the shared en and m fields.
 */
package com.solnevel.shift.api.responses

import com.solnevel.shift.models.Parqueadero

data class ResponseParqueadero(
    val en: Int,
    val m: String,
    val parqueaderos: List<Parqueadero>
)
