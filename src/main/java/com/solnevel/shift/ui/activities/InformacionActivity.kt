/*
 * Displays the activity_informacion layout and calls setupActionBar; it has no other behaviour or
 * state.
 */
package com.solnevel.shift.ui.activities

import android.os.Bundle
import com.solnevel.shift.R
import com.solnevel.shift.ui.base.BaseActivity

class InformacionActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_informacion)
        setupActionBar()
    }
}
