// Stand-in for a review info: the confirmation intent (h), and whether the flow is a no-op (i).
package i4;

import android.app.PendingIntent;

public final class d_2 extends b_2 {
    public final PendingIntent h;
    public final boolean i;

    public d_2(PendingIntent confirmationIntent, boolean noOp) {
        this.h = confirmationIntent;
        this.i = noOp;
    }
}
