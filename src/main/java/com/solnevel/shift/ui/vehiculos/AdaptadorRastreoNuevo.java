/*
 * Shows tracking records as rows of a RecyclerView and passes row clicks and lock toggles back to
 * the host. onCreateViewHolder inflates one item_vehiculo row. The ViewHolder caches its views and
 * installs its click handlers once. onBindViewHolder then fills those views from the record at the
 * bound position. The record list is the caller's own list, shared by reference, and it is changed
 * in place by clear, addAll and the lock toggle. Both kinds of click go to the OnItemClickListener
 * given through setmItemClickListener.
 */
package com.solnevel.shift.ui.vehiculos;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.solnevel.shift.R;
import com.solnevel.shift.api.responses.ResRastreo;
import com.solnevel.shift.api.responses.RespuestaRastreo;
import com.solnevel.shift.util.Extras;

import java.util.ArrayList;

public class AdaptadorRastreoNuevo extends RecyclerView.Adapter<AdaptadorRastreoNuevo.ViewHolder> {

    /**
     * The constructor stores the caller's list itself, so clear, addAll and the lock toggle in
     * ViewHolder also change the caller's list, and getItemCount reads its size directly.
     */
    private ArrayList<RespuestaRastreo.LRastreo> rastreoArrayList;
    private OnClicklistener onClicklistener;
    /**
     * The ViewHolder handlers read this when a click happens, so it can be set before or after
     * rows are bound; while it is null, row clicks and lock clicks do nothing.
     */
    private OnItemClickListener mItemClickListener;
    /**
     * Used only by getImagen, to reach the resources for the equipment-type drawable.
     */
    private Activity activity;

    /**
     * Returns the same list instance the adapter renders, not a copy.
     */
    public ArrayList<RespuestaRastreo.LRastreo> getRastreoArrayList() {
        return rastreoArrayList;
    }

    public void setmItemClickListener(OnItemClickListener mItemClickListener) {
        this.mItemClickListener = mItemClickListener;
    }

    public AdaptadorRastreoNuevo(Activity activity, ArrayList<RespuestaRastreo.LRastreo> rastreoArrayList) {
        this.rastreoArrayList = rastreoArrayList;
        this.activity = activity;
    }

    /**
     * Empties the shared list, then redraws every row, so no row keeps showing a record that is
     * gone.
     */
    public void clear() {
        rastreoArrayList.clear();
        notifyDataSetChanged();
    }

