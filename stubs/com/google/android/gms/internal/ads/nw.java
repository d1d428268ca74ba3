// Stand-in for a loaded rewarded ad. Showing it reports shown, impression, the reward and
// dismissal on the main looper; an ad that was shown once fails to show again.
package com.google.android.gms.internal.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.atomic.AtomicReference;

public final class nw extends h3.c_2 {
    private static boolean closeNextBeforeReward;

    public final AtomicReference<String> a = new AtomicReference<>();
    public final ew b;
    public final FullScreenContent d = new FullScreenContent();
    private boolean shown;

    public static final class FullScreenContent {
        public k2.l_2 h;
    }

    public nw(String adUnitId) {
        this.b = new ew(adUnitId);
    }

    /** A test's own call: the next ad shown is closed before it gives its reward. */
    public static synchronized void closeNextBeforeReward() {
        closeNextBeforeReward = true;
    }

    private static synchronized boolean takeCloseBeforeReward() {
        final boolean close = closeNextBeforeReward;
        closeNextBeforeReward = false;
        return close;
    }

    @Override
    public void b(Activity activity, k2.p_2 listener) {
        final Handler main = new Handler(Looper.getMainLooper());
        final k2.l_2 callback = d.h;
        if (shown) {
            main.post(() -> callback.onAdFailedToShowFullScreenContent(new k2.a_2(1, "The ad has already been shown.")));
            return;
        }
        shown = true;
        final boolean closeBeforeReward = takeCloseBeforeReward();
        main.post(() -> {
            callback.onAdShowedFullScreenContent();
            callback.onAdImpression();
            if (!closeBeforeReward) {
                listener.onUserEarnedReward(new h3.b_2());
            }
            callback.onAdDismissedFullScreenContent();
        });
    }
}
