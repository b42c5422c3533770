/*
 * Declares the backend's HTTP endpoints for Retrofit and provides a factory that builds an
 * implementation of them. GET methods take no body, or one path value. The @FormUrlEncoded POST
 * methods send their parameters as form fields named by @Field. Every method returns an RxJava 2
 * Observable that makes the request only when subscribed and emits the Gson-parsed response body,
 * so callers choose the threads. The presenters get their instances through create().
 */
package com.solnevel.shift.api

import com.solnevel.shift.api.responses.ResponseApi
import com.solnevel.shift.api.responses.ResponseCurso
import com.solnevel.shift.api.responses.ResponseCursos
import com.solnevel.shift.api.responses.ResponseLogin
import com.solnevel.shift.api.responses.ResponseParqueadero
import com.solnevel.shift.api.responses.ResponseRecuperarClave
import com.solnevel.shift.api.responses.ResponseResgistro
import com.solnevel.shift.api.responses.ResponseRutas
import com.solnevel.shift.api.responses.ResponseSaldo
import com.solnevel.shift.api.responses.ResponseTip
import com.solnevel.shift.models.Album
import io.reactivex.Observable
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import com.solnevel.shift.util.Constants

interface ApiServiceInterface {
    /**
     * Unlike the other paths, "albums" has no leading slash, so Retrofit resolves it relative to
     * the full BASE_URL. The slash-prefixed paths resolve from the host root and drop any path
     * segment in the base URL.
     */
    @GET("albums")
    fun getAlbumList(): Observable<List<Album>>

    @FormUrlEncoded
    @POST("/autenticacion/login")
    fun login(@Field("usuario") usuario: String, @Field("clave") clave: String): Observable<ResponseLogin>

    @FormUrlEncoded
    @POST("/autenticacion/login-facebook")
    fun loginFacebook(@Field("facebookId") facebookId: String, @Field("correo") correo: String): Observable<ResponseLogin>

    /**
     * estado is sent as its decimal text, for example 1 becomes "1", like every other form field
     * value.
     */
    @FormUrlEncoded
    @POST("/usuarios/crear")
    fun crearUsuario(@Field("nombre") nombre: String, @Field("apellido") apellido: String,
                     @Field("celular") celular: String, @Field("correo") correo: String,
                     @Field("usuario") usuario: String, @Field("clave") clave: String,
                     @Field("facebookId") facebookId: String, @Field("estado") estado: Int): Observable<ResponseResgistro>

    @FormUrlEncoded
    @POST("/usuarios/recuperar-clave")
    fun recuperarClave(@Field("correo") correo: String): Observable<ResponseRecuperarClave>

    @FormUrlEncoded
    @POST("/usuarios/editar-clave")
    fun editarClave(@Field("usuarioId") usuarioId: String, @Field("claveAnterior") claveAnterior: String,
                    @Field("claveNueva") claveNueva: String): Observable<ResponseApi>

    @GET("/cursos/obtener")
    fun obtenerCursos(): Observable<ResponseCursos>

    /**
     * The cursoId value is URL-encoded and substituted into {cursoId}; for example "12" requests
     * /cursos/12.
     */
    @GET("/cursos/{cursoId}")
    fun obtenerCurso(@Path("cursoId") cursoId: String): Observable<ResponseCurso>

    @GET("/parqueaderos/obtener")
    fun obtenerParqueaderos(): Observable<ResponseParqueadero>

    @GET("/tips/obtener")
    fun obtenerTips(): Observable<ResponseTip>

    @GET("/rutas/obtener")
    fun obtenerRutas(): Observable<ResponseRutas>

    companion object Factory {
        // Builds a new Retrofit client on every call. The RxJava2 call adapter allows the
        // Observable return types, and the Gson converter turns JSON bodies into the response
        // classes.
        fun create(): ApiServiceInterface {
            val retrofit = Retrofit.Builder()
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .addConverterFactory(GsonConverterFactory.create())
                    .baseUrl(Constants.BASE_URL)
                    .build()
            return retrofit.create(ApiServiceInterface::class.java)
        }
    }

    @FormUrlEncoded
    @POST("/contactenos/crear")
    fun enviarContactanos(@Field("nombre") nombre: String, @Field("correo") correo: String, @Field("celular") celular: String,
                        @Field("motivo") motivo: String, @Field("mensaje") mensaje: String,
                        @Field("usuario") usuario: String): Observable<ResponseApi>

    @FormUrlEncoded
    @POST("/saldo/consultar")
    fun consultarSaldo(@Field("usuario") usuario: String): Observable<ResponseSaldo>

    @FormUrlEncoded
    @POST("/saldo/canjear")
    fun canjearCodigo(@Field("usuario") usuario: String, @Field("codigo") codigo: String): Observable<ResponseSaldo>
}
