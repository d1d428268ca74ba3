// Stand-in for a Play services status: it keeps the message.
package com.google.android.gms.common.api;

import android.app.PendingIntent;

public final class Status {
    public final String message;

    /** The code, the resolution and the connection result are not kept by this stand-in. */
    public Status(int code, String message, PendingIntent resolution, Object connectionResult) {
        this.message = message;
    }
}
