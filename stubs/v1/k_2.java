// Stand-in for a product in a product details query, built from a builder that holds its id.
package v1;

public final class k_2 {
    public final String productId;

    public k_2(androidx.emoji2.text.q_2 builder) {
        this.productId = builder.h;
    }
}
