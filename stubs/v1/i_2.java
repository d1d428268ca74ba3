// Stand-in for Play Billing's listener: a receives product details, b receives purchases.
package v1;

import java.util.List;

public interface i_2 {
    void a(f_2 billingResult, l_2 queryProductDetailsResult);

    void b(f_2 billingResult, List list);
}
