// Stand-in for Play Billing's product details query: its list of products (k_2).
package v1;

import java.util.List;

public final class j_2 {
    public List a;
}
