// Stand-in for the billing flow params builder: whether the details name a package (h), the
// pending purchases params (i), the product details params (j) and the old purchases (k).
package com.google.android.gms.internal.ads;

public final class d_2 {
    public boolean h;
    public Object i;
    public Object j;
    public Object k;

    public d_2(int kind) {
    }
}
