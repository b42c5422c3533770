/*
 * Holds four non-null strings; data-class equality and copy use all of them.
 */
package com.solnevel.shift.models

data class Tip(val _id: String,
               val titulo: String,
               val detalle: String,
               val imagen: String
)
