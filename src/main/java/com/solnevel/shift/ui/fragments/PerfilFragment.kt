/*
 * Edits the signed-in user's profile in four text fields filled from the user held by
 * SesionManager. The Save button checks the fields in order (name, surname, phone, email) and
 * stops at the first blank one, setting that field's error message. When all four pass, it hides
 * the keyboard and signals OnClickOptions, which must have been given through setListener
 * beforehand.
 */
package com.solnevel.shift.ui.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText

import com.solnevel.shift.R
import com.solnevel.shift.ui.base.BaseFragment
import com.solnevel.shift.util.SesionManager

class PerfilFragment : BaseFragment() {

    private lateinit var rootView: View
    private var txtNombre: EditText? = null
    private var txtApellido: EditText? = null
    private var txtCelular: EditText? = null
    private var txtCorreo: EditText? = null
    private var btnGuardar: Button? = null
    /**
     * Set only by setListener; a Save that passes validation before this is set throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var clickOptions: OnClickOptions

    companion object {
        const val TAG = "RegistroFragment"
        /**
         * Returns the same constant as TAG, for callers that prefer a function.
         */
        fun getTAG(): String {
            return PerfilFragment.TAG
        }
    }

    interface OnClickOptions {
        fun onEditPerfilSucces()
    }

    fun newInstance(): PerfilFragment {
        return PerfilFragment();
    }

    fun setListener(options: OnClickOptions) {
        this.clickOptions = options
    }


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        this.rootView = inflater.inflate(R.layout.fragment_perfil, container, false)
        this.txtNombre = rootView.findViewById(R.id.txtNombre)
        this.txtApellido = rootView.findViewById(R.id.txtApellido)
        this.txtCelular = rootView.findViewById(R.id.txtCelular)
        this.txtCorreo = rootView.findViewById(R.id.txtCorreo)
        this.btnGuardar = rootView.findViewById(R.id.btnGuardar)

        return rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The session user is read each time the view is created, so the form always starts from
        // the stored values.
        val user = SesionManager(context).user
        txtNombre!!.setText(user.nombre)
        txtApellido!!.setText(user.apellido)
        txtCelular!!.setText(user.celular)
        txtCorreo!!.setText(user.correo)


        btnGuardar!!.setOnClickListener {
            // trim makes whitespace-only input count as empty; for example "  " trims to length 0
            // and fails. Only the first failing field gets an error per click.
            if (txtNombre!!.text.trim().length == 0) {
                txtNombre!!.error = getString(R.string.msg_validacion_nombre)
                return@setOnClickListener
            }

            if (txtApellido!!.text.trim().length == 0) {
                txtApellido!!.error = getString(R.string.msg_validacion_apellido)
                return@setOnClickListener
            }

            if (txtCelular!!.text.trim().length == 0) {
                txtCelular!!.error = getString(R.string.msg_validacion_celular)
                return@setOnClickListener
            }

            if (txtCorreo!!.text.trim().length == 0) {
                txtCorreo!!.error = getString(R.string.msg_validacion_correo)
                return@setOnClickListener
            }

            // Reached only when all four fields are non-blank.
            ocultarTeclado()
            // Only a signal is sent; the entered values are not passed to the listener.
            clickOptions.onEditPerfilSucces()


        }
    }
}
