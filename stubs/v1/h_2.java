// Stand-in for Play Billing's product details: id (c), details JSON (b) and offer (a()).
package v1;

import org.json.JSONObject;

public final class h_2 {
    public final String c;
    public final JSONObject b;
    private final g_2 offer;

    public h_2(String productId, JSONObject json, g_2 offer) {
        this.c = productId;
        this.b = json;
        this.offer = offer;
    }

    public g_2 a() {
        return offer;
    }
}
