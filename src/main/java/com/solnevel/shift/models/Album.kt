/*
 * Immutable album value holding two integer ids, a title and body text.
 */
package com.solnevel.shift.models

data class Album(val id: Int, val userId: Int, val title: String, val body: String)
