/*
 * Shows a full-screen splash layout, then after a three-second delay opens PrincipalActivity if
 * the stored SesionManager session has a user, or LoginActivity otherwise. It then finishes itself
 * so Back does not return to the splash.
 */
package com.solnevel.shift.ui.activities

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.support.v7.app.AppCompatActivity
import android.view.WindowManager
import com.solnevel.shift.R
import com.solnevel.shift.util.SesionManager

class SplashActivity : AppCompatActivity() {

    /**
     * Built during construction on the main thread, so the delayed runnable runs on the UI thread.
     * onDestroy clears every pending message on it.
     */
    private val mHideHandler = Handler()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window.setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN)
        setContentView(R.layout.activity_splash)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        mHideHandler.postDelayed(object : Runnable {
            override fun run() {
                // The session is read only when the delay ends, not in onCreate, so the choice of
                // screen reflects its state at that moment.
                val sesion = SesionManager(applicationContext)
                if (sesion.user!= null) {
                    startActivity(Intent(this@SplashActivity, PrincipalActivity::class.java))
                } else {
                    startActivity(Intent(this@SplashActivity, LoginActivity::class.java))
                }
                finish()
            }
        }, 3000)
    }

    override fun onDestroy() {
        // A splash closed before the delay opens no screen.
        mHideHandler.removeCallbacksAndMessages(null)
        super.onDestroy()
    }
}
