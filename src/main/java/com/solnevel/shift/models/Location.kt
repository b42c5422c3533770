/*
 * Pairs a type string with one flat list of doubles, unlike Geometry's nested lists.
 */
package com.solnevel.shift.models

data class Location(
    val type: String,
    val coordinates: List<Double>
)
