// Stand-in for Play Billing's empty immutable list.
package com.google.android.gms.internal.play_billing;

import java.util.List;

public final class v_2 {
    public static final List l = List.of();
}
