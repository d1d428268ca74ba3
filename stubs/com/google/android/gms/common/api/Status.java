// Stand-in for a Play services status: a code and a message.
package com.google.android.gms.common.api;

import android.app.PendingIntent;

public final class Status {
    public final int code;
    public final String message;

    /** The last argument is the connection result, which this stand-in does not keep. */
    public Status(int code, String message, PendingIntent resolution, Object connectionResult) {
        this.code = code;
        this.message = message;
    }
}
