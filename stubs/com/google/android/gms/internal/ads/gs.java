// Stand-in for the ads SDK's adapter settings.
package com.google.android.gms.internal.ads;

public final class gs {
}
