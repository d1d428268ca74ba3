// Stand-in for an ads SDK flag; all of them are off here, so the SDK initializes on the calling
// thread.
package com.google.android.gms.internal.ads;

public final class dn {
    public static final dn a = new dn(false);
    public static final dn b = new dn(false);

    private final Object value;

    dn(Object value) {
        this.value = value;
    }

    public Object r() {
        return value;
    }
}
