/*
 * Drives Play Billing through the activity: each test launches it, waits for the "Loaded pending
 * purchases" message from BillingSupport, primes the next flow's result with Catalogue.nextFlow,
 * calls purchaseItemAsync with a request code and checks what the game library received. Flow
 * results reach the activity through the main looper, so idle runs before most asserts. Answers
 * given without starting a flow arrive at once.
 */
package com.galrero.phoenix2;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.android.billingclient.api.Purchase;

import launch.Start;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.util.List;

import v1.Catalogue;

public class BillingTest extends GameTestBase {
    private static final String TINY = "com.galrero.phoenix2.credits.tiny";
    private static final String VIP = "com.galrero.phoenix2.vip";

    /** Launches, and waits for the purchase query, which runs on the billing client's executor. */
    private static Phoenix2Activity launchWithPurchasesLoaded() throws InterruptedException {
        final Phoenix2Activity activity = Start.launch(null);
        await(() -> ShadowLog.getLogsForTag("BillingSupport").stream()
            .anyMatch(log -> log.msg.startsWith("Loaded pending purchases")));
        return activity;
    }

    private static Phoenix2Activity pay(String productId) throws InterruptedException {
        final Phoenix2Activity activity = launchWithPurchasesLoaded();
        // Response code 0 with a purchase of the same product makes the flow succeed.
        Catalogue.nextFlow(0, new Purchase(productId, "token-1", "GPA.1"));
        activity.purchaseItemAsync(productId, 21);
        idle();
        return activity;
    }

    @Test
    public void launchLoadsPricesAndNoPurchases() throws InterruptedException {
        final Phoenix2Activity activity = launchWithPurchasesLoaded();
        assertEquals("$0.99", activity.getLocalizedPrice(TINY));
        assertEquals("$24.99", activity.getLocalizedPrice(VIP));
        assertNull(activity.getLocalizedPrice("com.galrero.phoenix2.unknown"));
        assertArrayEquals(new String[0], activity.getPendingPurchases());
    }

    @Test
    public void priceIsNullUntilThePricesArrive() {
        // Only create runs, and the prices arrive through the main looper, so they are null until
        // idle.
        final Phoenix2Activity activity = Robolectric.buildActivity(Phoenix2Activity.class).create().get();
        assertNull(activity.getLocalizedPrice(TINY));
        idle();
        assertEquals("$0.99", activity.getLocalizedPrice(TINY));
    }

    @Test
    public void paidPurchaseSucceedsAndIsThenOwned() throws InterruptedException {
        final Phoenix2Activity activity = pay(TINY);
        assertEquals(List.of("purchaseItemSuccess(21, " + TINY + ", token-1, GPA.1)"), calls());
        assertArrayEquals(new String[]{TINY}, activity.getPendingPurchases());

        // Already owned: success at once with the same purchase, and no flow starts.
        activity.purchaseItemAsync(TINY, 22);
        // No idle: an owned product is answered at once, as the second call after the success at
        // index 0.
        assertEquals("purchaseItemSuccess(22, " + TINY + ", token-1, GPA.1)", calls().get(1));
    }

    @Test
    public void unpaidFlowIsCancelledAndErrorsReportTheResult() throws InterruptedException {
        final Phoenix2Activity activity = launchWithPurchasesLoaded();
        activity.purchaseItemAsync(VIP, 23);
        idle();
        // Code 6 with no purchase ends the next flow with an error whose debug message is empty,
        // hence the bare colon.
        Catalogue.nextFlow(6, null);
        activity.purchaseItemAsync(VIP, 24);
        idle();
        assertEquals(List.of("purchaseItemCancelled(23, " + VIP + ")",
            "purchaseItemError(24, " + VIP + ", Response code 6: )"), calls());
    }

    @Test
    public void purchasesThatCannotStartReportErrors() throws InterruptedException {
        final Phoenix2Activity connecting = Robolectric.buildActivity(Phoenix2Activity.class).create().get();
        // No idle has run, so the client is still connecting and the purchase fails at once.
        connecting.purchaseItemAsync(TINY, 31);
        idle();

        final Phoenix2Activity activity = launchWithPurchasesLoaded();
        activity.purchaseItemAsync("com.galrero.phoenix2.unknown", 32);
        // This flow starts and, with nothing primed and no idle, stays open, so it adds no call
        // and VIP 34 finds a flow in progress.
        activity.purchaseItemAsync(TINY, 33);
        activity.purchaseItemAsync(VIP, 34);
        assertEquals(List.of(
            "purchaseItemError(31, " + TINY + ", Not connected to Google Play Store. Please try again.)",
            "purchaseItemError(32, com.galrero.phoenix2.unknown, No product found. Please try again later.)",
            "purchaseItemError(34, " + VIP + ", Flow already in progress)"), calls());
    }

    @Test
    public void updateForAnotherProductLeavesTheFlowOpen() throws InterruptedException {
        final Phoenix2Activity activity = launchWithPurchasesLoaded();
        Catalogue.nextFlow(0, new Purchase(VIP, "token-2", "GPA.2"));
        // The primed purchase is for VIP, not TINY, so after idle the flow stays open and 41 gets
        // no answer.
        activity.purchaseItemAsync(TINY, 41);
        idle();
        activity.purchaseItemAsync(TINY, 42);
        assertEquals(List.of("purchaseItemError(42, " + TINY + ", Flow already in progress)"), calls());
    }

    @Test
    public void resumeReloadsPurchasesAndDestroyEndsTheConnection() throws InterruptedException {
        // setup takes the activity through create, start and resume, so pause, resume and destroy
        // can follow.
        final ActivityController<Phoenix2Activity> controller = Robolectric.buildActivity(Phoenix2Activity.class).setup();
        final Phoenix2Activity activity = controller.get();
        idle();
        Catalogue.nextFlow(0, new Purchase(TINY, "token-3", "GPA.3"));
        activity.purchaseItemAsync(TINY, 51);
        idle();
        // A cancelled flow's update carries no purchases, so the list is empty until it reloads.
        activity.purchaseItemAsync(VIP, 52);
        idle();
        assertArrayEquals(new String[0], activity.getPendingPurchases());
        // Resuming reloads purchases off the main thread, hence await rather than idle.
        controller.pause().resume();
        await(() -> activity.getPendingPurchases().length == 1);
        assertArrayEquals(new String[]{TINY}, activity.getPendingPurchases());

        controller.pause().stop().destroy();
        activity.purchaseItemAsync(VIP, 53);
        // Index 2 follows the success for 51 and the cancel for 52.
        assertEquals("purchaseItemError(53, " + VIP + ", Not connected to Google Play Store. Please try again.)", calls().get(2));
    }
}
