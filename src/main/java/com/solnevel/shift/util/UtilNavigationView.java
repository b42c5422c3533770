/*
 * Fills the drawer header's name and email views from the user that SesionManager saved.
 */
package com.solnevel.shift.util;

import android.app.Activity;
import android.support.design.widget.NavigationView;
import android.view.View;
import android.widget.TextView;

import com.solnevel.shift.R;
import com.solnevel.shift.models.Usuario;

public class UtilNavigationView {
    public void cargarHeaderNavigation(NavigationView navigationView, Activity activity) {
        // A missing drawer is ignored, and if no user is saved the header keeps its layout text.
        if (navigationView == null)
            return;
        View headerLayout = navigationView.getHeaderView(0);
        TextView textViewNombre = headerLayout.findViewById(R.id.tvNombre);
        TextView textViewCorreo = headerLayout.findViewById(R.id.tvCorreo);
        SesionManager sesionManager = new SesionManager(activity);
        Usuario usuario = sesionManager.getUser();
        if (usuario != null) {
            // Joins name and surname with one space; a null part shows as the text "null".
            textViewNombre.setText(usuario.getNombre() + " " + usuario.getApellido());
            textViewCorreo.setText(usuario.getCorreo());
        }
    }
}
