/*
 * Immutable reply value carrying a list of Curso objects with the shared en and m fields.
 */
package com.solnevel.shift.api.responses

import com.solnevel.shift.models.Curso

data class ResponseCursos(
    val en: Int,
    val m: String,
    val cursos: List<Curso>
)
