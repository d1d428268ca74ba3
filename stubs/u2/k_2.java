// Stand-in for the purchase query's timeout: the listener gets a timed-out result and no purchases.
package u2;

import com.google.android.gms.internal.play_billing.v_2;

public final class k_2 implements Runnable {
    private final v1.i_2 listener;

    public k_2(v1.b_2 client, int kind, v1.i_2 listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        listener.b(new v1.f_2(-3, "Timeout querying purchases"), v_2.l);
    }
}
