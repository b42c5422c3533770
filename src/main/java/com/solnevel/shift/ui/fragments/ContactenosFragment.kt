/*
 * Collects a contact message, checks that every field is filled and sends it through
 * ContactenosPresenter, then reports the outcome to the host through OnClickOptions. onCreateView
 * finds the buttons and text fields. onViewCreated pre-fills name, email and phone from the
 * session user and then wires the accept and cancel buttons. The accept handler opens a progress
 * dialog before the request and closes it in both onSuccess and onError. setListener must run
 * before either button is tapped.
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
import com.solnevel.shift.api.request.ContactenosPresenter
import com.solnevel.shift.interfaces.RequestListener
import com.solnevel.shift.models.Usuario
import com.solnevel.shift.ui.base.BaseFragment
import com.solnevel.shift.util.SesionManager

class ContactenosFragment : BaseFragment() {

    private lateinit var rootView: View
    private lateinit var clickOptions: OnClickOptions

    private var btnCancelar: Button? = null
    private var btnAceptar: Button? = null

    private var txtNombre: EditText? = null
    private var txtCorreo: EditText? = null
    private var txtCelular: EditText? = null
    private var txtMotivo: EditText? = null
    private var txtMensaje: EditText? = null

    fun newInstance(): ContactenosFragment {
        return ContactenosFragment()
    }

    fun setListener(options: OnClickOptions) {
        this.clickOptions = options
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        rootView = inflater.inflate(R.layout.fragment_contactenos, container, false)
        btnAceptar = rootView.findViewById(R.id.btnAceptar)
        btnCancelar = rootView.findViewById(R.id.btnCancelar)
        txtMensaje = rootView.findViewById(R.id.txtMensaje)
        txtMotivo = rootView.findViewById(R.id.txtMotivo)
        txtCorreo = rootView.findViewById(R.id.txtCorreo)
        txtCelular = rootView.findViewById(R.id.txtCelular)
        txtNombre = rootView.findViewById(R.id.txtNombre)

        return rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Reads the logged-in user once to fill the identity fields, which stay editable; the
        // values sent come from the text boxes, not from this object.
        val usuario: Usuario = SesionManager(context).user

        if (usuario != null) {
            // Name and surname are joined with one space, so nombre "A" and apellido "B" give "A
            // B".
            txtNombre!!.setText(usuario.nombre + " " + usuario.apellido)
            txtCorreo!!.setText(usuario.correo)
            txtCelular!!.setText(usuario.celular)
        }

        // Focus starts on the reason field, because the three fields above it are normally already
        // filled.
        txtMotivo!!.requestFocus()

        btnAceptar!!.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Checks run in field order and stop at the first blank field, so one tap shows
                // only one error. Because of trim, a value of only spaces such as "   " counts as
                // empty.
                if (txtNombre!!.text.trim().length == 0) {
                    txtNombre!!.error = getString(R.string.msg_validacion_nombre)
                    return
                }

                if (txtCorreo!!.text.trim().length == 0) {
                    txtCorreo!!.error = getString(R.string.msg_validacion_correo)
                    return
                }

                if (txtCelular!!.text.trim().length == 0) {
                    txtCelular!!.error = getString(R.string.msg_validacion_celular)
                    return
                }

                if (txtMotivo!!.text.trim().length == 0) {
                    txtMotivo!!.error = getString(R.string.msg_validacion_motivo_contacto)
                    return
                }

                if (txtMensaje!!.text.trim().length == 0) {
                    txtMensaje!!.error = getString(R.string.msg_validacion_mensaje_contacto)
                    return
                }

                mostrarProgressDiealog(getString(R.string.msg_verificando_usuario))
                val contactenosPresenter = ContactenosPresenter()
                // Sends the untrimmed text of each field plus the session user's _id, which is
                // read again from a new SesionManager when the button is tapped.
                contactenosPresenter.enviarContactenos(
                    txtNombre!!.text.toString(),
                    txtCorreo!!.text.toString(),
                    txtCelular!!.text.toString(),
                    txtMotivo!!.text.toString(),
                    txtMensaje!!.text.toString(),
                    SesionManager(context).user._id,
                    object : RequestListener {
                        override fun onSuccess(responseRequest: Any) {
                            ocultarProgressDialog()
                            // Success is passed to the host; the fragment itself does not clear
                            // the form.
                            clickOptions.onSuccessSendContact()
                        }

                        override fun onError(err: String) {
                            ocultarProgressDialog()
                            // The presenter's error text is shown as-is in a long toast, and the
                            // form keeps its input so the user can try again.
                            Toast.makeText(context, err, Toast.LENGTH_LONG).show()
                        }
                    })
            }
        })

        btnCancelar!!.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Cancel sends nothing and only notifies the host.
                clickOptions.onCancelSendContact()
            }

        })
    }

    /**
     * Host callbacks: one fires after a message is sent, the other when the user cancels.
     */
    interface OnClickOptions {
        fun onSuccessSendContact()
        fun onCancelSendContact()
    }

    companion object {
        val TAG = "ContactenosFragment"
    }
}
