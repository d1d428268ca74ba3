/*
 * Checks the in-app review path when the Play Store cannot be verified. Asking for a review must
 * log a PLAY_STORE_NOT_FOUND error and start no activity. PlayStoreVerifier must refuse the Play
 * Store package for each reason it checks, each logged under the PlayCore tag. Robolectric's
 * package manager holds no com.android.vending until installPlayStore adds one.
 */
package com.galrero.phoenix2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;

import app.util.PlayStoreVerifier;

import launch.Start;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.security.MessageDigest;
import java.util.Base64;
import java.util.List;

public class ReviewTest extends GameTestBase {

    /**
     * Throws if the tag has no log entries, so callers must only ask after a message was expected.
     */
    private static String lastMessage(String tag) {
        final List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag(tag);
        return logs.get(logs.size() - 1).msg;
    }

    /**
     * Registers a Play Store package with the given enabled flag and signatures; with none passed
     * the array is empty, which the check reports as unsigned.
     */
    private static void installPlayStore(boolean enabled, Signature... signatures) {
        final PackageInfo playStore = new PackageInfo();
        playStore.packageName = "com.android.vending";
        playStore.applicationInfo = new ApplicationInfo();
        playStore.applicationInfo.packageName = playStore.packageName;
        playStore.applicationInfo.enabled = enabled;
        playStore.signatures = signatures;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(playStore);
    }

    @Test
    public void reviewFailsWithoutTheOfficialPlayStore() {
        final Phoenix2Activity activity = Start.launch(null);
        activity.askForReview();
        idle();
        assertEquals("Review Error(-1): The Play Store app is either not installed or not the official version."
            + " (https://developer.android.com/reference/com/google/android/play/core/review/model/ReviewErrorCode.html"
            + "#PLAY_STORE_NOT_FOUND)", lastMessage("Phoenix2Activity"));
        // The failure must come before any activity is started, so none is recorded.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void playStoreCheckFailsForEachReason() throws Exception {
        final Context context = RuntimeEnvironment.getApplication();
        assertFalse(PlayStoreVerifier.isPlayStoreSignatureValid(context));
        assertEquals("PlayCore : Play Store package is not found.", lastMessage("PlayCore"));

        // Each step installs the package anew, moving the check one reason further: disabled, then
        // unsigned, then unknown certs.
        installPlayStore(false);
        assertFalse(PlayStoreVerifier.isPlayStoreSignatureValid(context));
        assertEquals("PlayCore : Play Store package is disabled.", lastMessage("PlayCore"));

        installPlayStore(true);
        assertFalse(PlayStoreVerifier.isPlayStoreSignatureValid(context));
        assertEquals("PlayCore : Play Store package is not signed -- possibly self-built package. Could not verify.",
            lastMessage("PlayCore"));

        final byte[] first = {1, 2, 3};
        final byte[] second = {4, 5, 6};
        installPlayStore(true, new Signature(first), new Signature(second));
        assertFalse(PlayStoreVerifier.isPlayStoreSignatureValid(context));
        // The expected message lists each certificate as SHA-256 of its bytes in URL-safe Base64
        // without padding, in the order installed.
        final Base64.Encoder encoder = Base64.getUrlEncoder().withoutPadding();
        final MessageDigest sha256 = MessageDigest.getInstance("SHA-256");
        assertEquals("PlayCore : Play Store package certs are not valid. Found these sha256 certs: ["
            + encoder.encodeToString(sha256.digest(first)) + ", " + encoder.encodeToString(sha256.digest(second)) + "].",
            lastMessage("PlayCore"));
    }
}
