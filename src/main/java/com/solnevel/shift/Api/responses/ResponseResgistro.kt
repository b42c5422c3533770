/*
 * Immutable reply value carrying the usuarioId string with the shared en and m fields.
 */
package com.solnevel.shift.api.responses

data class ResponseResgistro(
    val en: Int,
    val m: String,
    val usuarioId: String
)
