// Stand-in for the ads SDK's init callback.
package com.google.android.gms.internal.ads;

public final class eg0 {
    public eg0(int kind, r2.g2_2 manager) {
    }
}
