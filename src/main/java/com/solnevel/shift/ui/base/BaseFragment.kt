/*
 * Gives fragments the same progress dialog and keyboard helpers as the activity base, working
 * through the host activity. Each helper dereferences activity or context with !!, so calling one
 * while the fragment is not attached throws. Each dialog is built on the activity and kept in
 * pDialog, and a new one replaces any dialog that is still showing.
 */
package com.solnevel.shift.ui.base

import android.app.ProgressDialog
import android.content.Context
import android.support.v4.app.Fragment
import android.view.inputmethod.InputMethodManager
import com.solnevel.shift.R

open class BaseFragment : Fragment() {
    
    
    /**
     * Enum que define el tipo de animacion de la clase.
     */
    enum class AnimType {
        SLIDE, FADE;
        /**
         * Devuelve las dos animaciones para usar cuando se inicia y cierra la clase.
         */
        val animPair: Pair<Int, Int> get() {
            return when (this) {
                SLIDE -> Pair(R.anim.slide_left, R.anim.slide_right)
                FADE -> Pair(R.anim.fade_in, R.anim.fade_out)
            }
        }
    }
    
    private var pDialog: ProgressDialog? = null
    
    fun mostrarProgressDiealog(mensaje: String) {
        if (this.pDialog != null && pDialog!!.isShowing && !activity!!.isFinishing) {
            pDialog!!.dismiss()
        }
        // No new dialog is created while the host activity is finishing.
        if (!activity!!.isFinishing) {
            pDialog = ProgressDialog(activity).apply {
                setMessage(mensaje)
                isIndeterminate = false
                setCancelable(false)
                show()
            }
        }
    }
    
    protected fun mostrarProgressDiealog(mensaje: String, cancelable: Boolean) {
        if (pDialog != null && pDialog!!.isShowing && !activity!!.isFinishing) {
            pDialog!!.dismiss()
        }
        if (!activity!!.isFinishing) {
            pDialog = ProgressDialog(activity).apply {
                setMessage(mensaje)
                isIndeterminate = false
                setCancelable(cancelable)
                show()
            }
        }
    }
    
    fun ocultarProgressDialog() {
        // Unlike the activity version, hiding is skipped while the host is finishing.
        if (pDialog != null && !activity!!.isFinishing) {
            if (pDialog!!.isShowing) {
                pDialog!!.dismiss()
            }
        }
    }
    
    fun ocultarTeclado() {
        val imm = context!!.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        if (imm.isActive) {
            // Focus is read from the host activity because the token must come from a window with
            // a focused view. With nothing focused, nothing happens.
            if (activity!!.currentFocus != null) {
                imm.hideSoftInputFromWindow(activity!!.currentFocus!!
                        .windowToken, 0)
            }
        }
    }
}
