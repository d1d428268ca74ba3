// Stand-in for the ads SDK's flag store: each flag reads its own value.
package r2;

import com.google.android.gms.internal.ads.dn;

public final class r_2 {
    public static final r_2 e = new r_2();
    public final Flags c = new Flags();

    public static final class Flags {
        public Object a(dn flag) {
            return flag.r();
        }
    }
}
