/*
 * Holds a value object of thirteen fields; the Any-typed ones take any non-null value, so readers
 * must check their type before using them.
 */
package com.solnevel.shift.models

data class Properties(val Name: String,
                      val description: Any,
                      val timestamp: Any,
                      val begin: Any,
                      val end: Any,
                      val altitudeMode: Any,
                      val tessellate: Int,
                      val extrude: Int,
                      val visibility: Int,
                      val drawOrder: Any,
                      val icon: Any,
                      val color: String,
                      val tipo: Int)
