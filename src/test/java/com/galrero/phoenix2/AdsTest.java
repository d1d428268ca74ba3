/*
 * Drives rewarded ads: each test launches the activity, waits on the count of "Ad was loaded"
 * messages in the AdSupport log, calls watchAd with a request code and checks what the game
 * library received. Ad callbacks are posted to the main looper, so idle must run before the
 * asserts.
 */
package com.galrero.phoenix2;

import static org.junit.Assert.assertEquals;

import com.google.android.gms.internal.ads.nw;

import launch.Start;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

import java.util.List;

public class AdsTest extends GameTestBase {
    private static final String PLACEMENT = "YOUR_AD_UNIT_ID";

    private static long adsLoaded() {
        return ShadowLog.getLogsForTag("AdSupport").stream().filter(log -> log.msg.equals("Ad was loaded")).count();
    }

    /** Launches, enables rewarded ads and waits for the first ad, which loads off the init thread. */
    private static Phoenix2Activity launchWithAdLoaded() throws InterruptedException {
        final Phoenix2Activity activity = Start.launch(null);
        activity.enableRewardedAds();
        await(() -> adsLoaded() == 1);
        return activity;
    }

    @Test
    public void watchedAdCompletesAndTheNextOneLoads() throws InterruptedException {
        final Phoenix2Activity activity = launchWithAdLoaded();
        // A repeated enable must start no load: the count of 2 below is the first ad plus the one
        // loaded after dismissal.
        activity.enableRewardedAds();
        activity.watchAd(61);
        idle();
        assertEquals(List.of("showAdCompleted(61, " + PLACEMENT + ")"), calls());
        assertEquals(2, adsLoaded());
    }

    @Test
    public void noAdLoadedIsUnavailableAndStartsALoad() throws InterruptedException {
        final Phoenix2Activity activity = Start.launch(null);
        // No enable and no idle yet, so no ad is loaded and the answer comes at once.
        activity.watchAd(62);
        assertEquals(List.of("showAdUnavailable(62)"), calls());
        await(() -> adsLoaded() == 1);
    }

    @Test
    public void adClosedBeforeTheRewardIsAnError() throws InterruptedException {
        final Phoenix2Activity activity = launchWithAdLoaded();
        // The flag is taken by the next show only, so the reward callback is skipped once.
        nw.closeNextBeforeReward();
        activity.watchAd(63);
        idle();
        assertEquals(List.of("showAdError(63, " + PLACEMENT + ")"), calls());
        assertEquals(2, adsLoaded());
    }

    @Test
    public void adThatFailsToShowIsAnError() throws InterruptedException {
        final Phoenix2Activity activity = launchWithAdLoaded();
        activity.watchAd(64);
        // Called before idle, so no new ad has loaded and the already shown ad fails to show.
        activity.watchAd(65);
        idle();
        assertEquals(List.of("showAdCompleted(64, " + PLACEMENT + ")", "showAdError(65, " + PLACEMENT + ")"), calls());
    }

    @Test
    public void activityEnablingAfterInitializationIsAnsweredAtOnce() throws InterruptedException {
        launchWithAdLoaded();
        final Phoenix2Activity second = Start.launch(null);
        second.enableRewardedAds();
        await(() -> adsLoaded() == 2);
        second.watchAd(66);
        idle();
        assertEquals(List.of("showAdCompleted(66, " + PLACEMENT + ")"), calls());
    }
}
