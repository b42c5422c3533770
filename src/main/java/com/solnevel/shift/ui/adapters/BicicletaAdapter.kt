/*
 * Binds a list of Bicicleta items to RecyclerView rows. onCreateViewHolder inflates the row
 * layout, and ListViewHolder caches its child views. onBindViewHolder fills alias and marca, shows
 * tvAdministrar only when macGpsConcox is non-null, and starts an image load from the server for
 * items with an imagen. Taps on the row or on tvAdministrar both go to the listener passed in as
 * fragment, with the bound item.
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
import com.solnevel.shift.models.Bicicleta
import com.nostra13.universalimageloader.core.DisplayImageOptions
import com.nostra13.universalimageloader.core.ImageLoader
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration
import com.nostra13.universalimageloader.core.assist.FailReason
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener
import com.solnevel.shift.util.Constants

class BicicletaAdapter(private val context: Context, private val list: List<Bicicleta>, fragment: onItemClickListener)
    : RecyclerView.Adapter<BicicletaAdapter.ListViewHolder>() {

    /**
     * The click lambdas set in onBindViewHolder capture this reference. It receives every row tap.
     */
    private val listener: onItemClickListener = fragment

    override fun getItemCount(): Int {
        return list.size
    }

    override fun onBindViewHolder(holder: ListViewHolder, position: Int) {
        val item = list[position]
        holder.tvAlias.text = item.alias
        holder.tvMarca.text = item.marca
        // Holders are recycled, so visibility is set in both branches. Otherwise a row last bound
        // to an item with macGpsConcox would keep the link visible for one without it.
        if (item.macGpsConcox != null) {
            holder.tvAdministrar.visibility = View.VISIBLE
        } else {
            holder.tvAdministrar.visibility = View.GONE
        }
        // RGB_565 stores two bytes per pixel instead of four and drops alpha, which halves the
        // memory each decoded thumbnail takes.
        val options = DisplayImageOptions.Builder()
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build()
        if (item.imagen != null) {
            val mImageLoader = ImageLoader.getInstance()
            val configuration = ImageLoaderConfiguration.createDefault(context)
            // ImageLoader.getInstance is a process-wide singleton, and displayImage throws unless
            // init has run first. Init is therefore called here before every display.
            mImageLoader.init(configuration)
            // The URL joins BASE_URL, URL_PATH_CURSOS and the item's imagen with no separator
            // added. The listener updates this holder's views as loading moves from start to
            // completion, failure or cancellation.
            mImageLoader.displayImage(Constants.BASE_URL + Constants.URL_PATH_CURSOS + item.imagen, holder.ivBicicleta, options,
                    object : ImageLoadingListener {
                        override fun onLoadingStarted(imageUri: String, view: View) {
                            holder.ivBicicleta.setImageResource(R.drawable.curso_default)
                        }

                        override fun onLoadingFailed(imageUri: String, view: View, failReason: FailReason) {
                            holder.pbCargandoImagen.visibility = View.GONE
                        }

                        override fun onLoadingComplete(imageUri: String, view: View, loadedImage: Bitmap) {
                            holder.pbCargandoImagen.visibility = View.GONE
                            holder.ivBicicleta.setImageBitmap(loadedImage)
                        }

                        override fun onLoadingCancelled(imageUri: String, view: View) {
                            holder.pbCargandoImagen.visibility = View.GONE
                        }
                    })
        }
        // Both taps call the same itemClick with the same item, so the host receives identical
        // calls for a row tap and a tvAdministrar tap.
        holder.layout.setOnClickListener { listener.itemClick(item) }
        holder.tvAdministrar.setOnClickListener { listener.itemClick(item) }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ListViewHolder {
        val v = LayoutInflater.from(context)
                .inflate(R.layout.item_bicicleta_layout, parent, false)
        return ListViewHolder(v)
    }

    /**
     * Each view is looked up once per inflated row rather than on every bind. Because the
     * properties are non-null, a layout missing one of these ids fails when the holder is
     * constructed.
     */
    class ListViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var layout: LinearLayout = itemView.findViewById(R.id.item_layout)
        val tvAlias: TextView = itemView.findViewById(R.id.tvAlias)
        val tvMarca: TextView = itemView.findViewById(R.id.tvMarca)
        val tvAdministrar: TextView = itemView.findViewById(R.id.tvAdministrar)
        val ivBicicleta: ImageView = itemView.findViewById(R.id.ivBicicleta)
        val pbCargandoImagen: ProgressBar = itemView.findViewById(R.id.pbCargandoImagen)
    }

    interface onItemClickListener {
        fun itemClick(bicicleta: Bicicleta)
    }
}
