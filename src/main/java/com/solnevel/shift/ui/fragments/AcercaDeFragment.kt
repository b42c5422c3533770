/*
 * Shows a screen with a single accept button and reports the tap to the host through
 * OnClickOptions. onCreateView inflates the layout and keeps the button, then onViewCreated
 * attaches its click handler, so setListener must be called before the user can tap.
 */
package com.solnevel.shift.ui.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import com.solnevel.shift.R
import com.solnevel.shift.ui.base.BaseFragment

class AcercaDeFragment : BaseFragment() {

    private lateinit var rootView: View
    /**
     * Assigned only in setListener; if it is read before then, Kotlin throws
     * UninitializedPropertyAccessException, which would happen on a tap.
     */
    private lateinit var clickOptions: OnClickOptions

    private var btnAceptar: Button? = null


    /**
     * Returns a new, separate fragment; the instance it is called on is neither reused nor
     * configured.
     */
    fun newInstance(): AcercaDeFragment {
        return AcercaDeFragment()
    }

    fun setListener(options: OnClickOptions) {
        this.clickOptions = options
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        rootView = inflater.inflate(R.layout.fragment_acerca_de, container, false)

        btnAceptar = rootView.findViewById(R.id.btnAceptar)
        return rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The assertion relies on onCreateView having already set btnAceptar; a layout without
        // that id would leave it null and throw here.
        btnAceptar!!.setOnClickListener(object: View.OnClickListener {
            override fun onClick(v: View?) {
                clickOptions.onSuccessAcercaDe()
            }
        })
    }

    interface OnClickOptions {
        fun onSuccessAcercaDe()
    }

    companion object {
        val TAG = "AcercaDeFragment"
    }
}
