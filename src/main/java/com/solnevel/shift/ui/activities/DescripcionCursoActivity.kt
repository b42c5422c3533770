/*
 * Shows one course's details. It first shows a loading panel, then asks MoovyPresenter for the
 * course whose id came in the launching intent, and switches to either the information panel or
 * the no-data panel depending on which RequestListener callback runs. Of the three panels,
 * llCargandoCurso, llInformacion and llSinDatos, each callback leaves exactly one visible. When
 * the course names an image, Universal Image Loader fetches it while a default drawable and a
 * progress bar stand in until the load ends.
 */
package com.solnevel.shift.ui.activities

import android.graphics.Bitmap
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast
import com.solnevel.shift.R
import com.solnevel.shift.api.request.MoovyPresenter
import com.solnevel.shift.api.responses.ResponseCurso
import com.solnevel.shift.interfaces.RequestListener
import com.solnevel.shift.ui.base.BaseActivity
import com.nostra13.universalimageloader.core.DisplayImageOptions
import com.nostra13.universalimageloader.core.ImageLoader
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration
import com.nostra13.universalimageloader.core.assist.FailReason
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener
import com.solnevel.shift.util.Constants

class DescripcionCursoActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_descripcion_curso)
        setupActionBar()

        // Until the request answers, only the loading panel is visible and the other two start
        // hidden.
        findViewById<LinearLayout>(R.id.llCargandoCurso).visibility = View.VISIBLE
        findViewById<LinearLayout>(R.id.llInformacion).visibility = View.GONE
        findViewById<LinearLayout>(R.id.llSinDatos).visibility = View.GONE

        val moovyPresenter = MoovyPresenter()
        // The course id is read from the intent extra "cursoId", and the listener below handles
        // the answer for that id.
        moovyPresenter.obtenerCurso(intent.getStringExtra("cursoId"), object : RequestListener {
            override fun onSuccess(responseRequest: Any) {
                // The cast assumes obtenerCurso hands a ResponseCurso to onSuccess; any other type
                // would throw ClassCastException here.
                val responseCurso = responseRequest as ResponseCurso

                findViewById<LinearLayout>(R.id.llCargandoCurso).visibility = View.GONE
                findViewById<LinearLayout>(R.id.llInformacion).visibility = View.VISIBLE
                findViewById<LinearLayout>(R.id.llSinDatos).visibility = View.GONE

                findViewById<TextView>(R.id.tvNombre).text = responseCurso.curso.nombre
                findViewById<TextView>(R.id.tvDescripcion).text = responseCurso.curso.descripcionLarga

                // With no image name, no load is started and ivCurso keeps whatever the layout
                // gives it.
                if (responseCurso.curso.imagen != null) {
                    // RGB_565 stores two bytes per pixel instead of the four of ARGB_8888, which
                    // halves the bitmap's memory and drops alpha.
                    val options = DisplayImageOptions.Builder()
                            .bitmapConfig(Bitmap.Config.RGB_565)
                            .build()

                    val imageLoader = ImageLoader.getInstance()
                    // The singleton is configured before displayImage, because the loader must be
                    // initialised before it can display anything.
                    imageLoader.init(ImageLoaderConfiguration.createDefault(applicationContext))

                    // The URL is a plain concatenation of BASE_URL, URL_PATH_CURSOS and the image
                    // name, so any separators must already be part of those strings.
                    imageLoader.displayImage(Constants.BASE_URL + Constants.URL_PATH_CURSOS + responseCurso.curso.imagen, findViewById<ImageView>(R.id.ivCurso), options, object : ImageLoadingListener {
                        // While the download runs, the default drawable fills ivCurso and the
                        // spinner is shown.
                        override fun onLoadingStarted(s: String, view: View) {
                            val imageView = findViewById<ImageView>(R.id.ivCurso)
                            imageView.setImageResource(R.drawable.curso_default)
                            findViewById<ProgressBar>(R.id.pbCargandoImagen).visibility = View.VISIBLE
                        }

                        // On failure or cancellation only the spinner is hidden, so the default
                        // drawable stays in place.
                        override fun onLoadingFailed(s: String, view: View, failReason: FailReason) {
                            findViewById<ProgressBar>(R.id.pbCargandoImagen).visibility = View.GONE
                        }

                        override fun onLoadingComplete(s: String, view: View, loadedImage: Bitmap) {
                            findViewById<ProgressBar>(R.id.pbCargandoImagen).visibility = View.GONE
                            val imageView = findViewById<ImageView>(R.id.ivCurso)
                            imageView.setImageBitmap(loadedImage)

                        }

                        override fun onLoadingCancelled(s: String, view: View) {
                            findViewById<ProgressBar>(R.id.pbCargandoImagen).visibility = View.GONE
                        }
                    })
                }

                findViewById<LinearLayout>(R.id.llSinDatos).visibility = View.GONE
            }

            // A failed request leaves only the no-data panel visible and shows the error text in a
            // long toast.
            override fun onError(err: String) {
                findViewById<LinearLayout>(R.id.llInformacion).visibility = View.GONE
                findViewById<LinearLayout>(R.id.llCargandoCurso).visibility = View.GONE
                findViewById<LinearLayout>(R.id.llSinDatos).visibility = View.VISIBLE

                Toast.makeText(applicationContext, err, Toast.LENGTH_LONG).show()
            }
        })
    }
}
