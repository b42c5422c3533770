/*
 * Shows the user's balance and redeems codes against it. On create it reads the session user's id
 * and asks SaldoPresenter for the balance, and a button sends the typed code through the same
 * presenter. Both requests open a progress dialog that each of their callbacks closes. Both
 * success paths treat en == 1 as success and write moneda and saldo into tvSaldo; any other value
 * toasts the message m.
 */
package com.solnevel.shift.ui.activities

import android.os.Bundle
import android.support.design.widget.TextInputEditText
import android.view.View
import android.widget.Button
import android.widget.TextView
import android.widget.Toast
import com.solnevel.shift.R
import com.solnevel.shift.api.request.SaldoPresenter
import com.solnevel.shift.api.responses.ResponseSaldo
import com.solnevel.shift.interfaces.RequestListener
import com.solnevel.shift.ui.base.BaseActivity
import com.solnevel.shift.util.SesionManager

class SaldoActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_saldo)
        setupActionBar()

        // The id is read once and reused by the balance query and by every redemption.
        val usuarioId = SesionManager(applicationContext).user._id

        val presenter = SaldoPresenter()

        // The dialog opens before the request so that both callbacks can close it.
        mostrarProgressDiealog(getString(R.string.msg_consultando_saldo))

        presenter.consultarSaldo(usuarioId, object : RequestListener {
            override fun onSuccess(responseRequest: Any) {
                ocultarProgressDialog()

                val responseSaldo = responseRequest as ResponseSaldo

                // For example, moneda "USD" and saldo 12 give the text "USD 12", with one space
                // between them.
                if (responseSaldo.en == 1) {
                    findViewById<TextView>(R.id.tvSaldo).text =
                            responseSaldo.moneda + " " + responseSaldo.saldo
                } else {
                    Toast.makeText(applicationContext, responseSaldo.m, Toast.LENGTH_LONG).show()
                }
            }

            override fun onError(err: String) {
                ocultarProgressDialog()
                Toast.makeText(applicationContext, err, Toast.LENGTH_LONG).show()
            }
        })

        // Aceptar only closes the screen.
        findViewById<Button>(R.id.btnAceptar).setOnClickListener {
            finish()
        }

        findViewById<Button>(R.id.btnCanjearCodigo).setOnClickListener {
            val editText = findViewById<TextInputEditText>(R.id.txtCodigo)

            // A blank or whitespace-only code sets an inline error on the field and sends nothing.
            if (editText.text.toString().trim().isEmpty()) {
                editText.error = getString(R.string.msg_validacion_ingrese_codigo)
            } else {
                ocultarTeclado()

                mostrarProgressDiealog(getString(R.string.msg_canjeando_codigo))

                // The code is trimmed before it is sent, so spaces around it are dropped.
                presenter.canjearCodigo(usuarioId, findViewById<TextInputEditText>(R.id.txtCodigo).text.toString().trim(), object : RequestListener {
                    override fun onSuccess(responseRequest: Any) {
                        ocultarProgressDialog()

                        val responseSaldo = responseRequest as ResponseSaldo

                        if (responseSaldo.en == 1) {
                            findViewById<TextView>(R.id.tvSaldo).text =
                                    responseSaldo.moneda + " " + responseSaldo.saldo

                            // The field is cleared only on success, so a rejected code stays in
                            // place for correction.
                            findViewById<TextInputEditText>(R.id.txtCodigo).setText("")
                        } else {
                            Toast.makeText(applicationContext, responseSaldo.m, Toast.LENGTH_LONG).show()
                        }
                    }

                    override fun onError(err: String) {
                        ocultarProgressDialog()
                        Toast.makeText(applicationContext, err, Toast.LENGTH_LONG).show()
                    }
                })
            }
        }
    }
}
