// Stand-in for the Play Billing client builder: the purchase update listener (c) and the
// pending purchases params (a).
package androidx.emoji2.text;

import android.content.Context;

public final class e_2 {
    public Object a;
    public Object c;

    public e_2(Context context) {
    }

    /** Whether the client for alternative billing is wanted; this stand-in offers none. */
    public boolean a() {
        return false;
    }
}
