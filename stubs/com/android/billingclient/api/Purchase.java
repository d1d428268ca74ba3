// Stand-in for Play Billing's purchase: its JSON (c), product ids, token and order id.
package com.android.billingclient.api;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public final class Purchase {
    public final JSONObject c;

    /**
     * The library parses a JSON string and signature; this stub builds its JSON, with
     * purchaseState always 1.
     */
    public Purchase(String productId, String purchaseToken, String orderId) {
        try {
            c = new JSONObject()
                .put("productIds", new JSONArray().put(productId))
                .put("purchaseToken", purchaseToken)
                .put("orderId", orderId)
                .put("purchaseState", 1);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    public String getPurchaseToken() {
        return c.optString("purchaseToken");
    }

    public String getOrderId() {
        return c.optString("orderId");
    }

    /** The product ids. */
    public List<String> a() {
        final JSONArray ids = c.optJSONArray("productIds");
        final List<String> productIds = new ArrayList<>();
        for (int i = 0; ids != null && i < ids.length(); i++) {
            productIds.add(ids.optString(i));
        }
        return productIds;
    }
}
