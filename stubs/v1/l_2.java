// Stand-in for Play Billing's product details result.
package v1;

import java.util.List;

public final class l_2 {
    public final List<h_2> a;

    public l_2(List<h_2> productDetails) {
        this.a = productDetails;
    }
}
