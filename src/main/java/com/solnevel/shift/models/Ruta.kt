/*
 * Pairs a Properties record with an id, a type and a Geometry; data-class equality compares all
 * four.
 */
package com.solnevel.shift.models

data class Ruta(val properties: Properties,
                val _id: String,
                val type: String,
                val geometry: Geometry)
