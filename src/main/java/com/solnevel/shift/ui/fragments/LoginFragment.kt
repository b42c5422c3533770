/*
 * Shows a login form with two routes to a session: a username and password form, and Facebook
 * sign-in. A form login calls CuentaUsuarioPresenter.login; a Facebook login first reads the
 * profile from the Graph API, then calls loginFacebook with its id and email. Both routes save the
 * returned user through SesionManager and then report back through OnClickOptions. onCreateView
 * must run before onViewCreated, because it finds the views and creates the callbackManager that
 * both the Facebook button and onActivityResult use. setListener must be called before any click
 * or login result, since clickOptions is lateinit.
 */
package com.solnevel.shift.ui.fragments

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast
import com.facebook.AccessToken
import com.facebook.CallbackManager
import com.facebook.FacebookCallback
import com.facebook.FacebookException
import com.facebook.GraphRequest
import com.facebook.login.LoginManager
import com.facebook.login.LoginResult
import com.facebook.login.widget.LoginButton
import com.solnevel.shift.R
import com.solnevel.shift.api.request.CuentaUsuarioPresenter
import com.solnevel.shift.api.responses.ResponseLogin
import com.solnevel.shift.interfaces.RequestListener
import com.solnevel.shift.ui.base.BaseFragment
import com.solnevel.shift.util.AuthUtil
import com.solnevel.shift.util.SesionManager
import org.json.JSONObject

class LoginFragment : BaseFragment() {

    /**
     * Created in onCreateView; until then, registerCallback and onActivityResult would throw
     * UninitializedPropertyAccessException.
     */
    lateinit var callbackManager: CallbackManager
    private var rootView: View? = null
    var txtUsuario: EditText? = null
    var txtClave: EditText? = null
    private var btnIngresar: Button? = null
    private var txtRegistrarse: Button? = null
    private var tvRegistrarse: TextView? = null
    private var btnRecuperar: Button? = null
    private var loginButton: LoginButton? = null

    lateinit var clickOptions: OnClickOptions

    /**
     * Returns a new, unconfigured fragment; nothing from the receiver is carried over, so
     * setListener must still be called on the result.
     */
    fun newInstance(): LoginFragment {
        return LoginFragment()
    }

    fun setListener(options: OnClickOptions) {
        this.clickOptions = options
    }

