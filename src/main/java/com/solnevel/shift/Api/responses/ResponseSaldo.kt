/*
 * Immutable reply value carrying an error string, a Double saldo and a moneda string.
 */
package com.solnevel.shift.api.responses

data class ResponseSaldo(
    val en: Int,
    val m: String,
    val error: String,
    val saldo: Double,
    val moneda: String
)
