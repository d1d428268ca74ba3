// Stand-in for the ads SDK's logger.
package w2;

import android.util.Log;

/**
 * Sends info, error and warning messages to Logcat under the tag Ads.
 */
public final class i_2 {
    private static final String TAG = "Ads";

    public static void a(String message) {
        Log.i(TAG, message);
    }

    public static void g(String message, Throwable error) {
        Log.e(TAG, message, error);
    }

    public static void i(String message, Throwable error) {
        Log.w(TAG, message, error);
    }
}
