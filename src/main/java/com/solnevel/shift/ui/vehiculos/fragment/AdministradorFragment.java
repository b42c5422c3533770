/*
 * Shows the signed-in user's tracked vehicles in a paged RecyclerView, where each row can send an
 * engine block command or be picked as the host activity's result. Once the activity exists,
 * onActivityCreated asks the activity's presenter for the first page. Pulling the
 * SwipyRefreshLayout asks for the next page starting at the current item count, and each response
 * is appended to the adapter. Tapping a row's block control sends a command through a new
 * PresenterComandos and swaps the icon; tapping the row itself returns idEquipo and idVehiculo
 * with RESULT_OK and finishes the activity.
 */
package com.solnevel.shift.ui.vehiculos.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.solnevel.shift.Presenter.PresentadorPrincipalVehiculos;
import com.solnevel.shift.Presenter.PresenterComandos;
import com.solnevel.shift.R;
import com.solnevel.shift.api.responses.RespuestaGenerica;
import com.solnevel.shift.api.responses.RespuestaRastreo;
import com.solnevel.shift.interfaces.OnComunicacionComando;
import com.solnevel.shift.models.Usuario;
import com.solnevel.shift.ui.base.BaseFragment;
import com.solnevel.shift.ui.vehiculos.AdaptadorRastreoNuevo;
import com.solnevel.shift.ui.vehiculos.PrincipalVehiculoActivity;
import com.solnevel.shift.util.SesionManager;
import com.solnevel.shift.util.Comunicacion;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;

import java.util.ArrayList;

public class AdministradorFragment extends BaseFragment {
    private static final String TAG = AdministradorFragment.class.getName();

    @BindView(R.id.lista_item_saldo)
    RecyclerView listaItemSaldo;
    private PrincipalVehiculoActivity vehiculoActivity;
    private AdaptadorRastreoNuevo adaptadorRastreoNuevo;
    @BindView(R.id.progress_espera)
    ProgressBar progressEspera;
    private Dialog pDialogo;
    @BindView(R.id.swipeRefresh)
    SwipyRefreshLayout swipeRefresh;

    Unbinder unbinder;

