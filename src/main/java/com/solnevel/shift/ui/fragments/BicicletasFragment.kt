/*
 * Lists the bicycles of the stored session user in a RecyclerView and opens CandadoActivity for
 * the one tapped. onCreateView inflates the layout and finds the list. onViewCreated builds a
 * BicicletaAdapter with this fragment as its click listener. itemClick passes the tapped bicycle's
 * macGpsConcox value to the new activity under the extra key "mac".
 */
package com.solnevel.shift.ui.fragments

import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.solnevel.shift.R
import com.solnevel.shift.models.Bicicleta
import com.solnevel.shift.ui.activities.CandadoActivity
import com.solnevel.shift.ui.adapters.BicicletaAdapter
import com.solnevel.shift.ui.base.BaseFragment
import com.solnevel.shift.util.SesionManager

class BicicletasFragment: BaseFragment(), BicicletaAdapter.onItemClickListener {
    /**
     * BicicletaAdapter calls this with the tapped item, and the receiving activity has to read the
     * same "mac" key.
     */
    override fun itemClick(bicicleta: Bicicleta) {
        val intent = Intent(activity, CandadoActivity::class.java)
        intent.putExtra("mac", bicicleta.macGpsConcox)
        startActivity(intent)
    }

    private lateinit var rootView: View
    private lateinit var clickOptions: OnClickOptions

    private var recyclerView: RecyclerView? = null


    fun newInstance(): BicicletasFragment {
        return BicicletasFragment()
    }

    fun setListener(options: OnClickOptions) {
        this.clickOptions = options
    }

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        rootView = inflater.inflate(R.layout.fragment_bicicletas, container, false)
        recyclerView = rootView.findViewById(R.id.recyclerView)
        return rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        recyclerView!!.visibility = View.VISIBLE

        // The adapter is attached only while the fragment has a context; without one the list is
        // made visible but has no adapter, so it shows nothing.
        context?.let { ctx ->
            val adapter = BicicletaAdapter(ctx, SesionManager(context).getUser().bicicletas, this)
            recyclerView!!.layoutManager = LinearLayoutManager(activity)
            recyclerView!!.adapter = adapter
        }
    }
    /**
     * Declares no callbacks, so the host gets no events from this screen.
     */
    interface OnClickOptions {

    }
    companion object {
        val TAG = "BicicletasFragment"
    }
}
