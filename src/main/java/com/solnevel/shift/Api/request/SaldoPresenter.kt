/*
 * Sends the canjearCodigo and consultarSaldo requests for a user and reports each result to a
 * RequestListener. Both requests run on the IO scheduler and deliver to the main thread. An en
 * equal to 1 sends the response to onSuccess, and any other value sends its m to onError.
 */
package com.solnevel.shift.api.request

import com.solnevel.shift.api.ApiServiceInterface
import com.solnevel.shift.interfaces.RequestListener
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

class SaldoPresenter {

    private val subscriptions: CompositeDisposable = CompositeDisposable()
    private val api: ApiServiceInterface = ApiServiceInterface.Factory.create()

    /**
     * On a thrown error the listener text includes the cause: a throwable with message "timeout"
     * yields "Lo sentimos intenta nuevamente: timeout", while a null message leaves the base text
     * unchanged.
     */
    fun canjearCodigo(usuario: String, codigo: String, listener: RequestListener) {
        val subscription = api.canjearCodigo(usuario, codigo)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        {
                            if (it.en == 1) {
                                listener.onSuccess(it)
                            } else {
                                listener.onError(it.m)
                            }
                        },
                        {
                            // The throwable's message, when there is one, follows after a separator.
                            listener.onError("Lo sentimos intenta nuevamente" + (it.message?.let { ": $it" } ?: ""))
                        })
        subscriptions.add(subscription)
    }

    fun consultarSaldo(usuario: String, listener: RequestListener) {
        val subscription = api.consultarSaldo(usuario)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        {
                            if (it.en == 1) {
                                listener.onSuccess(it)
                            } else {
                                listener.onError(it.m)
                            }
                        },
                        {
                            // Unlike canjearCodigo, this handler discards the throwable's message,
                            // so the listener always receives the fixed text.
                            listener.onError("Lo sentimos intenta nuevamente")
                        })
        subscriptions.add(subscription)
    }
}
