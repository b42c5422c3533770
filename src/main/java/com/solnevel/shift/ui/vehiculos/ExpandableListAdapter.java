/*
 * Feeds an ExpandableListView whose groups are city-and-company headers and whose children are the
 * tracking records filed under each header in a map. The host creates the adapter with the header
 * list, the map and a flat record list. It then calls updateData to add a page of records to one
 * header, or clear to drop all records, and both calls redraw the list. getGroupView and
 * getChildView inflate or reuse rows and fill them much like the RecyclerView row. The load-more
 * buttons on headers and on the last child report the group's company and city ids through
 * OnComunicacionVehiculosEmpresa.
 */
package com.solnevel.shift.ui.vehiculos;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.solnevel.shift.R;
import com.solnevel.shift.api.responses.RespuestaCuantos;
import com.solnevel.shift.api.responses.RespuestaRastreo;
import com.solnevel.shift.util.Extras;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ExpandableListAdapter extends BaseExpandableListAdapter {
    private static final String TAG = "com.solnevel.shift.ui.vehiculos.ExpandableListAdapter";

    private Activity _context;
    /**
     * Each header is also the key of its children in _listDataChild, so child lookups depend on
     * the equals and hashCode of LNumVehCiuEmp.
     */
    private ArrayList<RespuestaCuantos.LNumVehCiuEmp> _listDataHeader;
    /**
     * Holds the children of each header, keyed by the header object. A header with no entry here
     * counts as having no children in getChildrenCount.
     */
    private HashMap<RespuestaCuantos.LNumVehCiuEmp, List<RespuestaRastreo.LRastreo>> _listDataChild;
    OnComunicacionVehiculosEmpresa onComunicacionVehiculosEmpresa;
    /**
     * The flat list of every record across all groups. It grows with each updateData, and in this
     * adapter it only decides which child shows the load-more button.
     */
    private ArrayList<RespuestaRastreo.LRastreo> rastreoArrayList;

    public ExpandableListAdapter(Activity context,
            ArrayList<RespuestaCuantos.LNumVehCiuEmp> listDataHeader,
            HashMap<RespuestaCuantos.LNumVehCiuEmp, List<RespuestaRastreo.LRastreo>> listDataChild, ArrayList<RespuestaRastreo.LRastreo> rastreoArrayList, OnComunicacionVehiculosEmpresa onComunicacionVehiculosEmpresa) {
        this._context = context;
        this._listDataHeader = listDataHeader;
        this._listDataChild = listDataChild;
        this.rastreoArrayList = rastreoArrayList;
        this.onComunicacionVehiculosEmpresa = onComunicacionVehiculosEmpresa;
    }

    /**
     * Replaces the header list and appends newItems to the flat record list and to the children
     * of header p, so p must be a valid index into listDataHeader. Each header keeps its own list.
     */
    public void updateData(ArrayList<RespuestaCuantos.LNumVehCiuEmp> listDataHeader, HashMap<RespuestaCuantos.LNumVehCiuEmp, List<RespuestaRastreo.LRastreo>> listChild, ArrayList<RespuestaRastreo.LRastreo> newItems, int p) {
        // update the item views base on the data model
        this._listDataHeader = listDataHeader;
        rastreoArrayList.addAll(newItems);

        // Creates header p's child list the first time that header gets records, so the addAll
        // below has a target. Later calls append to the same list, keeping duplicates.
        if (!_listDataChild.containsKey(_listDataHeader.get(p)))
            _listDataChild.put(_listDataHeader.get(p), new ArrayList<RespuestaRastreo.LRastreo>());
        _listDataChild.get(_listDataHeader.get(p)).addAll(newItems);


        this.notifyDataSetChanged();
    }

    /**
     * Clears the flat list and the map. Afterwards getChildrenCount returns 0 for every group
     * through its null guard.
     */
    public void clear() {
        rastreoArrayList.clear();
        _listDataChild.clear();
        this.notifyDataSetChanged();
    }

    @Override
    public Object getChild(int groupPosition, int childPosititon) {
        // Unlike getChildrenCount, this has no guard: a group with no list in the map throws
        // NullPointerException. Call it only for positions below getChildrenCount.
        return this._listDataChild.get(this._listDataHeader.get(groupPosition))
                .get(childPosititon);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Ids are only positions; since hasStableIds returns false, the list does not rely on them
        // staying the same across data changes.
        return childPosition;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {

        final RespuestaRastreo.LRastreo rastreo = (RespuestaRastreo.LRastreo) getChild(groupPosition, childPosition);
        View v;
        // Reuses the recycled row when one is given; otherwise it inflates item_vehiculo with no
        // parent, so the root's layout attributes have no parent to resolve against.
        if (convertView == null) {
            LayoutInflater infalInflater = (LayoutInflater) this._context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            v = infalInflater.inflate(R.layout.item_vehiculo, null);
        } else {
            v = convertView;
        }
        final Button btnCargarMas = v.findViewById(R.id.btn_cargar_mas);
        final TextView tvAlias = v.findViewById(R.id.tv_alias);
        final ImageView imgCar = v.findViewById(R.id.imgCar);
        final ImageView imgAuto = v.findViewById(R.id.auto);

        final ImageView imgGps = v.findViewById(R.id.imgGps);
        final ImageView imgBateria = v.findViewById(R.id.imgBateria);
        final ImageView imgGsm = v.findViewById(R.id.imgGsm);
        final ImageView imgTipoEquipo = v.findViewById(R.id.img_tipo_equipo);
        final TextView txtTipoEquipo = v.findViewById(R.id.txt_tipo_equipo);

        final TextView txtNombre = v.findViewById(R.id.txtNombre);
        final TextView txtFecha = v.findViewById(R.id.txtFecha);
        final TextView txtPlaca = v.findViewById(R.id.txtPlaca);

        final TextView txtVelocidad = v.findViewById(R.id.tvVelocidad);

        final TextView txtHora = v.findViewById(R.id.txtHora);
        final TextView txtEvento = v.findViewById(R.id.txtEvento);
        ImageView imgVelocidad = v.findViewById(R.id.img_velocidad);

        tvAlias.setText(rastreo.getAlias());
        // Unlike the RecyclerView row, speed is shown for every vehicle type, with a space before
        // "km".
        txtVelocidad.setText(new Extras().dosDecimales(rastreo.getVelocidad()).concat(" km"));
        imgVelocidad.setImageResource(new Extras().recursoVelocidad(rastreo.getVelocidad()));

        // Types 1 to 9 each pick a vehicle icon. For 0 or any other value, imgCar is left as the
        // reused row had it.
        if (rastreo.getIdVehiculoTipo() != 0) {
            if (rastreo.getIdVehiculoTipo() == 1) {
                imgCar.setImageResource(R.drawable.auto);
            } else if (rastreo.getIdVehiculoTipo() == 2) {
                imgCar.setImageResource(R.drawable.camion);
            } else if (rastreo.getIdVehiculoTipo() == 3) {
                imgCar.setImageResource(R.drawable.camioneta);
            } else if (rastreo.getIdVehiculoTipo() == 4) {
                imgCar.setImageResource(R.drawable.cooperativa);
            } else if (rastreo.getIdVehiculoTipo() == 5) {
                imgCar.setImageResource(R.drawable.cuadron);
            } else if (rastreo.getIdVehiculoTipo() == 6) {
                imgCar.setImageResource(R.drawable.avion);
            } else if (rastreo.getIdVehiculoTipo() == 7) {
                imgCar.setImageResource(R.drawable.moto);
            } else if (rastreo.getIdVehiculoTipo() == 8) {
                imgCar.setImageResource(R.drawable.bicicleta);
            } else if (rastreo.getIdVehiculoTipo() == 9) {
                imgCar.setImageResource(R.drawable.persona);
            }
        }
        txtNombre.setText(rastreo.getEquipo());
        // getImagen is called twice; a null result, which comes only from a missing getDrawable
        // overload, leaves the equipment icon unchanged.
        if (getImagen(rastreo.getIdEquipoTipo()) != null) {
            imgTipoEquipo.setImageDrawable(getImagen(rastreo.getIdEquipoTipo()));
        }

        txtTipoEquipo.setText(rastreo.getTipo());
        // The plate must be non-null, because trim is called on it directly.
        txtPlaca.setText(rastreo.getPlaca().trim());

        if (rastreo.getFecha_dato() != null) {
            // The formatted timestamp must contain a space: the first part goes to the date and
            // the second to the time, and reading f[1] throws if there is no second part.
            String[] f = new Extras().hora(rastreo.getFecha_dato()).split(" ");
            txtFecha.setText(f[0]);
            txtHora.setText(f[1]);
        } else {
            txtFecha.setText("No hay datos");
            txtHora.setText("");
        }

        // For ignition, GPS and GSM alike, 0 picks the gray icon, 1 picks the blue one, and any
        // other value picks the null icon.
        if (rastreo.getIgn() == 0) {
            imgAuto.setImageResource(R.mipmap.vehiculogray);
        } else if (rastreo.getIgn() == 1) {
            imgAuto.setImageResource(R.mipmap.vehiculoblue);
        } else {
            imgAuto.setImageResource(R.mipmap.autonull);
        }

        if (rastreo.getGps() == 0) {
            imgGps.setImageResource(R.mipmap.gpsgray);
        } else if (rastreo.getGps() == 1) {
            imgGps.setImageResource(R.mipmap.gpsblue);
        } else {
            imgGps.setImageResource(R.mipmap.gpsnull);
        }

        if (rastreo.getGsm() == 0) {
            imgGsm.setImageResource(R.mipmap.gsmgray);
        } else if (rastreo.getGsm() == 1) {
            imgGsm.setImageResource(R.mipmap.gsmblue);
        } else {
            imgGsm.setImageResource(R.mipmap.gsmnull);
        }

        txtEvento.setText(rastreo.getAcronimo());
        // Color.parseColor throws IllegalArgumentException unless getColor returns a color it
        // recognizes, such as a #RRGGBB string.
        txtEvento.setTextColor(Color.parseColor(rastreo.getColor()));

        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        // The button appears only on the child whose position equals the last index of the flat
        // list, which counts all groups, not this group's own list. For example, with 12 records
        // in rastreoArrayList, it shows at childPosition 11 in any group that has at least 12
        // children, and at no other position.
        if (rastreoArrayList.size()-1 == childPosition){
            btnCargarMas.setVisibility(View.VISIBLE);
        }else{
            btnCargarMas.setVisibility(View.GONE);
        }
        // The button hides itself at once, so it cannot be tapped again until a later bind shows
        // it. It then asks the host for more records for this group's company and city, using the
        // groupPosition captured when the row was bound.
        btnCargarMas.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                btnCargarMas.setVisibility(View.GONE);
                onComunicacionVehiculosEmpresa.onClickCargarMas(_listDataHeader.get(groupPosition).getIdEmpresa(), _listDataHeader.get(groupPosition).getIdCiudad());
            }
        });
        return v;
    }

    /**
     * Uses the same mapping as in the RecyclerView adapter: types 1 to 4 get their own icons and
     * any other value gets the type 3 icon. Lollipop and later use the two-argument getDrawable. A
     * NoSuchMethodError is dropped without logging and produces null.
     */
    private Drawable getImagen(int idEquipoTipo) {
        try {
            switch (idEquipoTipo) {
                case 1:
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        return _context.getResources().getDrawable(R.mipmap.ic_gps_azul, null);
                    } else {
                        return _context.getResources().getDrawable(R.mipmap.ic_gps_azul);
                    }
                case 2:
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        return _context.getResources().getDrawable(R.mipmap.ic_gps_azul_skp, null);
                    } else {
                        return _context.getResources().getDrawable(R.mipmap.ic_gps_azul_skp);
                    }
                case 3:
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        return _context.getResources().getDrawable(R.mipmap.ic_movil_azul, null);
                    } else {
                        return _context.getResources().getDrawable(R.mipmap.ic_movil_azul);
                    }
                case 4:
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        return _context.getResources().getDrawable(R.drawable.ic_gps_sp400_azul, null);
                    } else {
                        return _context.getResources().getDrawable(R.drawable.ic_gps_sp400_azul);
                    }
                default:
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        return _context.getResources().getDrawable(R.mipmap.ic_movil_azul, null);
                    } else {
                        return _context.getResources().getDrawable(R.mipmap.ic_movil_azul);
                    }
            }
        } catch (NoSuchMethodError e) {
        }
        return null;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // A header with no list in the map makes get return null, and the resulting
        // NullPointerException is turned into a count of 0. This also covers every group after
        // clear.
        try {
            return this._listDataChild.get(this._listDataHeader.get(groupPosition))
                    .size();
        } catch (NullPointerException ex) {
            return 0;
        }
    }

    /**
     * Counts the records of all groups together, not the children of any single group.
     */
    public int countElementosHijos() {
        return rastreoArrayList.size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return this._listDataHeader.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return this._listDataHeader.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(final int groupPosition, final boolean isExpanded, View convertView,
                             ViewGroup parent) {
        // Reuses the recycled header row when one is given; otherwise it inflates list_group with
        // no parent.
        View v = convertView;
        if (v == null) {
            LayoutInflater infalInflater = (LayoutInflater) this._context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            v = infalInflater.inflate(R.layout.list_group, null);
        }
        TextView lblListHeader = v.findViewById(R.id.lblListHeader);
        final TextView txtEmpresa = v.findViewById(R.id.tv_empresa);
        final TextView txtCuantos = v.findViewById(R.id.tv_cuantos);
        final ImageView imgHijo = v.findViewById(R.id.img_hijo);
        lblListHeader.setTypeface(null, Typeface.BOLD);
        // Each label is prefixed to the header's value; concat throws NullPointerException if the
        // city or company is null.
        lblListHeader.setText("Ciudad: ".concat(this._listDataHeader.get(groupPosition).getCiudad()));
        txtEmpresa.setText("Empresa: ".concat(this._listDataHeader.get(groupPosition).getEmpresa()));
        txtCuantos.setText("Disponibles: ".concat(String.valueOf(this._listDataHeader.get(groupPosition).getNumVehCiuEmp())));
        final ImageView btnCargarMas = v.findViewById(R.id.btn_carga_mas);
        // isExpanded is the state at the time this header was bound, so the header button requests
        // more records only if the group was expanded at that bind.
        btnCargarMas.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isExpanded) {

                    onComunicacionVehiculosEmpresa.onClickCargarMas(_listDataHeader.get(groupPosition).getIdEmpresa(), _listDataHeader.get(groupPosition).getIdCiudad());
                }
            }
        });
        return v;
    }

    /**
     * Each call builds display options (RGB_565 bitmaps, disk caching) and initializes the shared
     * ImageLoader singleton with a default configuration. It then loads url into imageView, and
     * the listener sets the bitmap once loading completes.
     */
    private void cargarImagen(final ImageView imageView, String url, Context context) {
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .bitmapConfig(Bitmap.Config.RGB_565).cacheOnDisk(true).build();
        ImageLoader instance = ImageLoader.getInstance();
        ImageLoaderConfiguration config = ImageLoaderConfiguration.createDefault(context);
        instance.init(config);
        instance.displayImage(url, imageView, options, new SimpleImageLoadingListener() {
            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                super.onLoadingComplete(imageUri, view, loadedImage);
                imageView.setImageBitmap(loadedImage);
            }
        });
    }


    @Override
    public boolean hasStableIds() {
        // Ids are plain positions, so they change whenever the data changes.
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Every child row can be selected, so ExpandableListView passes child clicks on to its
        // child-click listener.
        return true;
    }

    /**
     * The host implements this. onClickCargarMas receives the company id first, then the city id,
     * for the group whose load-more button was pressed.
     */
    public interface OnComunicacionVehiculosEmpresa {
        void onClickCargarMas(int idEmp, int idCiu);
        void clickItem();
    }
}
