package com.solnevel.shift.ui.activities

import android.os.Bundle
import android.widget.TextView
import com.solnevel.shift.R
import com.solnevel.shift.ui.base.BaseActivity

/**
 * The bicycle's lock: shows the lock's mac, passed under the extra "mac".
 */
class CandadoActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_candado)
        setupActionBar()
        findViewById<TextView>(R.id.tvMac).text = intent.getStringExtra("mac")
    }
}
