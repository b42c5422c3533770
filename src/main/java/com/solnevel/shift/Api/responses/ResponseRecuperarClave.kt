/*
 * Immutable reply value holding only the shared en and m fields, with no further payload.
 */
package com.solnevel.shift.api.responses

data class ResponseRecuperarClave(
    val en: Int,
    val m: String
)