    public AdministradorFragment() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_administrador, container, false);
        unbinder = ButterKnife.bind(this, view);
        // These lookups set the same views that ButterKnife has just bound.
        listaItemSaldo = view.findViewById(R.id.lista_item_saldo);
        swipeRefresh = view.findViewById(R.id.swipeRefresh);
        listaItemSaldo.setLayoutManager(new LinearLayoutManager(getActivity()));
        adaptadorRastreoNuevo = new AdaptadorRastreoNuevo(getActivity(), new ArrayList<RespuestaRastreo.LRastreo>());
        listaItemSaldo.setAdapter(adaptadorRastreoNuevo);
        swipeRefresh.setOnRefreshListener(new SwipyRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(SwipyRefreshLayoutDirection direction) {
                // Pages are requested by offset: with 20 rows loaded the range runs from 20 to 20
                // + PAGINADO.
                obtenerDatosVehiculos(adaptadorRastreoNuevo.getItemCount(), adaptadorRastreoNuevo.getItemCount() + Comunicacion.PAGINADO);
            }
        });
        swipeRefresh.setColorSchemeResources(R.color.colorAccent, R.color.colorPrimaryDark, R.color.colorPrimary, R.color.colorPrimary);
        adaptadorRastreoNuevo.setmItemClickListener(new AdaptadorRastreoNuevo.OnItemClickListener() {
            @Override
            public void onItemClickBloqueo(final View view, final RespuestaRastreo.LRastreo rastreo) {
                // The dialog is hidden at the start of the command callback, whatever the
                // response.
                mostrarProgressDiealog("Conectando..");
                PresenterComandos presenterComandos = new PresenterComandos(new OnComunicacionComando() {
                    @Override
                    public void respuestaEnviarComando(RespuestaGenerica generica) {
                        ocultarProgressDialog();
                        // A null response or a fragment already detached from its activity leaves
                        // the icon unchanged.
                        if (generica != null && getActivity() != null) {
                            // The clicked view must be an ImageView; the icon follows the row's
                            // isBloqueado value as read when the response arrives.
                            ImageView iv = (ImageView) view;
                            if (rastreo.isBloqueado())
                                iv.setImageResource(R.mipmap.motor_bloqueado_verde);
                            else
                                iv.setImageResource(R.mipmap.motor_activado);
                            Toast.makeText(getActivity(), generica.getM(), Toast.LENGTH_LONG).show();
                        }
                    }

                    @Override
                    public void conectadoServ() {

                    }
                }, Comunicacion.urlServer);
                Usuario usuario = new SesionManager(getActivity()).getUser();
                // The fourth argument is 1 for a row that reports blocked and 2 otherwise; the
                // last argument is 2 either way.
                if (rastreo.isBloqueado()) {
                    presenterComandos.enviarComandos(usuario.getIdUsuarioKarview(), rastreo.getIdEquipo(), rastreo.getIdEquipoTipo(), 1, 2);
                } else
                    presenterComandos.enviarComandos(usuario.getIdUsuarioKarview(), rastreo.getIdEquipo(), rastreo.getIdEquipoTipo(), 2, 2);
            }

            @Override
            public void onItemClick(View view, int position) {
                Intent intent = new Intent();
                // position indexes the adapter's own list, so it must match the order in
                // getRastreoArrayList.
                intent.putExtra("idEquipo", adaptadorRastreoNuevo.getRastreoArrayList().get(position).getIdEquipo());
                intent.putExtra("idVehiculo", adaptadorRastreoNuevo.getRastreoArrayList().get(position).getIdVehiculo());
                // Passes the choice back to whichever activity started the vehicle screen for a
                // result.
                getActivity().setResult(Activity.RESULT_OK, intent);
                getActivity().finish();

            }
        });
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dismisses any dialog made by mostrarEspera, after the same 100 ms delay.
        ocultarEsperaP();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The cast needs PrincipalVehiculoActivity as host; its presenter is set in onCreate
        // before the pager exists, so the request below can use it.
        vehiculoActivity = (PrincipalVehiculoActivity) getActivity();
        obtenerDatosVehiculos(0, Comunicacion.PAGINADO);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    public void totalAdministrador(int total) {

    }

    /*
       * Obtener los datos
     * */
    public void obtenerDatosVehiculos(int inicio, int fin) {
        Log.e(TAG, "obtenerDatosVehiculos: " + inicio + " " + fin);
        vehiculoActivity.getPresentadorPrincipalVehiculos()
                .obtenerRastreoAdministrador(new SesionManager(getActivity()).getUser().getIdUsuarioKarview(), inicio, fin, new PresentadorPrincipalVehiculos.OnComunicacionAdministrador() {
                    @Override
                    public void respuestaRastreoAdministrador(RespuestaRastreo rastreo) {
                        // ButterKnife's unbind sets bound fields to null, so a response arriving
                        // after onDestroyView is dropped here.
                        if (swipeRefresh != null) {
                            swipeRefresh.setRefreshing(false);
                            if (rastreo != null && rastreo.getLRastreo() != null) {
                                // addAll appends, so pages build up in the order the responses
                                // arrive.
                                adaptadorRastreoNuevo.addAll(rastreo.getLRastreo());
                            }
                        }
                    }
                });
    }

    public void mostrarEspera(String mensaje) {
        pDialogo = new ProgressDialog(getActivity());
        pDialogo.setCancelable(false);
        pDialogo.setTitle(mensaje);
        // The dialog is still created and stored, but shown only while the activity is attached
        // and not finishing.
        if (getActivity() != null && !getActivity().isFinishing())
            pDialogo.show();
    }

    public void ocultarEsperaP() {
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
}
