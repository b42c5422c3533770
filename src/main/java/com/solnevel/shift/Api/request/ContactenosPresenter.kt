/*
 * Sends the contact form to the backend and reports the outcome to a RequestListener on the
 * Android main thread.
 */
package com.solnevel.shift.api.request

import com.solnevel.shift.api.ApiServiceInterface
import com.solnevel.shift.api.responses.ResponseApi
import com.solnevel.shift.interfaces.RequestListener
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

class ContactenosPresenter {
    private val subscriptions: CompositeDisposable
    private val api: ApiServiceInterface

    init {
        this.subscriptions = CompositeDisposable()
        this.api = ApiServiceInterface.create()
    }

    fun enviarContactenos(nombre: String, correo: String, celular: String, motivo: String,
                          mensaje: String, usuario: String, listener: RequestListener) {
        // The request runs on the IO scheduler and its result is delivered on the main thread. A
        // response whose en equals 1 goes to onSuccess, any other en sends its m to onError, and a
        // network or parsing failure produces a fixed message instead.
        val subscription: Disposable = api.enviarContactanos(nombre, correo, celular, motivo,
                mensaje, usuario)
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
