/*
 * Shows a list of Parqueadero items in a RecyclerView and reports taps on a row's map link back to
 * the caller. onCreateViewHolder inflates a row and caches its widgets in ListViewHolder.
 * onBindViewHolder then fills each position's text, toggles the map link and starts an
 * asynchronous image load with a placeholder and a spinner. Rows are reused across positions, so
 * every bind resets each widget state it touches.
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
import com.solnevel.shift.models.Parqueadero
import com.nostra13.universalimageloader.core.DisplayImageOptions
import com.nostra13.universalimageloader.core.ImageLoader
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration
import com.nostra13.universalimageloader.core.assist.FailReason
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener
import com.solnevel.shift.util.Constants

class ParqueaderoAdapter(private val context: Context, private val list: List<Parqueadero>, fragment: ParqueaderoAdapter.onItemClickListener) : RecyclerView.Adapter<ParqueaderoAdapter.ListViewHolder>() {
    /**
     * Any implementation of onItemClickListener works here; the constructor argument is only named
     * fragment.
     */
    private val listener: ParqueaderoAdapter.onItemClickListener = fragment

    override fun getItemCount(): Int {
        // An empty list gives zero rows, so onBindViewHolder is never called.
        return list.size

    }

    override fun onBindViewHolder(holder: ParqueaderoAdapter.ListViewHolder, position: Int) {
        // RecyclerView only asks for positions from 0 to getItemCount() - 1, so this index stays
        // in range while the list keeps its size.
        val parqueadero = list[position]

        holder.tvNombre.text = parqueadero.nombre
        holder.tvDescripcion.text = parqueadero.descripcion
        // Only offer the map link when the location has at least two coordinates
        if (parqueadero.location.coordinates.size >= 2)
            holder.tvVerEnMapa.visibility = View.VISIBLE
        else
            holder.tvVerEnMapa.visibility = View.GONE

        // RGB_565 decodes to 2 bytes per pixel instead of 4 and drops alpha, so a 400×300 picture
        // takes 240,000 bytes rather than 480,000.
        val options = DisplayImageOptions.Builder()
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build()
        if (parqueadero.imagen != null) {
            val imageLoader = ImageLoader.getInstance()
            imageLoader.init(ImageLoaderConfiguration.createDefault(context))
            // The URL joins the base URL, the parking path and imagen with no separator, so the
            // constants must carry any slashes.
            imageLoader.displayImage(Constants.BASE_URL + Constants.URL_PATH_PARQUEADEROS + parqueadero.imagen, holder.ivCurso, options, object : ImageLoadingListener {
                override fun onLoadingStarted(imageUri: String, view: View) {
                    // The placeholder replaces the picture left from this row's previous item
                    // while the download runs; if the load fails, it stays.
                    holder.ivCurso.setImageResource(R.drawable.estacionamientos)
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
            // A recycled row must not keep the previous lot's picture.
            holder.ivCurso.setImageResource(R.drawable.estacionamientos)
        }
        // Each bind replaces the handler from the row's previous use, so a tap reports the item
        // bound now.
        holder.tvVerEnMapa.setOnClickListener {listener.itemClick(parqueadero)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ParqueaderoAdapter.ListViewHolder {
        // attachToRoot is false because RecyclerView adds the row itself; parent only supplies the
        // layout params.
        val view = LayoutInflater.from(context).inflate(R.layout.item_parqueadero_layout, parent, false)
        return ListViewHolder(view)
    }

    interface onItemClickListener {
        fun itemClick(parqueadero: Parqueadero)
    }

    /**
     * Each inflated row is looked up once, then reused for many positions. Every lookup needs the
     * layout to declare that id with that widget type, or inflating the row throws.
     */
    class ListViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var layout: LinearLayout
        val tvNombre: TextView
        val tvDescripcion: TextView
        val tvVerEnMapa:TextView
        val ivCurso: ImageView
        val pbCargandoImagen: ProgressBar

        init {
            layout = itemView.findViewById(R.id.item_layout)
            tvNombre = itemView.findViewById(R.id.tvNombre)
            tvDescripcion = itemView.findViewById(R.id.tvDescripcion)
            tvVerEnMapa=itemView.findViewById(R.id.tvVerEnMapa)
            ivCurso = itemView.findViewById(R.id.ivCurso)
            pbCargandoImagen = itemView.findViewById(R.id.pbCargandoImagen)
        }
    }
}