    companion object {
        val TAG: String = "LoginFragment"
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        rootView = inflater.inflate(R.layout.fragment_login, container, false)
        btnIngresar = rootView!!.findViewById(R.id.btnIngresar)
        txtRegistrarse = rootView!!.findViewById(R.id.txtRegistrarse)
        btnRecuperar = rootView!!.findViewById(R.id.btnRecuperar)
        txtUsuario = rootView!!.findViewById(R.id.txtUsuario)
        txtClave = rootView!!.findViewById(R.id.txtClave)
        tvRegistrarse = rootView!!.findViewById(R.id.tvRegistrarse)
        loginButton = rootView!!.findViewById(R.id.login_button)
        callbackManager = CallbackManager.Factory.create()
        // SOFT_INPUT_ADJUST_RESIZE is set on the host activity's window, so the change lasts
        // beyond this fragment.
        activity!!.window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
        return rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Clears any cached Facebook session, so the Facebook button starts logged out each time
        // the view is built.
        LoginManager.getInstance().logOut()

        btnIngresar!!.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                // Checks the trimmed text, so input of only spaces such as "   " fails here, while
                // the value sent below is the untrimmed text.
                if (txtUsuario!!.text.trim().length == 0) {
                    txtUsuario!!.error = getString(R.string.msg_validacion_usuario)
                    return
                }

                if (txtClave!!.text.trim().length == 0) {
                    txtClave!!.error = getString(R.string.msg_validacion_clave)
                    return
                }
                ocultarTeclado()
                mostrarProgressDiealog(getString(R.string.msg_verificando_usuario))
                val cuentaUsuarioPresenter = CuentaUsuarioPresenter()
                val usuario = txtUsuario!!.text.toString()
                // Only the hash of the password from AuthUtil.MD5 is passed to the presenter.
                val clave = AuthUtil.MD5(txtClave!!.text.toString())
                cuentaUsuarioPresenter.login(usuario, clave, object : RequestListener {
                    override fun onSuccess(responseRequest: Any) {
                        ocultarProgressDialog()
                        // The cast throws ClassCastException if the presenter delivers anything
                        // other than a ResponseLogin.
                        val responseLogin = responseRequest as ResponseLogin
                        val sesionManager = SesionManager(context)
                        sesionManager.saveUser(responseLogin.usuario)
                        // The user is saved before the host is notified, so the host can read the
                        // session from SesionManager.
                        clickOptions.onLoginSuccess()
                    }

                    override fun onError(err: String) {
                        ocultarProgressDialog()
                        Toast.makeText(context, err, Toast.LENGTH_LONG).show()
                    }
                })
            }
        })

        txtRegistrarse!!.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                clickOptions.onRegister()
            }
        })

        tvRegistrarse!!.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                clickOptions.onRegister()
            }
        })
        btnRecuperar!!.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                clickOptions.onRecoveryPassword()
            }
        })


        /**
         * Registro con facebook
         */

        loginButton!!.setReadPermissions("email", "public_profile")
        // Links the button to this fragment, so the login result returns through this fragment's
        // onActivityResult.
        loginButton!!.setFragment(this)

        // Callback registration
        loginButton!!.registerCallback(callbackManager, object : FacebookCallback<LoginResult> {
            override fun onSuccess(loginResult: LoginResult) {
                getUserData(loginResult.accessToken)
            }

            // A cancelled Facebook login does nothing and leaves the form as it was.
            override fun onCancel() {
            }

            override fun onError(exception: FacebookException) {
                exception.printStackTrace()
                Toast.makeText(context, "Lo sentimos intenta nuevamente", Toast.LENGTH_LONG).show()
            }
        })
    }

    /**
     * Runs asynchronously. The fields parameter limits the profile to id, names, email and gender,
     * and only a non-null JSON result goes on to verificarUsuario.
     */
    private fun getUserData(accessToken: AccessToken) {
        val request = GraphRequest.newMeRequest(
                accessToken
        ) { jsonObject, _ ->
            // A failed profile request gives no JSON.
            if (jsonObject != null) {
                verificarUsuario(jsonObject)
            }
        }
        val parameters = Bundle()
        parameters.putString("fields", "id,first_name,last_name,email,gender")
        request.parameters = parameters
        request.executeAsync()
    }

    private fun verificarUsuario(usuarioFacebook: JSONObject) {
        mostrarProgressDiealog(getString(R.string.msg_verificando_usuario))
        val userPresenter = CuentaUsuarioPresenter()
        // getString("id") throws JSONException if the id is missing, while optString returns an
        // empty string when there is no email.
        userPresenter.loginFacebook(usuarioFacebook.getString("id"), usuarioFacebook.optString("email"), object : RequestListener {
            override fun onSuccess(responseRequest: Any) {
                val responseLogin = responseRequest as ResponseLogin
                // When en is anything but 1, the Facebook session is closed, but the user is still
                // saved and login success is still reported.
                if (responseLogin.en != 1)
                    LoginManager.getInstance().logOut()
                ocultarProgressDialog()
                val sesionManager = SesionManager(context)
                sesionManager.saveUser(responseLogin.usuario)
                clickOptions.onLoginSuccess()
            }

            // Any error, not only an unknown account, closes the Facebook session and hands the
            // profile JSON to the host as a registration request.
            override fun onError(err: String) {
                ocultarProgressDialog()
                LoginManager.getInstance().logOut()
                clickOptions.onRegisterWithFacebook(usuarioFacebook)
            }
        })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Forwards the result to the callbackManager, which runs the FacebookCallback registered
        // in onViewCreated.
        callbackManager.onActivityResult(requestCode, resultCode, data)
        super.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * The host implements these callbacks to handle navigation; the fragment itself only validates
     * input, calls the presenter and stores the session.
     */
    interface OnClickOptions {
        fun onRegister()
        fun onRegisterWithFacebook(jsonObject: JSONObject)
        fun onLoginSuccess()
        fun onRecoveryPassword()
    }

}
