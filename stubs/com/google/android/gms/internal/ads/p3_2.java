// Stand-in for a receiver of a loaded typeface.
package com.google.android.gms.internal.ads;

import android.graphics.Typeface;

public class p3_2 {
    public void b(Typeface typeface) {
    }
}
