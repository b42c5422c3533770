/*
 * Supplies pages to the vehicle screen's ViewPager and remembers the latest fragment of each kind,
 * so the activity can push totals into them.
 */
package com.solnevel.shift.ui.vehiculos.fragment;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.solnevel.shift.api.request.RespuestaLogin;

/**
 * The page count is fixed at construction; the last position is a fresh VehiculosEmpresaFragment
 * when the company tab exists, every other position a fresh AdministradorFragment.
 */
public class PagerAdapterCnt extends FragmentStatePagerAdapter {

    int mNumOfTabs;
    private boolean empresa;
    private RespuestaLogin user;
    private AdministradorFragment administradorFragment;
    private VehiculosEmpresaFragment vehiculosEmpresaFragment;

    public PagerAdapterCnt(FragmentManager fm, int NumOfTabs, boolean empresa, Context context) {
        super(fm);
        this.mNumOfTabs = NumOfTabs;
        this.empresa = empresa;
        user = new RespuestaLogin().obtenerUsuario(context);
    }

    @Override
    public Fragment getItem(int position) {
        // Example: with both tabs (count 2, empresa true) position 1 is the company page and
        // position 0 the client page; with only the company tab (count 1) position 0 is the
        // company page.
        if (empresa && position == mNumOfTabs - 1) {
            vehiculosEmpresaFragment = new VehiculosEmpresaFragment();
            return vehiculosEmpresaFragment;
        }
        // Each call overwrites the field, so the getters return the latest instance created, or
        // null before any.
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