    /**
     * Appends the new records after the existing ones, keeping duplicates, then redraws all rows
     * instead of only the inserted range.
     */
    public void addAll(ArrayList<RespuestaRastreo.LRastreo> newItems) {
        rastreoArrayList.addAll(newItems);
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // attachToRoot is false because the RecyclerView adds the row itself; the parent is still
        // passed so the row's layout params are resolved against it.
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_vehiculo, viewGroup, false);
        return new ViewHolder(v);
    }

    /**
     * onItemClick receives the row's adapter position. onItemClickBloqueo receives the record
     * after its lock flag has already been flipped.
     */
    public interface OnItemClickListener {
        void onItemClick(View view, int position);

        void onItemClickBloqueo(View view, RespuestaRastreo.LRastreo lRastreo);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final RespuestaRastreo.LRastreo rastreo = rastreoArrayList.get(position);
        holder.tvAlias.setText(rastreo.getAlias());
        // Speed text, speed icon and vehicle icon are set only for a nonzero vehicle type. For
        // type 0 these views are not touched. For a type outside 1 to 9, the vehicle icon is not
        // touched.
        if (rastreo.getIdVehiculoTipo() != 0) {
            // The formatted speed is followed directly by "km", with no space between them.
            holder.txtVelocidad.setText(new Extras().dosDecimales(rastreo.getVelocidad()) + "km");
            holder.imgVelocidad.setImageResource(new Extras().recursoVelocidad(rastreo.getVelocidad()));
            if (rastreo.getIdVehiculoTipo() == 1) {
                holder.imgCar.setImageResource(R.drawable.auto);
            } else if (rastreo.getIdVehiculoTipo() == 2) {
                holder.imgCar.setImageResource(R.drawable.camion);
            } else if (rastreo.getIdVehiculoTipo() == 3) {
                holder.imgCar.setImageResource(R.drawable.camioneta);
            } else if (rastreo.getIdVehiculoTipo() == 4) {
                holder.imgCar.setImageResource(R.drawable.cooperativa);
            } else if (rastreo.getIdVehiculoTipo() == 5) {
                holder.imgCar.setImageResource(R.drawable.cuadron);
            } else if (rastreo.getIdVehiculoTipo() == 6) {
                holder.imgCar.setImageResource(R.drawable.avion);
            } else if (rastreo.getIdVehiculoTipo() == 7) {
                holder.imgCar.setImageResource(R.drawable.moto);
            } else if (rastreo.getIdVehiculoTipo() == 8) {
                holder.imgCar.setImageResource(R.drawable.bicicleta);
            } else if (rastreo.getIdVehiculoTipo() == 9) {
                holder.imgCar.setImageResource(R.drawable.persona);
            }
        }

        if (rastreo != null) {

            holder.txtNombre.setText(rastreo.getEquipo());
            holder.txtTipoEquipo.setText(rastreo.getTipo());
            // getImagen is called twice, once for the check and once for the drawable. It returns
            // null only when the getDrawable overload it needs is missing, and in that case the
            // icon is left as it is.
            if (getImagen(rastreo.getIdEquipoTipo()) != null) {
                holder.imgTipoEquipo.setImageDrawable(getImagen(rastreo.getIdEquipoTipo()));
            }
            // The plate must be non-null, because trim is called on it directly.
            holder.txtPlaca.setText(rastreo.getPlaca().trim());

            if (rastreo != null) {
                if (rastreo.getFecha_dato() != null) {
                    // The formatted timestamp is split on spaces, with the date in the first part
                    // and the time in the second. It must therefore contain at least one space, or
                    // reading f[1] throws ArrayIndexOutOfBoundsException.
                    String[] f = new Extras().hora(rastreo.getFecha_dato()).split(" ");
                    holder.txtFecha.setText(f[0]);
                    holder.txtHora.setText(f[1]);
                } else {
                    holder.txtFecha.setText("No hay datos");
                    holder.txtHora.setText("");
                }

                // Ignition, GPS and GSM follow one rule: 0 picks the gray icon, 1 picks the blue
                // one, and any other value picks the null icon.
                if (rastreo.getIgn() == 0) {
                    holder.imgAuto.setImageResource(R.mipmap.vehiculogray);
                } else if (rastreo.getIgn() == 1) {
                    holder.imgAuto.setImageResource(R.mipmap.vehiculoblue);
                } else {
                    holder.imgAuto.setImageResource(R.mipmap.autonull);
                }

                if (rastreo.getGps() == 0) {
                    holder.imgGps.setImageResource(R.mipmap.gpsgray);
                } else if (rastreo.getGps() == 1) {
                    holder.imgGps.setImageResource(R.mipmap.gpsblue);
                } else {
                    holder.imgGps.setImageResource(R.mipmap.gpsnull);
                }

                if (rastreo.getGsm() == 0) {
                    holder.imgGsm.setImageResource(R.mipmap.gsmgray);
                } else if (rastreo.getGsm() == 1) {
                    holder.imgGsm.setImageResource(R.mipmap.gsmblue);
                } else {
                    holder.imgGsm.setImageResource(R.mipmap.gsmnull);
                }

                holder.txtEvento.setText(rastreo.getAcronimo());
                // Color.parseColor throws IllegalArgumentException unless getColor returns a color
                // it recognizes, such as a #RRGGBB string.
                holder.txtEvento.setTextColor(Color.parseColor(rastreo.getColor()));
            }
        }
    }


    @Override
    public int getItemCount() {
        return rastreoArrayList.size();
    }

    /**
     * An inner class, not a static one, so its click handlers reach the adapter's listener and
     * list directly.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        Button btnRastrear;
        TextView txtNombre, txtHora, txtPlaca, txtFecha;
        ImageView imgCar;
        ImageView imgAuto;
        ImageView imgGps;
        ImageView imgBateria;
        ImageView imgGsm;
        TextView txtEvento;
        TextView txtVelocidad;
        TextView tvAlias;
        ImageView imgBloqueo;
        ImageView imgVelocidad;
        ImageView imgTipoEquipo;
        TextView txtTipoEquipo;


        public ViewHolder(View itemView) {
            super(itemView);
            // Views are looked up once per holder and reused on every later bind of that holder.
            imgCar = itemView.findViewById(R.id.imgCar);
            imgAuto = itemView.findViewById(R.id.auto);
            imgGps = itemView.findViewById(R.id.imgGps);
            imgTipoEquipo = itemView.findViewById(R.id.img_tipo_equipo);
            txtTipoEquipo = itemView.findViewById(R.id.txt_tipo_equipo);
            imgBateria = itemView.findViewById(R.id.imgBateria);
            imgGsm = itemView.findViewById(R.id.imgGsm);
            txtNombre = itemView.findViewById(R.id.txtNombre);
            txtFecha = itemView.findViewById(R.id.txtFecha);
            txtPlaca = itemView.findViewById(R.id.txtPlaca);
            txtVelocidad = itemView.findViewById(R.id.tvVelocidad);
            txtHora = itemView.findViewById(R.id.txtHora);
            txtEvento = itemView.findViewById(R.id.txtEvento);
            tvAlias = itemView.findViewById(R.id.tv_alias);
            imgBloqueo = itemView.findViewById(R.id.imgBloqueo);
            imgVelocidad = itemView.findViewById(R.id.img_velocidad);
            // The handler is installed once per holder rather than on every bind, so it looks up
            // the row's current position at click time with getAdapterPosition.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // getAdapterPosition returns NO_POSITION (-1) while a row is being removed or
                    // after the data has just changed. Passing -1 on would make the list lookup
                    // fail.
                    if (mItemClickListener != null && getAdapterPosition() != RecyclerView.NO_POSITION) {
                        mItemClickListener.onItemClick(v, getAdapterPosition());
                    }
                }
            });
            imgBloqueo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mItemClickListener != null && getAdapterPosition() != RecyclerView.NO_POSITION) {
                        // Flips the lock flag on the record inside the list before calling back,
                        // so the listener receives the updated record. The row is not rebound
                        // here.
                        rastreoArrayList.get(getAdapterPosition()).setBloqueado(!rastreoArrayList.get(getAdapterPosition()).isBloqueado());
                        mItemClickListener.onItemClickBloqueo(v, rastreoArrayList.get(getAdapterPosition()));
                    }
                }
            });
        }
    }


    /**
     * Equipment types 1 to 4 each map to their own icon, and every other value gets the same icon
     * as type 3. The two-argument getDrawable exists only from Lollipop on, so older devices use
     * the one-argument form. A NoSuchMethodError is logged and produces null.
     */
    private Drawable getImagen(int idEquipoTipo) {
        try {
            switch (idEquipoTipo) {
                case 1:
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        return activity.getResources().getDrawable(R.mipmap.ic_gps_azul, null);
                    } else {
                        return activity.getResources().getDrawable(R.mipmap.ic_gps_azul);
                    }
                case 2:
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        return activity.getResources().getDrawable(R.mipmap.ic_gps_azul_skp, null);
                    } else {
                        return activity.getResources().getDrawable(R.mipmap.ic_gps_azul_skp);
                    }
                case 3:
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        return activity.getResources().getDrawable(R.mipmap.ic_movil_azul, null);
                    } else {
                        return activity.getResources().getDrawable(R.mipmap.ic_movil_azul);
                    }
                case 4:
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        return activity.getResources().getDrawable(R.drawable.ic_gps_sp400_azul, null);
                    } else {
                        return activity.getResources().getDrawable(R.drawable.ic_gps_sp400_azul);
                    }
                default:
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        return activity.getResources().getDrawable(R.mipmap.ic_movil_azul, null);
                    } else {
                        return activity.getResources().getDrawable(R.mipmap.ic_movil_azul);
                    }
            }
        } catch (NoSuchMethodError e) {
            Log.e("", "getImagen: ", e);
        }
        return null;
    }

    public interface OnClicklistener {
        void onClic(ResRastreo.Rastreo rastreo);
    }

}
