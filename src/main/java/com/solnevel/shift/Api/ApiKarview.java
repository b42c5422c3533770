/*
 * Declares the Retrofit form-POST endpoints the presenters call on the main server: login and
 * password changes, vehicle counts and tracking, device commands and events, route, mileage and
 * statistics queries, contact feedback, and an app-version check. Every method except version also
 * sends a pl field, which the shown presenters fill with Comunicacion.PLATAFORMA. Each path starts
 * with a slash, so Retrofit resolves it from the host root and drops any path segment of the base
 * URL given to Presenter.
 */
package com.solnevel.shift.Api;

import com.solnevel.shift.api.request.RespuestaLogin;
import com.solnevel.shift.api.responses.Contactenos;
import com.solnevel.shift.api.responses.Estadistica;
import com.solnevel.shift.api.responses.KilometrosRecorridos;
import com.solnevel.shift.api.responses.ResRastreo;
import com.solnevel.shift.api.responses.RespApi;
import com.solnevel.shift.api.responses.RespuestaCuantos;
import com.solnevel.shift.api.responses.RespuestaGenerica;
import com.solnevel.shift.api.responses.RespuestaObtenerEvento;
import com.solnevel.shift.api.responses.RespuestaRastreo;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public class ApiKarview {
    /**
     * Proxies are created through retrofit.create on a Presenter's Retrofit, so each result is
     * converted with that instance's Gson settings.
     */
    public interface OnInteracionSistema {
        @FormUrlEncoded
        @POST("/a/login/autenticar")
        Call<RespuestaLogin> getUsuario(@Field("usuario") String usuario, @Field("contrasenia") String contrasenia, @Field("pl") int pl);

        @FormUrlEncoded
        @POST("/a/perfil/cambiar-contrasenia")
        Call<RespApi> getCambioContrasenia(@Field("idAdministrador") int idAdministrador, @Field("contrasenia") String contrasenia, @Field("pl") int pl);

        @FormUrlEncoded
        @POST("/a/perfil/recuperar-contrasenia")
        Call<RespApi> getRecuperarContrasenia(@Field("usuario") String usuario, @Field("pl") int pl);

        @FormUrlEncoded
        @POST("/a/vehiculo/contar")
        Call<RespuestaCuantos> getContar(@Field("idAdministrador") int idAdministrador, @Field("pl") int pl);

        /**
         * Has the same response type as rastro_administrador, but narrows the query with idEmpresa
         * and idCiudad.
         */
        @FormUrlEncoded
        @POST("/a/vehiculo/rastreo-empresa")
        Call<RespuestaRastreo> rastreo_empresa(@Field("idAdministrador") int idAdministrador, @Field("desde") int desde, @Field("hasta") int hasta, @Field("idEmpresa") int idEmpresa, @Field("idCiudad") int idCiudad, @Field("pl") int pl);

        @FormUrlEncoded
        @POST("/a/vehiculo/rastreo-administrador")
        Call<RespuestaRastreo> rastro_administrador(@Field("idAdministrador") int idAdministrador, @Field("desde") int desde, @Field("hasta") int hasta, @Field("pl") int pl);

        /**
         * Each argument goes as its own form field; token_id is sent under the field name token,
         * and random is sent as the caller gives it.
         */
        @FormUrlEncoded
        @POST("/a/comando/enviar")
        Call<RespuestaGenerica> enviar_comandos(@Field("idAdministrador") int idAdministrador, @Field("random") int random, @Field("checksum") String checksum, @Field("token") String token_id, @Field("key") String key, @Field("timeStanD") String timeStanD, @Field("idEquipo") int idEquipo, @Field("idEquipoTipo") int idEquipoTipo, @Field("parametro") int parametro, @Field("idComando") int idComando, @Field("pl") int pl);

        @FormUrlEncoded
        @POST("/a/equipo/obtener-eventos")
        Call<RespuestaObtenerEvento> obtenerEventos(@Field("idEquipo") int idEquipo, @Field("idAdministrador") int idAdministrador, @Field("idEquipoTipo") int idEquipoTipo, @Field("pl") int pl);

        /**
         * Shares its path with getRastreoNuevo but omits the horario field, so the server receives
         * only the date, device and time-range fields.
         */
        @FormUrlEncoded
        @POST("/a/rastreo/consultar")
        Call<ResRastreo> getRastreo(@Field("anio") int anio, @Field("mes") int mes, @Field("dia") int dia, @Field("idEquipo") int idEquipo, @Field("desde") String desde, @Field("hasta") String hasta, @Field("pl") int pl);

        @FormUrlEncoded
        @POST("/a/rastreo/consultar")
        Call<ResRastreo> getRastreoNuevo(@Field("anio") int anio, @Field("mes") int mes, @Field("dia") int dia, @Field("idEquipo") int idEquipo, @Field("desde") String desde, @Field("hasta") String hasta, @Field("horario") int horario, @Field("pl") int pl);

        /**
         * equipos and placas each travel as a single string field. Presenters fill horario from
         * Extras.zonaHoraria() rather than from their arguments.
         */
        @FormUrlEncoded
        @POST("/a/rastreo/kilometros-recorridos")
        Call<KilometrosRecorridos> getKilometrosRecorridos(@Field("anio") int anio, @Field("mes") int mes, @Field("dia") int dia, @Field("equipos") String equipos, @Field("placas") String placas, @Field("desde") String desde, @Field("hasta") String hasta, @Field("consumos") double consumos, @Field("horario") int horario, @Field("pl") int pl);

        @FormUrlEncoded
        @POST("/a/rastreo/estadistica")
        Call<Estadistica> getEstadistica(@Field("anio") int anio, @Field("mes") int mes, @Field("dia") int dia, @Field("equipos") String equipos, @Field("placas") String placas, @Field("desde") String desde, @Field("hasta") String hasta, @Field("horario") int horario, @Field("pl") int pl);

        @FormUrlEncoded
        @POST("/a/feedback/listar-motivos-contacto")
        Call<Contactenos> listaContactos(@Field("idAdministrador") int idAdministrador, @Field("pl") int pl);

        /**
         * Returns the raw ResponseBody rather than a converted type, so the caller reads the text
         * itself; plataforma and pl are sent as separate fields.
         */
        @FormUrlEncoded
        @POST("/a/feedback/enviar-contacto")
        Call<ResponseBody> enviarContacto(@Field("idAdministrador") int idAdministrador, @Field("idMotivoContacto") int idMotivoContacto, @Field("contacto") String contacto, @Field("latitud") double latitud, @Field("longitud") double longitud, @Field("gps") int gps, @Field("imei") String imei, @Field("vS") String vS, @Field("vApp") String vApp, @Field("tipo") int tipo, @Field("plataforma") int plataforma, @Field("marca") String marca, @Field("modelo") String modelo, @Field("pl") int pl);

        /**
         * The only method here without pl: the platform goes in idPlataforma, and the response is
         * left as a raw body for the caller to parse as JSON.
         */
        @FormUrlEncoded
        @POST("/app/cronograma/version")
        Call<ResponseBody> version(@Field("idApp") int idApp, @Field("idPlataforma") int idPlataforma, @Field("version") String version);


    }
}
