// Stand-in for the Play Billing client.
package v1;

import android.app.Activity;

public abstract class a_2 {
    /** Ends the connection. */
    public abstract void a();

    /** Launches the purchase flow. */
    public abstract f_2 b(Activity activity, com.google.android.gms.internal.ads.d_2 params);

    /** Queries product details. */
    public abstract void c(j_2 params, i_2 listener);

    /** Connects. */
    public abstract void d(c_2 listener);
}
