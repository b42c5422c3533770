/*
 * Pairs a type string with nested coordinate lists; equality compares list contents element by
 * element.
 */
package com.solnevel.shift.models

data class Geometry(
    val type: String,
    val coordinates: List<List<Double>>
)
