// Part of the Play Billing stand-in: the products that the store sells (price in micros and
// currency), and the outcome of the next purchase flow. A flow ends unpaid (cancelled) unless a
// test's own call to nextFlow says otherwise.
package v1;

import com.android.billingclient.api.Purchase;

import org.json.JSONException;
import org.json.JSONObject;

import java.text.NumberFormat;
import java.util.Currency;
import java.util.Locale;
import java.util.Map;

public final class Catalogue {
    private static final String CURRENCY = "USD";
    private static final Map<String, Long> PRICE_MICROS = Map.ofEntries(
        Map.entry("com.galrero.phoenix2.credits.tiny", 990_000L),
        Map.entry("com.galrero.phoenix2.credits.verysmall", 1_990_000L),
        Map.entry("com.galrero.phoenix2.credits.small", 4_990_000L),
        Map.entry("com.galrero.phoenix2.credits.medium", 9_990_000L),
        Map.entry("com.galrero.phoenix2.credits.large", 19_990_000L),
        Map.entry("com.galrero.phoenix2.credits.verylarge", 49_990_000L),
        Map.entry("com.galrero.phoenix2.credits.extralarge", 99_990_000L),
        Map.entry("com.galrero.phoenix2.specialoffer1", 2_990_000L),
        Map.entry("com.galrero.phoenix2.specialoffer2", 5_990_000L),
        Map.entry("com.galrero.phoenix2.specialoffer3", 9_990_000L),
        Map.entry("com.galrero.phoenix2.specialoffer4", 14_990_000L),
        Map.entry("com.galrero.phoenix2.vip", 24_990_000L),
        Map.entry("com.galrero.phoenix2.premium.small", 3_990_000L),
        Map.entry("com.galrero.phoenix2.premium.medium", 7_990_000L),
        Map.entry("com.galrero.phoenix2.premium.large", 12_990_000L));

    private static int nextCode = 1;
    private static Purchase nextPurchase;

    private Catalogue() {}

    /** The details of a product, or null when the store does not sell it. */
    static h_2 details(String productId) {
        final Long micros = PRICE_MICROS.get(productId);
        if (micros == null) {
            return null;
        }
        final NumberFormat format = NumberFormat.getCurrencyInstance(Locale.getDefault());
        format.setCurrency(Currency.getInstance(CURRENCY));
        final String price = format.format(micros / 1_000_000.0);
        try {
            final JSONObject json = new JSONObject()
                .put("productId", productId)
                .put("type", "inapp")
                .put("price", price)
                .put("price_amount_micros", micros)
                .put("price_currency_code", CURRENCY);
            return new h_2(productId, json, new g_2(price, null));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Sets how the next purchase flow ends: its response code, and the purchase that the update
     * carries when the code is 0 (it is then held as active).
     */
    public static synchronized void nextFlow(int responseCode, Purchase purchase) {
        nextCode = responseCode;
        nextPurchase = purchase;
    }

    /** Takes the next flow's outcome, and leaves the flow after it unpaid. */
    static synchronized Object[] takeNextFlow() {
        final Object[] outcome = {nextCode, nextPurchase};
        nextCode = 1;
        nextPurchase = null;
        return outcome;
    }
}
