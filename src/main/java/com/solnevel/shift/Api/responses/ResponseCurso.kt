/*
 * Immutable reply value carrying a single Curso with the shared en and m fields.
 */
package com.solnevel.shift.api.responses

import com.solnevel.shift.models.Curso

data class ResponseCurso(
    val en: Int,
    val m: String,
    val curso: Curso
)
