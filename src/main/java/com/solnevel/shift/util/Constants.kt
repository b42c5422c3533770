/*
 * Holds the server base address and three relative image folder paths as shared values.
 */
package com.solnevel.shift.util

class Constants {
    companion object{
        /**
         * Set once from the shift.url system property, yet reassignable at runtime.
         */
        @JvmField var BASE_URL: String = System.getProperty("shift.url", "https://203.0.113.10:5010/")
        const val URL_PATH_CURSOS: String = "shift/img/cursos/"
        const val URL_PATH_TIPS: String = "shift/img/tips/"
        const val URL_PATH_PARQUEADEROS: String = "shift/img/parqueaderos/"
    }
}
