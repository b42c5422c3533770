/*
 * Registers a new account from a form with name, surname, mobile, email and password. It checks
 * the fields, sends them through CuentaUsuarioPresenter, saves the resulting Usuario with
 * SesionManager, and then tells the host through OnClickOptions. Facebook sign-in goes through its
 * own chain: the LoginButton result arrives through callbackManager, a Graph "me" request fetches
 * the profile, and loginFacebook checks the account. When that check fails, the profile fills the
 * form and the password row is hidden, so registration goes on with the Facebook id. setListener
 * must be called before any click or success callback runs.
 */
package com.solnevel.shift.ui.fragments

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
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
import com.solnevel.shift.api.responses.ResponseResgistro
import com.solnevel.shift.interfaces.RequestListener
import com.solnevel.shift.models.Usuario
import com.solnevel.shift.ui.base.BaseFragment
import com.solnevel.shift.util.AuthUtil
import com.solnevel.shift.util.SesionManager
import org.json.JSONObject

class RegistroFragment : BaseFragment() {
    companion object {
        val TAG = "RegistroFragment"
    }

    private var loginButton: LoginButton? = null
    private lateinit var rootView: View
    private var txtNombre: EditText? = null
    private var txtApellido: EditText? = null
    private var txtCelular: EditText? = null
    private var txtCorreo: EditText? = null
    private var txtClave: EditText? = null
    private var btnRegistrar: Button? = null
    private var tvLogin: TextView? = null
    private var llClave: LinearLayout? = null
    lateinit var callbackManager: CallbackManager
    /**
     * Lateinit, so a click on tvLogin or any success callback throws
     * UninitializedPropertyAccessException until setListener has assigned it.
     */
    private lateinit var clickOptions: OnClickOptions
    /**
     * setDataFacebook sets this together with facebookId. While facebookId stays empty the form
     * acts as a plain registration that requires a password.
     */
    private var jsonFacebook: JSONObject? = null
    private var facebookId:String = ""

    /**
     * This is a member function, so callers need an existing instance. It returns a fresh fragment
     * with no listener and no Facebook data.
     */
    fun newInstance(): RegistroFragment {
        return RegistroFragment()
    }

    fun setListener(options: OnClickOptions) {
        this.clickOptions = options
    }

    fun setDataFacebook(jsonObject:JSONObject){
        jsonFacebook = jsonObject
        // getString throws JSONException when "id" is absent. In that case jsonFacebook has
        // already been assigned, but facebookId keeps its old value.
        facebookId = jsonObject.getString("id")
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        rootView = inflater.inflate(R.layout.fragment_registro, container, false)
        txtNombre = rootView.findViewById(R.id.txtNombre)
        txtApellido = rootView.findViewById(R.id.txtApellido)
        txtCelular = rootView.findViewById(R.id.txtCelular)
        txtCorreo = rootView.findViewById(R.id.txtCorreo)
        txtClave = rootView.findViewById(R.id.txtClave)
        btnRegistrar = rootView.findViewById(R.id.btnRegistrar)
        tvLogin = rootView.findViewById(R.id.tvLogin)
        llClave = rootView.findViewById(R.id.llClave)
        loginButton = rootView.findViewById(R.id.login_button)
        // A new manager is made on each view creation. onActivityResult forwards to it, and
        // registerCallback below binds the LoginButton to it.
        callbackManager = CallbackManager.Factory.create();
        return rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Covers the case where setDataFacebook ran before the view existed. The names use
        // getString, which throws if a key is missing, while the email uses optString, which gives
        // an empty string when the key is absent.
        if(jsonFacebook !=null){
            txtNombre!!.setText(jsonFacebook!!.getString("first_name"))
            txtApellido!!.setText(jsonFacebook!!.getString("last_name"))
            txtCorreo!!.setText(jsonFacebook!!.optString("email"))
            llClave!!.visibility = View.GONE
            txtCelular!!.requestFocus()
        }
        tvLogin!!.setOnClickListener {
            clickOptions.onLogin()
        }

        btnRegistrar!!.setOnClickListener{
            // Checks stop at the first empty field and put the error on that field. Trimming means
            // a field holding only spaces counts as empty.
            if(txtNombre!!.text.trim().isEmpty()){
                txtNombre!!.error = getString(R.string.msg_validacion_nombre)
                return@setOnClickListener
            }
            if(txtApellido!!.text.trim().isEmpty()){
                txtApellido!!.error = getString(R.string.msg_validacion_apellido)
                return@setOnClickListener
            }
            if(txtCelular!!.text.trim().isEmpty()){
                txtCelular!!.error = getString(R.string.msg_validacion_celular)
                return@setOnClickListener
            }
            if(txtCorreo!!.text.trim().isEmpty()){
                txtCorreo!!.error = getString(R.string.msg_validacion_correo)
                return@setOnClickListener
            }
            // The password is only required when the account is not linked to Facebook
            if(txtClave!!.text.trim().isEmpty() && facebookId.isEmpty()){
                txtClave!!.error = getString(R.string.msg_validacion_clave)
                return@setOnClickListener
            }
            ocultarTeclado()
            mostrarProgressDiealog(getString(R.string.msg_verificando_usuario))
            val cuentaUsuarioPresenter = CuentaUsuarioPresenter()

            val nombre = txtNombre!!.text.trim().toString()
            val apellido = txtApellido!!.text.trim().toString()
            val celular = txtCelular!!.text.trim().toString()
            val correo = txtCorreo!!.text.trim().toString()
            // The mobile number is sent both as the phone and as the username.
            val usuario = txtCelular!!.text.trim().toString()
            // The trimmed text is hashed even when it is empty, which happens in Facebook mode
            // where the password row is hidden.
            val clave = AuthUtil.MD5(txtClave!!.text.trim().toString())


            // facebookId is an empty string for a plain registration and the Graph id after a
            // Facebook prefill.
            cuentaUsuarioPresenter.registroUsuario(nombre,apellido,celular,correo,usuario,clave,facebookId,1,object :
                RequestListener {
                override fun onSuccess(responseRequest: Any) {
                    ocultarProgressDialog()
                    val responseResgistro: ResponseResgistro = responseRequest as ResponseResgistro
                    // The saved user takes its fields from the current text, read again when the
                    // response arrives, not from the values that were sent.
                    val user = Usuario()
                    user._id = responseResgistro.usuarioId
                    user.nombre = txtNombre!!.text.trim().toString()
                    user.apellido = txtApellido!!.text.trim().toString()
                    user.celular = txtCelular!!.text.trim().toString()
                    user.correo = txtCorreo!!.text.trim().toString()
                    user.facebookId = facebookId
                    val sesionManager = SesionManager(context)
                    sesionManager.saveUser(user)
                    clickOptions.onRegisterSuccess()
                }

                override fun onError(err: String) {
                    ocultarProgressDialog()
                    Toast.makeText(context,err,Toast.LENGTH_LONG).show()
                }
            })
        }

        // Asks for the email and public_profile permissions. setFragment sends the login result to
        // this fragment's onActivityResult, which hands it to callbackManager.
        loginButton!!.setReadPermissions("email","public_profile")
        // If using in a fragment
        loginButton!!.setFragment(this)
// Callback registration
        loginButton!!.registerCallback(callbackManager, object : FacebookCallback<LoginResult> {
            override fun onSuccess(loginResult: LoginResult) {
                Log.e("FB", loginResult.toString())
                // Only a successful login goes on to the profile request. Cancel does nothing and
                // an error only shows a toast.
                getUserData(loginResult.accessToken)
            }

            override fun onCancel() {
            }

            override fun onError(exception: FacebookException) {
                exception.printStackTrace()
                Log.e("FB", exception.message)
                Toast.makeText(context, "Lo sentimos intenta nuevamente", Toast.LENGTH_LONG).show()
            }
        })
    }

