/*
 * Shows the course list fetched from the server and switches between a loading panel, an empty
 * panel and the list. onCreateView inflates the layout and caches the three views. onViewCreated
 * then shows the loading panel and asks MoovyPresenter for the courses. The RequestListener
 * callback hides the loading panel and shows either the empty panel or a RecyclerView filled by a
 * CursoAdapter. The fragment is also the adapter's click listener, and "ver más" opens
 * DescripcionCursoActivity for the chosen course.
 */
package com.solnevel.shift.ui.fragments

import android.content.Intent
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
import com.solnevel.shift.api.responses.ResponseCursos
import com.solnevel.shift.interfaces.RequestListener
import com.solnevel.shift.models.Curso
import com.solnevel.shift.ui.activities.DescripcionCursoActivity
import com.solnevel.shift.ui.adapters.CursoAdapter
import com.solnevel.shift.ui.base.BaseFragment

class CursosFragment: BaseFragment(), CursoAdapter.onItemClickListener {
    /**
     * Set in onCreateView, which runs before onViewCreated reads any of the cached views.
     */
    private lateinit var rootView: View
    private var clickOptions: OnClickOptions? = null
    private var recyclerView: RecyclerView? = null
    /**
     * Loading panel; it is visible only until the request answers.
     */
    private var llCargandoCursos: LinearLayout? = null
    /**
     * Panel shown both when the list is empty and when the request fails.
     */
    private var llSinDatos: LinearLayout? = null

    interface OnClickOptions

    companion object {
        val TAG: String = "CursosFragment"
    }

    /**
     * Passes only the course's _id, under the key "cursoId", so DescripcionCursoActivity must read
     * that same key.
     */
    override fun itemClickVerMas(curso: Curso) {
        val intent = Intent(activity, DescripcionCursoActivity::class.java)
        intent.putExtra("cursoId", curso._id)
        startActivity(intent)
    }

    override fun itemClick(curso: Curso) {

    }

    fun newInstance() = CursosFragment()

    fun setListener(options: OnClickOptions) {
        clickOptions = options
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        rootView = inflater.inflate(R.layout.fragment_cursos, container, false)
        recyclerView = rootView.findViewById(R.id.recyclerView)
        llCargandoCursos = rootView.findViewById(R.id.llCargandoCursos)
        llSinDatos = rootView.findViewById(R.id.llSinDatos)
        return rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The list stays hidden until data arrives, so a slow request shows only the loading
        // panel.
        llCargandoCursos!!.visibility = View.VISIBLE
        recyclerView!!.visibility = View.GONE

        MoovyPresenter().obtenerCursos(object: RequestListener {
            override fun onSuccess(responseRequest: Any) {
                // Assumes the presenter hands back a ResponseCursos; any other type throws
                // ClassCastException here.
                val response = responseRequest as ResponseCursos
                llCargandoCursos!!.visibility = View.GONE
                // With zero courses, recyclerView keeps the GONE state set before the request.
                if (response.cursos.isEmpty()) {
                    llSinDatos!!.visibility = View.VISIBLE
                } else {
                    llSinDatos!!.visibility = View.GONE
                    recyclerView!!.visibility = View.VISIBLE
                    // The adapter needs a Context, so it is only built while the fragment is still
                    // attached.
                    context?.let {
                        val adapter = CursoAdapter(it, response.cursos, this@CursosFragment)
                        recyclerView!!.layoutManager = LinearLayoutManager(activity)
                        recyclerView!!.adapter = adapter
                    }
                }
            }

            // Failure leaves the same panels as an empty result, plus a toast with the server
            // message.
            override fun onError(err: String) {
                llCargandoCursos!!.visibility = View.GONE
                recyclerView!!.visibility = View.GONE
                llSinDatos!!.visibility = View.VISIBLE
                // context is null once the fragment is detached.
                context?.let { Toast.makeText(it, err, Toast.LENGTH_LONG).show() }
            }

        })
    }
}
