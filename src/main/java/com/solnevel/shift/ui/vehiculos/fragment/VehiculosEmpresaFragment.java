/*
 * Lists company/city groups from the activity's stored counts in an ExpandableListView and loads
 * each group's vehicles on demand. Nothing appears until the activity's counts callback calls
 * totalAdministrador, which builds the adapter from getRespuestaCuantos and installs a group click
 * listener. Expanding a collapsed group clears the adapter and requests the first page for that
 * group's company and city, and the adapter's load-more click asks for the next page from the
 * current child count. Each response goes into a fresh map holding only that group and is passed
 * to updateData.
 */
package com.solnevel.shift.ui.vehiculos.fragment;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ProgressBar;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.solnevel.shift.Presenter.PresentadorPrincipalVehiculos;
import com.solnevel.shift.R;
import com.solnevel.shift.api.responses.RespuestaCuantos;
import com.solnevel.shift.api.responses.RespuestaRastreo;
import com.solnevel.shift.ui.vehiculos.ExpandableListAdapter;
import com.solnevel.shift.ui.vehiculos.PrincipalVehiculoActivity;
import com.solnevel.shift.util.Comunicacion;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class VehiculosEmpresaFragment extends Fragment implements ExpandableListAdapter.OnComunicacionVehiculosEmpresa {
    @BindView(R.id.list_recorrido)
    ExpandableListView listRecorrido;
    @BindView(R.id.progress_espera)
    ProgressBar progressEspera;
    private PrincipalVehiculoActivity vehiculoActivity;
    private List<RespuestaCuantos.LNumVehCiuEmp> lNumVehCiuEmp;
    private ExpandableListAdapter listAdapter;
    private HashMap<RespuestaCuantos.LNumVehCiuEmp, List<RespuestaRastreo.LRastreo>> listDataChild;
    /**
     * Holds the last clicked group, which onClickCargarMas reuses, so load-more applies to that
     * group.
     */
    private int groupPosition;

    Unbinder unbinder;

    private Dialog pDialogo;
    private static final String TAG = VehiculosEmpresaFragment.class.getName();

    public VehiculosEmpresaFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_vehiculos_empresa, container, false);
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The cast needs PrincipalVehiculoActivity as host, whose presenter, login and counts this
        // fragment reads.
        vehiculoActivity = (PrincipalVehiculoActivity) getActivity();
    }

    // preparing list data
    private void prepareListData() {
        // A new map on every response, so children of groups loaded earlier are not kept in it.
        listDataChild = new HashMap<>();
    }

    public void totalAdministrador(int total) {
        //Obtener todos los datos de los objetos padres que son los nombres de las empresas
        lNumVehCiuEmp = vehiculoActivity.getRespuestaCuantos().getLNumVehCiuEmp();
        listAdapter = new ExpandableListAdapter(getActivity(), (ArrayList) lNumVehCiuEmp, new HashMap<RespuestaCuantos.LNumVehCiuEmp, List<RespuestaRastreo.LRastreo>>(), new ArrayList<RespuestaRastreo.LRastreo>(), this);
        listRecorrido.setAdapter(listAdapter);
        // Listview on group click listener
        listRecorrido.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                // Clears on every group click, whether the group is about to open or close.
                listAdapter.clear();
                VehiculosEmpresaFragment.this.groupPosition = groupPosition;
                // Loads only a group that is about to expand; returning false lets
                // ExpandableListView expand or collapse it as usual.
                if (!listRecorrido.isGroupExpanded(groupPosition))
                    obtenerDatosVehiculosCiudadEmpresa(0, Comunicacion.PAGINADO, groupPosition, lNumVehCiuEmp.get(groupPosition).getIdEmpresa(), lNumVehCiuEmp.get(groupPosition).getIdCiudad());
                return false;
            }
        });
    }

   /*
    *
    * Obtener los datos del arreglo empresa y ciudad*/

    public void obtenerDatosVehiculosCiudadEmpresa(int inicio, int fin, final int posicion, int idEmpresa, int idCiudad) {
        mostrarEspera("Cargando.");
        if (lNumVehCiuEmp != null && lNumVehCiuEmp.size() > 0)
            vehiculoActivity.getPresentadorPrincipalVehiculos()
                    .obtenerRastreoEmpresa(vehiculoActivity.getRespuestaLogin().getU().getIdAdministrador(), inicio, fin, idEmpresa, idCiudad, new PresentadorPrincipalVehiculos.OnComunicacionEmpresa() {
                        @Override
                        public void respuestaRastreoEmpresa(RespuestaRastreo rastreo) {
                            ocultarEspera();
                            ocultarEsperaP();
                            prepareListData();
                            // An empty page leaves the adapter as it was.
                            if (rastreo != null && rastreo.getLRastreo().size() > 0) {
                                listDataChild.put(lNumVehCiuEmp.get(posicion), rastreo.getLRastreo());
                                // posicion is the group captured when the request started, not the
                                // current groupPosition.
                                listAdapter.updateData((ArrayList) lNumVehCiuEmp, listDataChild, rastreo.getLRastreo(), posicion);
                            }
                        }
                    });
    }

    public void mostrarEspera(String mensaje) {
        pDialogo = new ProgressDialog(getActivity());
        pDialogo.setCancelable(false);
        pDialogo.setTitle(mensaje);
        pDialogo.show();
    }

    public void ocultarEsperaP() {
        // Once the fragment has left its activity, onDestroy has already dismissed the dialog.
        if (getActivity() == null)
            return;
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                final Handler handler = new Handler(Looper.myLooper());
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            if (pDialogo != null && pDialogo.isShowing())
                                pDialogo.dismiss();
                        } catch (IllegalArgumentException ignore) {
                            ignore.getMessage();
                        }
                    }
                }, 100);
            }
        });
    }

    public void ocultarEspera() {
        if (progressEspera != null) {
            // The bar is hidden only while it is actually showing.
            if (progressEspera.isShown())
                progressEspera.setVisibility(View.GONE);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    @Override
    public void onClickCargarMas(int idEmpresa, int idCiudad) {
        Log.e(TAG, "onClickCargarMas: " + idEmpresa + "idCiudad" + idCiudad);
        // Example: with 15 children loaded the range runs from 15 to 15 + PAGINADO for the
        // remembered group.
        obtenerDatosVehiculosCiudadEmpresa(listAdapter.countElementosHijos(), (listAdapter.countElementosHijos() + Comunicacion.PAGINADO), groupPosition, idEmpresa, idCiudad);
    }

    @Override
    public void clickItem() {
        // Shows a non-cancelable dialog when the adapter reports a child click.
        mostrarEspera("Cargando..");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dismisses any dialog still open, after the 100 ms delay in ocultarEsperaP.
        ocultarEsperaP();
    }
}
