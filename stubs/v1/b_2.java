// Stand-in for the Play Billing client. It connects at once (reported on the main looper), answers
// product details from the Catalogue, runs the purchase query through its own executor with a
// timeout, and holds the purchases that paid flows made, none at first.
package v1;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.android.billingclient.api.Purchase;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.RejectedExecutionException;

public class b_2 extends a_2 {
    private static final String TAG = "BillingClient";

    public final Handler e = new Handler(Looper.getMainLooper());
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private final i_2 purchasesUpdatedListener;
    private final List<Purchase> purchases = new ArrayList<>();
    private volatile boolean connected;

    public b_2(u2.d_2 params, Context context, i_2 listener, androidx.emoji2.text.e_2 builder) {
        this.purchasesUpdatedListener = listener;
    }

    public b_2(u2.d_2 params, Context context, androidx.emoji2.text.e_2 builder) {
        this(params, context, null, builder);
    }

    /** Whether the client is connected. */
    public boolean t() {
        return connected;
    }

    public ExecutorService e() {
        return executor;
    }

    /** The result for a request that could not run. */
    public f_2 l() {
        return connected ? new f_2(6, "Request could not be scheduled") : new f_2(-1, "Service disconnected");
    }

    /** Logs a failed request. */
    public void w(int reason, int operation, f_2 result) {
        Log.w(TAG, "Operation " + operation + " failed (reason " + reason + "): " + result);
    }

    /**
     * Runs the task on the executor and the timeout runnable on the handler when the task has not
     * finished in time. Null when the executor takes no more tasks.
     */
    public static Future<?> f(Callable<?> task, long timeoutMillis, Runnable onTimeout, Handler handler,
            ExecutorService executor) {
        final Future<?> future;
        try {
            future = executor.submit(task);
        } catch (RejectedExecutionException e) {
            return null;
        }
        handler.postDelayed(() -> {
            if (!future.isDone()) {
                future.cancel(true);
                onTimeout.run();
            }
        }, timeoutMillis);
        return future;
    }

    /** The purchase query's answer: the purchases held, reported on the main looper. */
    public void queryPurchases(i_2 listener) {
        final List<Purchase> held;
        synchronized (purchases) {
            held = new ArrayList<>(purchases);
        }
        e.post(() -> listener.b(new f_2(0, ""), held));
    }

    @Override
    public void a() {
        connected = false;
        executor.shutdown();
    }

    @Override
    public f_2 b(Activity activity, com.google.android.gms.internal.ads.d_2 params) {
        if (!connected) {
            return l();
        }
        final Object[] outcome = Catalogue.takeNextFlow();
        final int code = (Integer) outcome[0];
        final Purchase purchase = (Purchase) outcome[1];
        e.post(() -> {
            List<Purchase> update = null;
            if (code == 0 && purchase != null) {
                synchronized (purchases) {
                    purchases.add(purchase);
                    update = new ArrayList<>(purchases);
                }
            }
            purchasesUpdatedListener.b(new f_2(code, code == 1 ? "User cancelled" : ""), update);
        });
        return new f_2(0, "");
    }

    @Override
    public void c(j_2 params, i_2 listener) {
        final List<h_2> details = new ArrayList<>();
        for (Object product : params.a) {
            final h_2 productDetails = Catalogue.details(((k_2) product).productId);
            if (productDetails != null) {
                details.add(productDetails);
            }
        }
        final f_2 result = connected ? new f_2(0, "") : l();
        e.post(() -> listener.a(result, new l_2(result.a == 0 ? details : new ArrayList<>())));
    }

    @Override
    public void d(c_2 listener) {
        e.post(() -> {
            connected = true;
            listener.onBillingSetupFinished(new f_2(0, ""));
        });
    }
}
