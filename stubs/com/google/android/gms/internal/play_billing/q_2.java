// Stand-in for Play Billing's immutable list helpers.
package com.google.android.gms.internal.play_billing;

import java.util.Collection;
import java.util.List;

public final class q_2 {
    /** An unmodifiable copy. */
    public static List j(Collection elements) {
        return List.copyOf(elements);
    }
}
