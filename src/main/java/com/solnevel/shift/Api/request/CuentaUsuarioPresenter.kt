/*
 * Wraps the account endpoints so screens can start a request and receive the result through a
 * RequestListener. Each method builds the Observable from the presenter's ApiServiceInterface,
 * runs it on the IO scheduler and delivers it on the Android main thread. It then branches on the
 * response: an en of 1 passes the whole response to onSuccess, and anything else forwards the
 * response's m to onError. Every Disposable is collected in the one CompositeDisposable the
 * presenter owns.
 */
package com.solnevel.shift.api.request

import com.solnevel.shift.api.ApiServiceInterface
import com.solnevel.shift.api.responses.ResponseApi
import com.solnevel.shift.api.responses.ResponseLogin
import com.solnevel.shift.api.responses.ResponseRecuperarClave
import com.solnevel.shift.api.responses.ResponseResgistro
import com.solnevel.shift.interfaces.RequestListener
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

class CuentaUsuarioPresenter {
    private val subscriptions: CompositeDisposable
    private val api: ApiServiceInterface

    /**
     * Each presenter builds its own Retrofit client through create(), so no client instance is
     * shared with other presenters.
     */
    init {
        this.subscriptions = CompositeDisposable()
        this.api = ApiServiceInterface.create()
    }

    fun login(usuario: String, clave: String, listener: RequestListener) {
        val subscription: Disposable = api.login(usuario, clave)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ m: ResponseLogin? ->
                    if (m!!.en == 1){
                        listener.onSuccess(m)
                    } else{
                        listener.onError(m.m)
                    }
                }) { e: Throwable? ->
                    e!!.printStackTrace()
                    listener.onError("Lo sentimos intenta nuevamente")
                }

        // Keeping the Disposable in the composite lets all of this presenter's pending requests be
        // cancelled together through it.
        subscriptions.add(subscription)
    }

    fun loginFacebook(facebookId: String, correo: String, listener: RequestListener) {
        val subscription: Disposable = api.loginFacebook(facebookId, correo)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ m: ResponseLogin? ->
                    if (m!!.en == 1){
                        listener.onSuccess(m)
                    } else{
                        listener.onError(m.m)
                    }
                }) {
                    listener.onError("Lo sentimos intenta nuevamente")
                }

        subscriptions.add(subscription)
    }

    /**
     * facebookId and estado are passed through unchanged as form fields. Because facebookId is a
     * non-null String, a caller registering without Facebook must still supply some string for it.
     */
    fun registroUsuario(nombre: String, apellido: String, celular: String, correo: String,
                        usuario: String, clave: String, facebookId: String, estado: Int,
                        listener: RequestListener) {
        val subscription: Disposable = api.crearUsuario(nombre, apellido, celular, correo, usuario,
                clave, facebookId, estado)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ m: ResponseResgistro? ->
                    if (m!!.en == 1){
                        listener.onSuccess(m)
                    } else{
                        listener.onError(m.m)
                    }
                }) {
                    listener.onError("Lo sentimos intenta nuevamente")
                }

        subscriptions.add(subscription)
    }

    fun recuperarClave(correo: String, listener: RequestListener) {
        val subscription: Disposable = api.recuperarClave(correo)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ m: ResponseRecuperarClave? ->
                    if (m!!.en == 1){
                        listener.onSuccess(m)
                    } else{
                        listener.onError(m.m)
                    }
                }) {
                    listener.onError("Lo sentimos intenta nuevamente")
                }

        subscriptions.add(subscription)
    }

    /**
     * No local check compares the old and new passwords. The outcome depends entirely on the
     * returned en, and any value other than 1 arrives through onError.
     */
    fun cambiarClave(usuarioId: String, claveAnterior: String, claveNueva: String,
                     listener: RequestListener) {
        val subscription: Disposable = api.editarClave(usuarioId, claveAnterior, claveNueva)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ m: ResponseApi? ->
                    if (m!!.en == 1){
                        listener.onSuccess(m)
                    } else{
                        listener.onError(m.m)
                    }
                }) {
                    listener.onError("Lo sentimos intenta nuevamente")
                }

        subscriptions.add(subscription)
    }
}
