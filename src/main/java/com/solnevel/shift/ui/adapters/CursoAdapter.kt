/*
 * Binds a list of Curso items to RecyclerView rows. onCreateViewHolder inflates the course row,
 * and ListViewHolder caches its views. onBindViewHolder sets nombre and descripcion and shows
 * tvVerMas only when descripcionLarga exists. It then either loads the course image from the
 * server or resets the image to the default drawable. Row taps go to the listener's itemClick and
 * tvVerMas taps go to itemClickVerMas, each with the bound item.
 */
package com.solnevel.shift.ui.adapters

import android.content.Context
import android.graphics.Bitmap
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import com.solnevel.shift.R
import com.solnevel.shift.models.Curso
import com.nostra13.universalimageloader.core.DisplayImageOptions
import com.nostra13.universalimageloader.core.ImageLoader
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration
import com.nostra13.universalimageloader.core.assist.FailReason
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener
import com.solnevel.shift.util.Constants

class CursoAdapter(private val context: Context, private val list: List<Curso>, fragment: onItemClickListener)
    : RecyclerView.Adapter<CursoAdapter.ListViewHolder>() {

    /**
     * The click lambdas bound in onBindViewHolder capture this reference, so one host handles both
     * kinds of tap.
     */
    private val listener: onItemClickListener = fragment

    override fun getItemCount(): Int {
        return list.size
    }

    override fun onBindViewHolder(holder: ListViewHolder, position: Int) {
        val item = list[position]
        holder.tvNombre.text = item.nombre
        holder.tvDescripcion.text = item.descripcion
        // Visibility is set in both branches because holders are recycled. A row reused from a
        // course with descripcionLarga would otherwise keep tvVerMas visible.
        if (item.descripcionLarga != null) {
            holder.tvVerMas.visibility = View.VISIBLE
        } else {
            holder.tvVerMas.visibility = View.GONE
        }
        // RGB_565 halves bitmap memory compared with the default four-byte ARGB_8888, at the cost
        // of transparency.
        val options = DisplayImageOptions.Builder()
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build()
        if (item.imagen != null) {
            val mImageLoader = ImageLoader.getInstance()
            val configuration = ImageLoaderConfiguration.createDefault(context)
            // displayImage throws unless the singleton loader has been initialised, so init with a
            // default configuration runs on each bind before the display call.
            mImageLoader.init(configuration)
            // The request URL is BASE_URL followed by URL_PATH_CURSOS and the course's imagen,
            // concatenated with no separator added. The image is shown in ivCurso.
            mImageLoader.displayImage(Constants.BASE_URL + Constants.URL_PATH_CURSOS + item.imagen, holder.ivCurso, options,
                    object : ImageLoadingListener {
                        // Shows the placeholder and progress bar at the start. Completion, failure
                        // or cancellation hides the bar again.
                        override fun onLoadingStarted(imageUri: String, view: View) {
                            holder.ivCurso.setImageResource(R.drawable.curso_default)
                            holder.pbCargandoImagen.visibility = View.VISIBLE
                        }

                        override fun onLoadingFailed(imageUri: String, view: View, failReason: FailReason) {
                            holder.pbCargandoImagen.visibility = View.GONE
                        }

                        override fun onLoadingComplete(imageUri: String, view: View, loadedImage: Bitmap) {
                            holder.pbCargandoImagen.visibility = View.GONE
                            holder.ivCurso.setImageBitmap(loadedImage)
                        }

                        override fun onLoadingCancelled(imageUri: String, view: View) {
                            holder.pbCargandoImagen.visibility = View.GONE
                        }
                    })
        } else {
            // A recycled row must not keep the previous course's picture.
            holder.ivCurso.setImageResource(R.drawable.curso_default)
        }
        // Each tap passes the Curso captured at bind time. Clicks are re-registered on every bind,
        // so a recycled row reports its current item, not an earlier one.
        holder.layout.setOnClickListener { listener.itemClick(item) }
        // tvVerMas has its own listener method, so the host can tell a tap on it from a tap
        // elsewhere on the row.
        holder.tvVerMas.setOnClickListener { listener.itemClickVerMas(item) }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ListViewHolder {
        val v = LayoutInflater.from(context)
                .inflate(R.layout.item_curso_layout, parent, false)
        return ListViewHolder(v)
    }

    /**
     * Child views are resolved once, when the row is inflated. Since the properties are non-null,
     * a layout missing any of these ids fails at construction rather than at bind time.
     */
    class ListViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var layout: LinearLayout = itemView.findViewById(R.id.item_layout)
        val tvNombre: TextView = itemView.findViewById(R.id.tvNombre)
        val tvVerMas: TextView = itemView.findViewById(R.id.tvVerMas)
        val tvDescripcion: TextView = itemView.findViewById(R.id.tvDescripcion)
        val ivCurso: ImageView = itemView.findViewById(R.id.ivCurso)
        val pbCargandoImagen: ProgressBar = itemView.findViewById(R.id.pbCargandoImagen)
    }

    /**
     * Implemented by the host. itemClick handles row taps and itemClickVerMas handles tvVerMas
     * taps, and both receive the Curso bound to that row.
     */
    interface onItemClickListener {
        fun itemClick(curso: Curso)
        fun itemClickVerMas(curso: Curso)
    }
}
