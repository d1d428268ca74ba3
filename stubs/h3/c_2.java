// Stand-in for a rewarded ad. Loading answers on the main looper: an ad for the requested unit,
// or a load error for an empty unit.
package h3;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.internal.ads.nw;

public abstract class c_2 {
    public static void a(Context context, String adUnitId, k2.g request, d_2 callback) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (adUnitId == null || adUnitId.isEmpty()) {
                callback.onAdFailedToLoad(new k2.m_2(1, "Invalid ad unit"));
            } else {
                callback.onAdLoaded(new nw(adUnitId));
            }
        });
    }

    /** Shows the ad. */
    public abstract void b(Activity activity, k2.p_2 listener);
}
