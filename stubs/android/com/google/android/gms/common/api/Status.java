// Stand-in for Google Play services' Status (the Play services app cannot be had here): a status
// code, and for RESOLUTION_REQUIRED the screen that resolves it (the system location settings).
package com.google.android.gms.common.api;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentSender;

public final class Status implements Result {

    private final int statusCode;
    private final String statusMessage;
    private final Intent resolution;

    public Status(int statusCode) {
        this(statusCode, null, null);
    }

    public Status(int statusCode, String statusMessage, Intent resolution) {
        this.statusCode = statusCode;
        this.statusMessage = statusMessage;
        this.resolution = resolution;
    }

    public int getStatusCode() {
        return statusCode;
    }

    @Override
    public Status getStatus() {
        return this;
    }

    /**
     * Starts the resolution screen for a result delivered to {@code activity} with
     * {@code requestCode}; does nothing when this status has no resolution.
     */
    public void startResolutionForResult(Activity activity, int requestCode) throws IntentSender.SendIntentException {
        if (resolution == null) {
            return;
        }
        if (activity == null) {
            throw new IntentSender.SendIntentException("no activity to start the resolution from");
        }
        activity.startActivityForResult(new Intent(resolution), requestCode);
    }
}
