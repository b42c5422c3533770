/*
 * Carries a response made of an Int code, a message string and a list of Tip.
 */
package com.solnevel.shift.api.responses

import com.solnevel.shift.models.Tip

data class ResponseTip(val en:Int, val m:String, val tips:List<Tip>)
