/*
 * Fetches courses, one course by id, tips, parking lots and routes from the API, and reports each
 * outcome to a RequestListener. Every method follows the same path: the request runs on the IO
 * scheduler, its result arrives on the Android main thread, and exactly one listener callback
 * fires. A response whose en equals 1 goes to onSuccess as a whole. Any other en value sends that
 * response's m to onError, and a thrown error sends a fixed message instead.
 */
package com.solnevel.shift.api.request

import com.solnevel.shift.api.ApiServiceInterface
import com.solnevel.shift.interfaces.RequestListener
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

class MoovyPresenter {

    /**
     * Holds the Disposable of every request this instance starts; the methods shown only ever add
     * to it.
     */
    private val subscriptions: CompositeDisposable = CompositeDisposable()
    /**
     * Each presenter instance gets its own API service from the factory when it is constructed.
     */
    private val api: ApiServiceInterface = ApiServiceInterface.Factory.create()

    fun obtenerCursos(listener: RequestListener) {
        val subscription = api.obtenerCursos()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                {
                    // Only the exact value 1 counts as success; 0, 2 or any other number takes the
                    // error branch with the server-supplied m.
                    if (it.en == 1) {
                        listener.onSuccess(it)
                    } else {
                        listener.onError(it.m)
                    }
                },
                {
                    // The throwable is dropped, so every failure, whatever its cause, reaches the
                    // listener as the same text.
                    listener.onError("Lo sentimos intenta nuevamente")
                })
        subscriptions.add(subscription)
    }

    fun obtenerCurso(cursoId: String, listener: RequestListener) {
        val subscription = api.obtenerCurso(cursoId)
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
                    // Unlike the sibling methods, this one prints the stack trace before
                    // reporting, which keeps the cause visible in the log.
                    it.printStackTrace()
                    listener.onError("Lo sentimos intenta nuevamente")
                })
        subscriptions.add(subscription)
    }

    fun obtenerTips(listener: RequestListener) {
        val subscription = api.obtenerTips()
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
                    listener.onError("Lo sentimos intenta nuevamente")
                })
        subscriptions.add(subscription)
    }

    fun obtenerParquederos(listener: RequestListener) {
        val subscription = api.obtenerParqueaderos()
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
                            listener.onError("Lo sentimos intenta nuevamente")
                        })
        // The subscription is added after subscribe has already started the request, so it joins
        // the container while the request is in flight.
        subscriptions.add(subscription)
    }

    fun obtenerRutas(listener: RequestListener) {
        val subscription = api.obtenerRutas()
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
                            listener.onError("Lo sentimos intenta nuevamente")
                        })
        subscriptions.add(subscription)
    }
}
