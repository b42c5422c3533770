/*
 * Lets the logged-in user change their password. Tapping accept checks that both fields are
 * non-blank, hides the keyboard and shows a progress dialog. It then sends the user's _id with MD5
 * hashes of the old and new passwords through CuentaUsuarioPresenter. On success the saved user
 * has esClaveTemporal cleared and is stored again through SesionManager, and then the host is
 * notified. Cancel fires the same host callback, so setListener must be called before either
 * button can be tapped.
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
import com.solnevel.shift.util.AuthUtil
import com.solnevel.shift.util.SesionManager

class EditarClaveFragment : BaseFragment() {
    private var txtClaveNueva: EditText? = null
    private var txtClaveAnterior: EditText? = null
    private var btnAceptar: Button? = null
    private var btnCancelar: Button? = null
    private lateinit var rootView: View
    /**
     * lateinit, so tapping a button before setListener throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var clickOptions: OnClickOptions

    /**
     * Called both after a successful change and on cancel, so the host cannot tell the two apart.
     */
    interface OnClickOptions {
        fun onEdirPasswordSuccess()
    }

    companion object {
        val TAG: String = "CambiarClaveFragment"
    }

    fun newInstance() = EditarClaveFragment()

    fun setListener(options: OnClickOptions) {
        clickOptions = options
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        rootView = inflater.inflate(R.layout.fragment_editar_clave, container, false)
        btnAceptar = rootView.findViewById(R.id.btn_aceptar)
        btnCancelar = rootView.findViewById(R.id.btnCancelar)
        txtClaveNueva = rootView.findViewById(R.id.txtClaveNueva)
        txtClaveAnterior = rootView.findViewById(R.id.txtClaveAnterior)
        return rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        btnAceptar!!.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {

                // Fields are checked in order and only one error shows at a time: if both are
                // blank, only txtClaveAnterior is flagged. Trimming makes "   " count as empty.
                if (txtClaveAnterior!!.text.trim().length == 0) {
                    txtClaveAnterior!!.error = getString(R.string.msg_validacion_clave_anterior)
                } else if (txtClaveNueva!!.text.trim().length == 0) {
                    txtClaveNueva!!.error = getString(R.string.msg_validacion_clave)
                } else {
                    // Both callbacks close this dialog before doing anything else.
                    ocultarTeclado()
                    mostrarProgressDiealog(getString(R.string.msg_verificando_usuario))

                    // The hashes are taken from the untrimmed text, so any spaces around a
                    // password are part of what is hashed and sent.
                    CuentaUsuarioPresenter().cambiarClave(
                        SesionManager(context).user._id, AuthUtil.MD5(
                            txtClaveAnterior!!.text.toString()
                        ), AuthUtil.MD5(txtClaveNueva!!.text.toString()), object :
                            RequestListener {
                            override fun onSuccess(responseRequest: Any) {

                                ocultarProgressDialog()
                                // Reads the user from the session again and writes it back, so the
                                // cleared temporary-password flag persists beyond this screen.
                                val userData = SesionManager(context).user
                                userData.esClaveTemporal = false
                                SesionManager(context).saveUser(userData)

                                // Runs after saveUser, so the host already sees the updated
                                // session.
                                clickOptions.onEdirPasswordSuccess()
                            }

                            override fun onError(err: String) {
                                ocultarProgressDialog()
                                // The fields keep their text, so the user can correct it and
                                // retry.
                                Toast.makeText(context, err, Toast.LENGTH_LONG).show()
                            }

                        })
                }
            }

        })
        btnCancelar!!.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Cancel sends no request and leaves the stored user unchanged.
                clickOptions.onEdirPasswordSuccess()
            }

        })
    }

}
