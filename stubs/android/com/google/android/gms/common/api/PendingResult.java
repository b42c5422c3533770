// Stand-in for Google Play services' PendingResult (the Play services app cannot be had here):
// holds a result computed by a stand-in API and hands it to the callback on the main thread.
package com.google.android.gms.common.api;

import android.os.Handler;
import android.os.Looper;

public class PendingResult<R extends Result> {

    private final R result;
    private boolean callbackSet;

    public PendingResult(R result) {
        this.result = result;
    }

    /** Delivers the result to {@code callback} on the main thread (posted, as the services answer later). */
    public void setResultCallback(final ResultCallback<? super R> callback) {
        if (callbackSet) {
            throw new IllegalStateException("Result callback already set.");
        }
        callbackSet = true;
        if (callback == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onResult(result);
            }
        });
    }
}
