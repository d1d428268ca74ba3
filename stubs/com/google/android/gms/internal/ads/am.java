// Stand-in for the ads SDK's flag set: flag Bc, and loading the flags for a context.
package com.google.android.gms.internal.ads;

import android.content.Context;

public final class am {
    public static final dn Bc = new dn(false);

    /** Loads the flags; this stand-in has only the defaults. */
    public static void a(Context context) {
    }
}
