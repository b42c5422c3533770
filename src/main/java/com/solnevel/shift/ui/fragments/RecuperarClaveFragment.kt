/*
 * Shows a form where the user types text into txtCorreo and passes it to
 * CuentaUsuarioPresenter.recuperarClave. It reports the outcome to a host through OnClickOptions.
 * onCreateView binds the three views, and onViewCreated wires the two buttons that use them. The
 * host must call setListener before either button is pressed.
 */
package com.solnevel.shift.ui.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.Toast
import com.solnevel.shift.R
import com.solnevel.shift.api.request.CuentaUsuarioPresenter
import com.solnevel.shift.interfaces.RequestListener
import com.solnevel.shift.ui.base.BaseFragment

class RecuperarClaveFragment : BaseFragment() {
    private lateinit var rootView: View
    private var btnAceptar: Button? = null
    private var btnCancelar: Button? = null
    private var txtCorreo: EditText? = null
    /**
     * Set only by setListener; because it is lateinit, a button click before setListener throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var clickOptions: OnClickOptions

    /**
     * The accept callback fires only after recuperarClave reports success; the cancel callback
     * fires straight from the cancel button with no request.
     */
    interface OnClickOptions {
        fun onAcceptRecoveryPassword()
        fun onCancalRecoveryPassword()
    }

    fun newInstance(): RecuperarClaveFragment {
        return RecuperarClaveFragment()
    }

    fun setListener(options: OnClickOptions) {
        this.clickOptions = options
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The views are looked up here so the click handlers in onViewCreated can use them; the !!
        // there assumes the layout contains all three ids.
        rootView = inflater.inflate(R.layout.fragment_recuperar_clave, container, false)
        btnAceptar = rootView.findViewById(R.id.btnAceptar)
        btnCancelar = rootView.findViewById(R.id.btnCancelar)
        txtCorreo = rootView.findViewById(R.id.txtCorreo)
        return rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        btnAceptar!!.setOnClickListener {
            // Trimming is used only for this check, so "  " counts as empty, while the untrimmed
            // text is what gets sent below.
            if (txtCorreo!!.text.trim().isEmpty()) {
                txtCorreo!!.error = getString(R.string.msg_validacion_correo_de_registro)
                return@setOnClickListener
            }
            ocultarTeclado()
            // Both onSuccess and onError close this dialog, so either outcome clears it.
            mostrarProgressDiealog(getString(R.string.msg_verificando_usuario))
            val cuentaUsuarioPresenter = CuentaUsuarioPresenter()
            cuentaUsuarioPresenter.recuperarClave(txtCorreo!!.text.toString(),
                object : RequestListener {
                    // responseRequest is not read; success alone is enough to notify the host.
                    override fun onSuccess(responseRequest: Any) {
                        ocultarProgressDialog()
                        clickOptions.onAcceptRecoveryPassword()
                    }

                    override fun onError(err: String) {
                        ocultarProgressDialog()
                        // The error text is shown as received, and the form stays open so the user
                        // can try again.
                        Toast.makeText(context, err, Toast.LENGTH_LONG).show()
                    }
                })
        }

        btnCancelar!!.setOnClickListener {
            clickOptions.onCancalRecoveryPassword()
        }
    }

    companion object {
        val TAG = "RecuperarClaveFragment"
    }
}
