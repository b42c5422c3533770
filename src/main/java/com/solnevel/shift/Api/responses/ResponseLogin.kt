/*
 * Immutable reply value carrying an error string and a Usuario with the shared en and m fields.
 */
package com.solnevel.shift.api.responses

import com.solnevel.shift.models.Usuario

data class ResponseLogin(
    val en: Int,
    val m: String,
    val error: String,
    val usuario: Usuario
)