    private fun getUserData(accessToken: AccessToken) {
        // The callback gets the JSON body, or null when the request fails. In that case the flow
        // stops silently without any message.
        val request = GraphRequest.newMeRequest(
            accessToken
        ) { jsonObject, response ->
            // A failed profile request gives no JSON.
            if (jsonObject != null) {
                verificarUsuario(jsonObject)
            }
        }
        val bundle = Bundle()
        // Limits the profile to these fields. verificarUsuario and the prefill read id,
        // first_name, last_name and email from them.
        bundle.putString("fields", "id,first_name,last_name,email,gender")
        request.parameters = bundle
        request.executeAsync()
    }


    private fun verificarUsuario(jsonObject: JSONObject){
        // The dialog is hidden in both onSuccess and onError of the login check.
        mostrarProgressDiealog(getString(R.string.msg_verificando_usuario))
        val presenter = CuentaUsuarioPresenter()
        presenter.loginFacebook(jsonObject.getString("id"),jsonObject.optString("email"),object :
            RequestListener {
            override fun onSuccess(responseRequest: Any) {
                ocultarProgressDialog()
                val responseLogin: ResponseLogin = responseRequest as ResponseLogin
                // A disabled account is signed out of Facebook only. The user is not saved, no
                // message is shown, and the form stays as it is.
                if(responseLogin.en != 1){ // verificamos si el usuario esta desabilitado
                    LoginManager.getInstance().logOut()

                }else{
                    //Guardamos los datos del usuario
                    val sesionManager = SesionManager(context)
                    sesionManager.saveUser(responseLogin.usuario)

                    clickOptions.onRegisterSuccess()
                }
            }

            // Any error from the login check is handled as "no account yet". The fragment switches
            // to Facebook registration by storing the profile, hiding the Facebook button and the
            // password row, and filling the name and email fields.
            override fun onError(err: String) {
                ocultarProgressDialog()
                setDataFacebook(jsonObject)
                // This is true after setDataFacebook, unless that call threw first because "id"
                // was missing.
                if(jsonFacebook !=null){
                    loginButton!!.visibility = View.GONE
                    txtNombre!!.setText(jsonFacebook!!.getString("first_name"))
                    txtApellido!!.setText(jsonFacebook!!.getString("last_name"))
                    txtCorreo!!.setText(jsonFacebook!!.optString("email"))
                    llClave!!.visibility = View.GONE
                    txtCelular!!.requestFocus()
                }
            }
        })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Forwarding to callbackManager is what calls the FacebookCallback registered in
        // onViewCreated. Without it a Facebook login would never report back.
        callbackManager.onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data)
    }
    /**
     * The host implements this. onLogin runs when tvLogin is tapped. onRegisterSuccess runs after
     * a registration, or after a Facebook login whose account is enabled.
     */
    interface OnClickOptions{
        fun onRegisterSuccess()
        fun onLogin()
    }
}
