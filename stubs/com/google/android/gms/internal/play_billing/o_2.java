// Stand-in for Play Billing's iterator over an immutable list; main only names the type.
package com.google.android.gms.internal.play_billing;

public final class o_2 {
}
