/*
 * Gives the app's activities shared behavior: an action bar with a custom up indicator, closing
 * the screen on Back or the home button, one tracked progress dialog and keyboard hiding. The
 * pDialog field holds the last dialog shown, which mostrarProgressDiealog replaces and
 * ocultarProgressDialog dismisses.
 */
package com.solnevel.shift.ui.base

import android.app.ProgressDialog
import android.content.Context
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.view.KeyEvent
import android.view.MenuItem
import android.view.inputmethod.InputMethodManager
import com.solnevel.shift.R
import com.solnevel.shift.util.SesionManager

open class BaseActivity : AppCompatActivity() {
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

    override fun onCreate(savedInstanceState: Bundle?) {
        SesionManager(applicationContext).getUser()?.configuracion?.estiloApp

        super.onCreate(savedInstanceState)
        // If the theme provides no support action bar, supportActionBar is null and setupActionBar
        // sets nothing.
        setupActionBar()
    }

    protected fun setupActionBar() {
        val actionBar = supportActionBar
        actionBar?.let { bar ->
            bar.setDisplayHomeAsUpEnabled(true)
            bar.setHomeButtonEnabled(true)
            bar.setDisplayShowHomeEnabled(true)
            bar.setHomeAsUpIndicator(resources.getDrawable(R.drawable.ic_up_action_bar))
        }
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        when (keyCode) {
            // Back finishes the activity and returns true to consume the key, while any other key
            // gets the default handling.
            KeyEvent.KEYCODE_BACK ->
                finish()

            else -> return super.onKeyDown(keyCode, event)
        }
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The home button closes this activity instead of navigating to a parent, and the item is
        // still passed on to super.
        if (item.itemId == android.R.id.home) {
            finish()
        }
        return super.onOptionsItemSelected(item)
    }

    fun mostrarProgressDiealog(mensaje: String) {
        // A dialog that is still showing is dismissed before being replaced, so the field never
        // loses a visible dialog. No dialog is shown once the activity is finishing.
        if (pDialog != null && pDialog!!.isShowing && !this.isFinishing) {
            pDialog!!.dismiss()
        }
        if (!this.isFinishing) {
            pDialog = ProgressDialog(this).apply {
                setMessage(mensaje)
                isIndeterminate = false
                setCancelable(false)
                show()
            }

        }
    }

    /**
     * The caller decides here whether the user can cancel the dialog.
     */
    protected fun mostrarProgressDiealog(mensaje: String, cancelable: Boolean) {
        if (pDialog != null && pDialog!!.isShowing && !this.isFinishing) {
            pDialog!!.dismiss()
        }
        if (!this.isFinishing) {
            pDialog = ProgressDialog(this).apply {
                setMessage(mensaje)
                isIndeterminate = false
                setCancelable(cancelable)
                show()
            }
        }
    }

    fun ocultarProgressDialog() {
        // Does nothing if no dialog was ever shown or it is already hidden. The field keeps the
        // old dialog object.
        if (pDialog != null && pDialog!!.isShowing) {
            pDialog!!.dismiss()
        }
    }

    fun ocultarTeclado() {
        val imm = this.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        // The window token comes from the focused view, so with nothing focused the keyboard is
        // left alone.
        if (imm.isActive && currentFocus != null) {
            imm.hideSoftInputFromWindow(currentFocus!!.windowToken, 0)
        }
    }
}
