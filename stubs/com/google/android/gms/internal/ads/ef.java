// Stand-in for the purchase query task that the billing client schedules.
package com.google.android.gms.internal.ads;

import java.util.concurrent.Callable;

public final class ef implements Callable<Object> {
    private final v1.b_2 client;
    private final v1.i_2 listener;

    public ef(v1.b_2 client, v1.i_2 listener) {
        this.client = client;
        this.listener = listener;
    }

    @Override
    public Object call() {
        client.queryPurchases(listener);
        return null;
    }
}
