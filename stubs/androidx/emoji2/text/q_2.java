// Stand-in for a two-use class: the Play Core logger (tag h, messages to the Android log) and the
// billing product builder (product id h).
package androidx.emoji2.text;

import android.util.Log;

import java.util.Locale;

public final class q_2 {
    private static final String LOG_TAG = "PlayCore";

    public String h;

    /** A product builder. */
    public q_2() {
    }

    /** A logger. */
    public q_2(int kind) {
        this.h = LOG_TAG;
    }

    /** Logs an error. */
    public void e(String message) {
        if (Log.isLoggable(LOG_TAG, Log.ERROR)) {
            Log.e(LOG_TAG, h(h, "%s", new Object[]{message}));
        }
    }

    /** Logs a message. */
    public void f(String format, Object[] args) {
        if (Log.isLoggable(LOG_TAG, Log.INFO)) {
            Log.i(LOG_TAG, h(h, format, args));
        }
    }

    /** The message with its tag in front. */
    public static String h(String tag, String format, Object[] args) {
        final String message = args.length > 0 ? String.format(Locale.US, format, args) : format;
        return tag + " : " + message;
    }
}
