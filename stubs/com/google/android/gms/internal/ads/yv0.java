// Stand-in for a two-slot holder: the product details params builder (product details i, offer
// token j), and the review manager (review service i, main thread handler j).
package com.google.android.gms.internal.ads;

import android.os.Handler;
import android.os.Looper;

public final class yv0 implements i4.c_2 {
    public Object i;
    public Object j;

    public yv0(int kind, boolean flag) {
    }

    public yv0(i4.h_2 reviewService) {
        this.i = reviewService;
        this.j = new Handler(Looper.getMainLooper());
    }
}
