package com.solnevel.shift.ui.vehiculos.fragment;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.solnevel.shift.api.request.RespuestaLogin;

/**
 * The page count is fixed at construction, and every position gets a fresh AdministradorFragment.
 */
public class PagerAdapterCnt extends FragmentStatePagerAdapter {

    int mNumOfTabs;
    private RespuestaLogin user;
    private AdministradorFragment administradorFragment;
    private VehiculosEmpresaFragment vehiculosEmpresaFragment;

    public PagerAdapterCnt(FragmentManager fm, int NumOfTabs, Context context) {
        super(fm);
        this.mNumOfTabs = NumOfTabs;
        user = new RespuestaLogin().obtenerUsuario(context);
    }

    @Override
    public Fragment getItem(int position) {
        // Overwrites the field on each call, so the getter returns the last page created, or null
        // before any.
        administradorFragment = new AdministradorFragment();
        return administradorFragment;
    }

    @Override
    public int getCount() {
        return mNumOfTabs;
    }

    public AdministradorFragment getAdministradorFragment() {
        return administradorFragment;
    }

    public VehiculosEmpresaFragment getVehiculosEmpresaFragment() {
        return vehiculosEmpresaFragment;
    }
}
