/*
 * Loads tips from MoovyPresenter.obtenerTips when the view is created and shows one of three
 * states: a loading panel, a no-data panel, or a RecyclerView list backed by TipAdapter.
 * onCreateView binds the views. onViewCreated switches to the loading state and starts the
 * request. The listener callbacks then swap visibility when the result arrives. Item taps are
 * routed back to this fragment through itemClick.
 */
package com.solnevel.shift.ui.fragments

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.Toast
import com.solnevel.shift.R
import com.solnevel.shift.api.request.MoovyPresenter
import com.solnevel.shift.api.responses.ResponseTip
import com.solnevel.shift.interfaces.RequestListener
import com.solnevel.shift.models.Tip
import com.solnevel.shift.ui.adapters.TipAdapter
import com.solnevel.shift.ui.base.BaseFragment

class TipsFragment : BaseFragment(), TipAdapter.onItemClickListener {
    private lateinit var rootView: View
    /**
     * Nullable and written only by setListener; nothing in this class reads it.
     */
    private var clickOptions: OnClickOptions? = null
    private var recyclerView: RecyclerView? = null
    private var llCargandoTips: LinearLayout? = null
    private var llSinDatos: LinearLayout? = null

    fun newInstance(): TipsFragment {
        return TipsFragment()
    }

    fun setListener(options: OnClickOptions) {
        this.clickOptions = options
    }

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        rootView = inflater.inflate(R.layout.fragment_tips, container, false)
        recyclerView = rootView.findViewById(R.id.recyclerView)
        llCargandoTips = rootView.findViewById(R.id.llCargandoTips)
        llSinDatos = rootView.findViewById(R.id.llSinDatos)
        return rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Starts in the loading state, with the panel shown and the list hidden, until one of the
        // callbacks replaces it.
        llCargandoTips!!.visibility = View.VISIBLE
        recyclerView!!.visibility = View.GONE
        val moovyPresenter = MoovyPresenter()
        moovyPresenter.obtenerTips(object : RequestListener {
            override fun onSuccess(responseRequest: Any) {
                // The cast assumes obtenerTips delivers a ResponseTip; any other type throws
                // ClassCastException here.
                val responseTip = responseRequest as ResponseTip
                llCargandoTips!!.visibility = View.GONE
                // An empty tips list shows llSinDatos, the same panel used for errors, and keeps
                // the list hidden.
                if (responseTip.tips.isEmpty()) {
                    llSinDatos!!.visibility = View.VISIBLE
                } else {
                    llSinDatos!!.visibility = View.GONE
                    recyclerView!!.visibility = View.VISIBLE
                    // If the fragment has no context when the reply arrives, the list is made
                    // visible but gets no adapter or layout manager.
                    context?.let {
                        val tipAdapter = TipAdapter(it, responseTip.tips, this@TipsFragment)
                        // The default LinearLayoutManager orientation gives a vertical list.
                        val layoutManager = LinearLayoutManager(activity)
                        recyclerView!!.layoutManager = layoutManager
                        recyclerView!!.adapter = tipAdapter
                    }
                }
            }

            override fun onError(err: String) {
                // On error the loading panel is hidden and the no-data panel is shown, so loading
                // never stays on screen.
                llCargandoTips!!.visibility = View.GONE
                recyclerView!!.visibility = View.GONE
                llSinDatos!!.visibility = View.VISIBLE
                // context is null once the fragment is detached.
                context?.let { Toast.makeText(it, err, Toast.LENGTH_LONG).show() }
            }
        })
    }

    /**
     * Registered with TipAdapter as its click listener, but a tap on a tip has no effect.
     */
    override fun itemClick(tip: Tip) {
    }


    /**
     * Declares no members; setListener accepts any implementation.
     */
    interface OnClickOptions

    companion object {
        val TAG = "TipsFragment"
    }
}
