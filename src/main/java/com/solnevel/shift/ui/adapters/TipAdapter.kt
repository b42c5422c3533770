/*
 * Shows a list of Tip items in a RecyclerView and reports a tap on any row back to the caller.
 * onCreateViewHolder inflates a row and caches its widgets in ListViewHolder. onBindViewHolder
 * fills each position's title and detail. When the tip has an image, it loads it asynchronously
 * with a placeholder and a spinner. Held rows are reused, so each bind resets the picture and the
 * click handler.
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
import com.solnevel.shift.models.Tip
import com.nostra13.universalimageloader.core.DisplayImageOptions
import com.nostra13.universalimageloader.core.ImageLoader
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration
import com.nostra13.universalimageloader.core.assist.FailReason
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener
import com.solnevel.shift.util.Constants

class TipAdapter(private val context: Context, private val list: List<Tip>, fragment: TipAdapter.onItemClickListener) : RecyclerView.Adapter<TipAdapter.ListViewHolder>() {
    /**
     * Any onItemClickListener implementation is accepted; the constructor argument is only named
     * fragment.
     */
    private val listener: TipAdapter.onItemClickListener = fragment

    override fun getItemCount(): Int {
        // An empty list yields no rows and no bind calls.
        return list.size

    }

    override fun onBindViewHolder(holder: TipAdapter.ListViewHolder, position: Int) {
        // Positions run from 0 to getItemCount() - 1, so the index is valid while the list keeps
        // its size.
        val tip = list[position]

        holder.tvNombre.text = tip.titulo
        holder.tvDescripcion.text = tip.detalle

        if (tip.imagen != null) {
            // RGB_565 uses 2 bytes per pixel without alpha, half of ARGB_8888.
            val options = DisplayImageOptions.Builder()
                    .bitmapConfig(Bitmap.Config.RGB_565)
                    .build()
            val imageLoader = ImageLoader.getInstance()
            imageLoader.init(ImageLoaderConfiguration.createDefault(context))
            // The URL is base URL, tips path and imagen joined with no separator, so the constants
            // must carry any slashes.
            imageLoader.displayImage(Constants.BASE_URL + Constants.URL_PATH_TIPS + tip.imagen, holder.ivTip, options, object : ImageLoadingListener {
                override fun onLoadingStarted(imageUri: String, view: View) {
                    // Clears the previous tip's picture while this one downloads; on failure this
                    // placeholder remains.
                    holder.ivTip.setImageResource(R.drawable.curso_default)
                    holder.pbCargandoImagen.visibility = View.VISIBLE
                }

                override fun onLoadingFailed(imageUri: String, view: View, failReason: FailReason) {
                    holder.pbCargandoImagen.visibility = View.GONE
                }

                override fun onLoadingComplete(imageUri: String, view: View, loadedImage: Bitmap) {
                    // The spinner is hidden on completion, failure or cancellation.
                    holder.pbCargandoImagen.visibility = View.GONE
                    holder.ivTip.setImageBitmap(loadedImage)
                }

                override fun onLoadingCancelled(imageUri: String, view: View) {
                    holder.pbCargandoImagen.visibility = View.GONE
                }
            })
        } else {
            // A recycled row must not keep the previous tip's picture.
            holder.ivTip.setImageResource(R.drawable.curso_default)
        }
        // The whole row is clickable, and each bind replaces the earlier handler so a tap reports
        // this tip.
        holder.layout.setOnClickListener { listener.itemClick(tip) }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TipAdapter.ListViewHolder {
        // RecyclerView attaches the row itself, so attachToRoot is false.
        val view = LayoutInflater.from(context).inflate(R.layout.item_tip_layout, parent, false)
        return ListViewHolder(view)
    }

    interface onItemClickListener {
        fun itemClick(tip: Tip)
    }

    /**
     * Each inflated row is looked up once and reused. Each lookup needs the layout to declare that
     * id with that widget type.
     */
    class ListViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var layout: LinearLayout
        val tvNombre: TextView
        val tvDescripcion: TextView
        val ivTip: ImageView
        val pbCargandoImagen: ProgressBar

        init {
            layout = itemView.findViewById(R.id.item_layout)
            tvNombre = itemView.findViewById(R.id.tvNombre)
            tvDescripcion = itemView.findViewById(R.id.tvDescripcion)
            ivTip = itemView.findViewById(R.id.ivTip)
            pbCargandoImagen = itemView.findViewById(R.id.pbCargandoImagen)
        }
    }
}
