/*
 * Manages one rewarded ad for a GameActivity and reports how each show ends to native code through
 * a long context handle. initialize starts the SDK once on a worker thread via SharedRunnable kind
 * 0, which registers an AdInitRequest with the g2_2 singleton. When initialization completes,
 * onAdsInitialized schedules loadAd on the UI thread. loadAd keeps at most one request in flight
 * and stores the result in rewardedAd. showAd either reports that no ad is available and reloads,
 * or installs full-screen callbacks and shows the ad; on dismissal it reports completion or error
 * depending on whether the reward callback fired, then loads the next ad.
 */
package com.galrero.phoenix2;

import android.os.RemoteException;
import android.util.Log;

import com.google.android.gms.internal.ads.am;
import com.google.android.gms.internal.ads.dn;
import com.google.android.gms.internal.ads.eg0;
import com.google.android.gms.internal.ads.ew;
import com.google.android.gms.internal.ads.gs;
import com.google.android.gms.internal.ads.nw;
import com.google.androidgamesdk.GameActivity;

import java.util.concurrent.atomic.AtomicReference;

import k2.g;

import r2.e2_2;
import r2.f1_2;
import r2.f2_2;
import r2.g2_2;
import r2.r_2;

public class AdSupport
{
    private static final String TAG = "AdSupport";
    private static final String AD_UNIT = "YOUR_AD_UNIT_ID";
    private static final String TEST_AD = "ca-app-pub-3940256099942544/5224354917";

    /**
     * Set once by initialize and used by loadAd and showAd, so initialize must run before either
     * of them.
     */
    private GameActivity activity;
    private boolean initialized;

    /**
     * The loaded ad ready to show, or null when none has loaded, a load failed, or the last ad was
     * dismissed or failed to show.
     */
    private h3.c_2 rewardedAd;
    /**
     * Stops loadAd from starting a second request while one is in flight; both load callbacks
     * clear it.
     */
    private boolean loading_ad;
    /**
     * Reset before each show and set by the reward callback; read on dismissal to choose between
     * completion and error.
     */
    private boolean earnedReward;

    /**
     * The long context passed to these native calls is the value given to showAd, handed back
     * unchanged.
     */
    private native void showAdUnavailable(long context);
    private native void showAdCompleted(long context, String product);
    private native void showAdError(long context, String product);

    public void initialize(GameActivity activity)
    {
        // Only the first call has any effect; later calls keep the original activity even when a
        // different one is passed.
        if (initialized)
        {
            return;
        }

        this.activity = activity;
        initialized = true;

        // initialize the ads SDK on a separate thread
        new Thread(new SharedRunnable(this, 0, activity)).start();
    }

    /**
     * Runs on the worker thread. Under the d lock, if f is already set the request is only queued
     * on e; if g is set, onAdsInitialized runs at once with e(); otherwise f is set, the request
     * is queued, and initialization continues below.
     */
    void initializeAdsInternal(GameActivity activity)
    {
        AdInitRequest initRequest = new AdInitRequest(this, activity);
        g2_2 settingManager = g2_2.d();

        // register for the init callback, or report straight away if the SDK is already initialized
        synchronized (settingManager.d)
        {
            if (settingManager.f)
            {
                settingManager.e.add(initRequest);
                return;
            }
            if (settingManager.g)
            {
                onAdsInitialized(activity, settingManager.e());
                return;
            }
            settingManager.f = true;
            settingManager.e.add(initRequest);
        }

        // Reached only when neither f nor g was set, so a null activity throws here on the worker
        // thread, after the request has already been queued.
        if (activity == null)
        {
            throw new IllegalArgumentException("Context cannot be null.");
        }

        // go ahead and initialize the ads SDK
        synchronized (settingManager.h)
        {
            // A RemoteException from b() or the N3/M3 calls is logged, and the rest of
            // initialization still runs.
            try
            {
                settingManager.b(activity);
                f1_2 adsManager = settingManager.i;
                if (adsManager != null)
                {
                    adsManager.N3(new eg0(1, settingManager));
                    adsManager.M3(new gs());
                }
            }
            catch (RemoteException e)
            {
                w2.i_2.g("MobileAdsSettingManager initialization failed", e);
            }

            am.a(activity);
            // Chooses where c() runs: on executor w2.b_2.a or w2.b_2.b when that branch's flag and
            // am.Bc are both true, otherwise synchronously on this worker thread.
            if ((Boolean) dn.a.r() && (Boolean) r_2.e.c.a(am.Bc))
            {
                w2.i_2.a("Initializing on bg thread");
                w2.b_2.a.execute(new f2_2(settingManager, 1));
            }
            else if ((Boolean) dn.b.r() && (Boolean) r_2.e.c.a(am.Bc))
            {
                w2.b_2.b.execute(new f2_2(settingManager, 0));
            }
            else
            {
                w2.i_2.a("Initializing on calling thread");
                settingManager.c();
            }

            // Three e2_2 instances are created, for the interstitial, rewarded and app-open
            // formats, after c() has been run or scheduled.
            settingManager.a = new e2_2(activity, k2.b_2.INTERSTITIAL);
            settingManager.b = new e2_2(activity, k2.b_2.REWARDED);
            settingManager.c = new e2_2(activity, k2.b_2.APP_OPEN_AD);
        }
    }

