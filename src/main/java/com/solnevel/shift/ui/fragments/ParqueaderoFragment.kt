/*
 * Shows a list of parking lots fetched through MoovyPresenter, switching among a loading panel, an
 * empty/error panel and a RecyclerView. onCreateView inflates the layout and keeps the three
 * views, then onViewCreated shows the loading panel and starts the request. Its success and error
 * callbacks decide which panel is visible. A tapped row goes from ParqueaderoAdapter to itemClick
 * and then to the OnClickOptions given to setListener, so setListener must run before any row can
 * be tapped.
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
import com.solnevel.shift.api.responses.ResponseParqueadero
import com.solnevel.shift.interfaces.RequestListener
import com.solnevel.shift.models.Parqueadero
import com.solnevel.shift.ui.adapters.ParqueaderoAdapter
import com.solnevel.shift.ui.base.BaseFragment

class ParqueaderoFragment : BaseFragment(), ParqueaderoAdapter.onItemClickListener {

    private lateinit var rootView: View
    private var recyclerView: RecyclerView? = null
    private var llCargandoParqueaderos: LinearLayout? = null
    private var llSinDatos: LinearLayout? = null
    /**
     * Set only by setListener; itemClick reads it, so a tap before setListener throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var clickOptions: OnClickOptions

    companion object {
        val TAG = "ParqueaderosFragment"
    }

    interface OnClickOptions {
        fun onParqueaderoView(parqueadero: Parqueadero)
    }

    /**
     * Called by ParqueaderoAdapter, which gets this fragment as its listener when the adapter is
     * built on success.
     */
    override fun itemClick(parqueadero: Parqueadero) {
        clickOptions.onParqueaderoView(parqueadero)
    }

    /**
     * An instance method, so an existing fragment is needed to call it; it returns a fresh
     * fragment with no arguments.
     */
    fun newInstance(): ParqueaderoFragment {
        return ParqueaderoFragment();
    }

    fun setListener(options: OnClickOptions) {
        this.clickOptions = options
    }


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        this.rootView = inflater.inflate(R.layout.fragment_parqueaderos, container, false)
        this.recyclerView = rootView.findViewById(R.id.recyclerView)
        this.llCargandoParqueaderos = rootView.findViewById(R.id.llCargandoParqueaderos)
        this.llSinDatos = rootView.findViewById(R.id.llSinDatos)
        return rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The loading panel is shown and the list hidden until one of the request callbacks
        // answers.
        llCargandoParqueaderos!!.visibility = View.VISIBLE
        recyclerView!!.visibility = View.GONE
        MoovyPresenter().obtenerParquederos(object : RequestListener {
            override fun onSuccess(responseRequest: Any) {
                // The cast throws ClassCastException if the presenter delivers any other type.
                val responseParqueadero = responseRequest as ResponseParqueadero
                llCargandoParqueaderos!!.visibility = View.GONE
                // An empty list shows the no-data panel and leaves the list hidden, as set before
                // the request.
                if (responseParqueadero.parqueaderos.isEmpty()) {
                    llSinDatos!!.visibility = View.VISIBLE
                } else {
                    llSinDatos!!.visibility = View.GONE
                    recyclerView!!.visibility = View.VISIBLE
                    // The adapter is built only while the fragment has a context; without one, the
                    // list is made visible but gets no adapter.
                    if (context != null) {
                        val parqueaderoAdapter = ParqueaderoAdapter(context!!, responseParqueadero.parqueaderos, this@ParqueaderoFragment)
                        recyclerView!!.layoutManager = LinearLayoutManager(activity)
                        recyclerView!!.adapter = parqueaderoAdapter
                    }
                }
            }

            // A failure reuses the no-data panel and hides both the loading panel and the list.
            override fun onError(err: String) {
                llCargandoParqueaderos!!.visibility = View.GONE
                recyclerView!!.visibility = View.GONE
                llSinDatos!!.visibility = View.VISIBLE
                // context is null once the fragment is detached.
                context?.let { Toast.makeText(it, err, Toast.LENGTH_LONG).show() }
            }
        })
    }
}
