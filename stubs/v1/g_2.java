// Stand-in for a product's one-time offer: its formatted price (a) and offer token (b).
package v1;

public final class g_2 {
    public final String a;
    public final String b;

    public g_2(String formattedPrice, String offerToken) {
        this.a = formattedPrice;
        this.b = offerToken;
    }
}
