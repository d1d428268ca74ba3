// Stand-in for the product details params of a purchase flow, built from a builder (yv0) that
// holds the product details (i).
package v1;

import com.google.android.gms.internal.ads.yv0;

public final class d_2 {
    public final h_2 a;

    public d_2(yv0 builder) {
        this.a = (h_2) builder.i;
    }
}
