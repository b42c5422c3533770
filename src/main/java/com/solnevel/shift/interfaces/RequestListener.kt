/*
 * Callback pair: onSuccess gets an untyped result, onError gets an error string.
 */
package com.solnevel.shift.interfaces

import org.json.JSONException

interface RequestListener {
    fun onSuccess(responseRequest: Any)

    /**
     * Declared to throw JSONException, so Java callers must handle it.
     */
    @Throws(JSONException::class)
    fun onError(err: String)
}
