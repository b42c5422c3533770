/*
 * Declares two Retrofit GET endpoints for location data. One looks up an intersection-street
 * record from query parameters. The other fetches nearby request data, with the coordinates and
 * city id placed in the URL path.
 */
package com.solnevel.shift.Api;

import com.solnevel.shift.api.responses.DatosDireccion;
import com.solnevel.shift.api.responses.DatosDireccionSolicitud;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.Query;

public class ApiDirecciones {
    public interface Direcciones {
        /**
         * The path has no leading slash, so Retrofit appends it to the base URL's path rather than
         * replacing that path.
         */
        @GET("intersection-street")
        Call<DatosDireccion> obtenerDireccion(@Query("lat")double latitud, @Query("lng") double longitud, @Query("username")String username);
    }

    public interface DatosDireccionesCercanas {
        @GET("datos-solicitud/{latitud}/{longitud}/{idCiudad}")
        Call<List<DatosDireccionSolicitud>> obtenerDireccionesCercanas(@Path("latitud")double latitud, @Path("longitud")double longitud, @Path("idCiudad")int idCiudad);
    }
}