    /**
     * The status is not inspected, so any completion leads to a load; the hop makes loadAd run on
     * the UI thread.
     */
    void onAdsInitialized(GameActivity activity, p2.a_2 initializationStatus)
    {
        // load the first ad on the UI thread
        activity.runOnUiThread(() -> loadAd());
    }

    private void loadAd()
    {
        // check we aren't already loading
        if (loading_ad)
        {
            return;
        }

        // Set before the request is made, so a showAd miss or a dismissal during loading returns
        // early instead of requesting twice.
        loading_ad = true;

        String adUnitId = AD_UNIT;
        // BuildConfig.DEBUG is false, so AD_UNIT is requested; a debug build would use TEST_AD
        // instead.
        if (BuildConfig.DEBUG)
        {
            adUnitId = TEST_AD;
        }

        k2.f_2 builder = new k2.f_2(1);
        g adRequest = new g(builder);
        h3.c_2.a(activity, adUnitId, adRequest,
                new h3.d_2() {
                    @Override
                    public void onAdFailedToLoad(k2.m_2 loadAdError) {
                        Log.d(TAG, "Ad failed to load:" + loadAdError.toString());
                        // Clearing loading_ad lets the next showAd miss start a new attempt.
                        rewardedAd = null;
                        loading_ad = false;
                    }

                    @Override
                    public void onAdLoaded(h3.c_2 ad) {
                        Log.d(TAG, "Ad was loaded");
                        rewardedAd = ad;
                        loading_ad = false;
                    }
                });
    }

    /**
     * With no ad loaded, native code gets showAdUnavailable and a reload starts, so the caller has
     * to retry later.
     */
    public void showAd(long context)
    {
        if (rewardedAd == null)
        {
            showAdUnavailable(context);
            // load another ad
            loadAd();
            return;
        }

        // read the ad's placement, caching it on the ad
        nw rewardedAdImpl = (nw) rewardedAd;
        // The placement is fetched once per ad. A cached value in a is reused; otherwise it is
        // read remotely under the ad's lock and cached. A null result or a failed call caches an
        // empty string, so the placement passed to native code is never null.
        AtomicReference<String> cachedPlacement = rewardedAdImpl.a;
        String placement;
        if (cachedPlacement.get() != null)
        {
            placement = cachedPlacement.get();
        }
        else
        {
            synchronized (rewardedAdImpl)
            {
                String remotePlacement;
                try
                {
                    remotePlacement = rewardedAdImpl.b.n();
                }
                catch (RemoteException e)
                {
                    w2.i_2.i("#007 Could not call remote method.", e);
                    remotePlacement = null;
                }
                if (remotePlacement == null)
                {
                    rewardedAdImpl.a.set("");
                }
                else
                {
                    rewardedAdImpl.a.set(remotePlacement);
                }
                placement = rewardedAdImpl.a.get();
            }
        }

        // The listener captures this call's context and placement, so the native callbacks report
        // on the show that installed it.
        rewardedAdImpl.d.h = new k2.l_2() {
            @Override
            public void onAdClicked() {
                // Called when a click is recorded for an ad.
            }

            @Override
            public void onAdDismissedFullScreenContent() {
                // Called when ad is dismissed.
                // Set the ad reference to null so you don't show the ad a second time.
                rewardedAd = null;
                // earnedReward is set only by the reward callback during this show, so a dismissal
                // without a reward is reported as an error.
                if (earnedReward)
                {
                    showAdCompleted(context, placement);
                }
                else
                {
                    showAdError(context, placement);
                }

                // load another ad
                loadAd();
            }

            @Override
            public void onAdImpression() {
                // Called when an impression is recorded for an ad.
            }

            @Override
            public void onAdShowedFullScreenContent() {
                // Called when ad is shown.
            }

            @Override
            public void onAdFailedToShowFullScreenContent(k2.a_2 adError) {
                // Called when ad fails to show.
                Log.e(TAG, "Ad failed to show fullscreen content:" + adError.toString());
                // A failed show discards the ad, reports an error for this context, then requests
                // a replacement.
                rewardedAd = null;
                showAdError(context, placement);

                // load another ad
                loadAd();
            }
        };

        // Reset before showing so that a reward from an earlier ad does not count for this one.
        earnedReward = false;

        try
        {
            ew remoteAd = rewardedAdImpl.b;
            if (remoteAd != null)
            {
                // Y2(true) is called on the remote ad before showing. A RemoteException is only
                // logged, and the show goes ahead.
                remoteAd.Y2(true);
            }
        }
        catch (RemoteException e)
        {
            w2.i_2.i("#007 Could not call remote method.", e);
        }

        // Shows with the activity stored by initialize. The reward listener only sets
        // earnedReward; reporting to native code is left to the dismissal callback.
        rewardedAd.b(activity, new k2.p_2() {
            @Override
            public void onUserEarnedReward(h3.b_2 rewardItem) {
                // Handle the reward.
                Log.d(TAG, "The user earned the reward.");
                earnedReward = true;
            }
        });
    }
}
