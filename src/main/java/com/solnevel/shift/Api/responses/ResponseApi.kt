/*
 * Immutable reply value pairing the shared en and m fields with an error string.
 */
package com.solnevel.shift.api.responses

data class ResponseApi(
    val en: Int,
    val m: String,
    val error: String
)
