/*
 * Hosts the login, registration and password-recovery fragments in R.id.frame and switches between
 * them as the fragments call back through their OnClickOptions interfaces. Each show method
 * records the fragment's tag in fragmentActual, then reuses the fragment already registered under
 * that tag or creates one. It then binds this activity as the fragment's listener and replaces the
 * frame's content. A successful login or registration starts PrincipalActivity and finishes this
 * one.
 */
package com.solnevel.shift.ui.activities

import android.content.Intent
import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.KeyEvent
import com.solnevel.shift.R
import com.solnevel.shift.ui.base.BaseActivity
import com.solnevel.shift.ui.fragments.LoginFragment
import com.solnevel.shift.ui.fragments.RecuperarClaveFragment
import com.solnevel.shift.ui.fragments.RegistroFragment
import org.json.JSONException
import org.json.JSONObject

class LoginActivity :
        BaseActivity(),
        LoginFragment.OnClickOptions,
        RegistroFragment.OnClickOptions,
        RecuperarClaveFragment.OnClickOptions {

    override fun onRegister() {
        showRegistroFragment()
    }

    /**
     * The Facebook data is passed on to the registration fragment rather than read here, and the
     * JSONException declaration is carried through from showRegistroFragmentFacebook.
     */
    @Throws(JSONException::class)
    override fun onRegisterWithFacebook(jsonObject: JSONObject) {
        showRegistroFragmentFacebook(jsonObject)
    }

    override fun onLoginSuccess() {
        openMainActivity()
    }

    override fun onRecoveryPassword() {
        showRecoverPasswordFragment()
    }

    override fun onLogin() {
        showLoginFragment()
    }

    override fun onRegisterSuccess() {
        openMainActivity()
    }

    /**
     * Cancelling and accepting the recovery both lead back to the login fragment.
     */
    override fun onCancalRecoveryPassword() {
        showLoginFragment()
    }

    override fun onAcceptRecoveryPassword() {
        showLoginFragment()
    }

    /**
     * Tag of the fragment last shown, set by every show* method. onCreate sets it through one of
     * them before onKeyDown can read it.
     */
    lateinit var fragmentActual: String

    /**
     * finish() removes this activity, so Back from PrincipalActivity does not return to the login
     * screens.
     */
    fun openMainActivity() {
        val intent = Intent(this, PrincipalActivity::class.java)
        startActivity(intent)
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_login)

        // After a recreation the fragment that was shown is shown again, with its listener.
        when (savedInstanceState?.getString("fragmentActual")) {
            RegistroFragment.TAG -> showRegistroFragment()
            RecuperarClaveFragment.TAG -> showRecoverPasswordFragment()
            else -> showLoginFragment()
        }
    }

    /**
     * Saving the tag lets onCreate pick the same fragment after recreation; every branch of
     * onCreate's when calls a show method, so fragmentActual is set by the time this runs.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putString("fragmentActual", fragmentActual)
    }

    fun showLoginFragment() {
        fragmentActual = LoginFragment.TAG

        val loginFragment: LoginFragment

        // The tag lookup reuses a fragment the FragmentManager already holds instead of adding a
        // second instance, and setListener runs in both branches so the listener is this activity
        // either way.
        if (supportFragmentManager.findFragmentByTag(LoginFragment.TAG) == null) {
            loginFragment = LoginFragment().newInstance()
            loginFragment.setListener(this)
        } else {
            loginFragment = supportFragmentManager.findFragmentByTag(LoginFragment.TAG) as LoginFragment
            loginFragment.setListener(this)
        }

        // Each switch is pushed to the back stack with no name, and the FADE pair from AnimType
        // animates the replacement.
        supportFragmentManager
                .beginTransaction()
                .addToBackStack(null)
                .setCustomAnimations(AnimType.FADE.animPair.first, AnimType.FADE.animPair.second)
                .replace(R.id.frame, loginFragment, LoginFragment.TAG)
                .commit()
    }

    /**
     * Unlike the login and recovery switches, this transaction sets no custom animation.
     */
    fun showRegistroFragment() {
        fragmentActual = RegistroFragment.TAG

        val registroFragment: RegistroFragment

        if (supportFragmentManager.findFragmentByTag(RegistroFragment.TAG) == null) {
            registroFragment = RegistroFragment().newInstance()
        } else {
            registroFragment = supportFragmentManager.findFragmentByTag(RegistroFragment.TAG) as RegistroFragment
        }

        registroFragment.setListener(this)

        supportFragmentManager
                .beginTransaction()
                .addToBackStack(null)
                .replace(R.id.frame, registroFragment, RegistroFragment.TAG)
                .commit()
    }

    @Throws(JSONException::class)
    fun showRegistroFragmentFacebook(jsonObject: JSONObject) {
        fragmentActual = RegistroFragment.TAG

        val registroFragment: RegistroFragment

        if (supportFragmentManager.findFragmentByTag(RegistroFragment.TAG) == null) {
            registroFragment = RegistroFragment().newInstance()
        } else {
            registroFragment = supportFragmentManager.findFragmentByTag(RegistroFragment.TAG) as RegistroFragment
        }

        registroFragment.setListener(this)
        registroFragment.setDataFacebook(jsonObject)

        supportFragmentManager
                .beginTransaction()
                .addToBackStack(null)
                .replace(R.id.frame, registroFragment, RegistroFragment.TAG)
                .commit()
    }

    fun showRecoverPasswordFragment() {
        fragmentActual = RecuperarClaveFragment.TAG

        val recuperarClave: RecuperarClaveFragment

        if (supportFragmentManager.findFragmentByTag(RecuperarClaveFragment.TAG) == null) {
            recuperarClave = RecuperarClaveFragment().newInstance()
            recuperarClave.setListener(this)
        } else {
            recuperarClave = supportFragmentManager.findFragmentByTag(RecuperarClaveFragment.TAG) as RecuperarClaveFragment
            recuperarClave.setListener(this)
        }

        supportFragmentManager
                .beginTransaction()
                .addToBackStack(null)
                .setCustomAnimations(AnimType.FADE.animPair.first, AnimType.FADE.animPair.second)
                .replace(R.id.frame, recuperarClave, RecuperarClaveFragment.TAG)
                .commit()
    }

    /**
     * For the back key this returns true to consume it, and any other key goes to the superclass.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        when (keyCode) {
            KeyEvent.KEYCODE_BACK -> {
                // The test uses the tag left by the last show call. For example, after
                // showRecoverPasswordFragment it holds RecuperarClaveFragment.TAG, so Back calls
                // showLoginFragment instead of finishing.
                if (fragmentActual.equals(LoginFragment.TAG)) {
                    finish()
                } else {
                    showLoginFragment()
                }
                return true
            }
        }
        return super.onKeyDown(keyCode, event)
    }
}
