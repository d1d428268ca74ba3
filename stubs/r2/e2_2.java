// Stand-in for the ads SDK's preloader of one ad format.
package r2;

import android.content.Context;

public final class e2_2 {
    public e2_2(Context context, k2.b_2 format) {
    }
}
