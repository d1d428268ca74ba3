// Stand-in for a Play Core task: completed once, with a result or a failure; its listeners are
// called on the main looper.
package f4;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public final class l_2 extends e_2 {
    private final List<a_2> listeners = new ArrayList<>();
    private boolean complete;
    private Object result;
    private Exception failure;

    @Override
    public synchronized boolean c() {
        return complete && failure == null;
    }

    @Override
    public synchronized Object b() {
        return result;
    }

    @Override
    public synchronized Exception a() {
        return failure;
    }

    /** Completes the task with a failure. */
    public void e(Exception failure) {
        complete(null, failure);
    }

    /** Completes the task with a result. */
    public void f(Object result) {
        complete(result, null);
    }

    /** Adds a listener, called once the task is complete. */
    public void d(a_2 listener) {
        synchronized (this) {
            if (!complete) {
                listeners.add(listener);
                return;
            }
        }
        notify(listener);
    }

    private void complete(Object result, Exception failure) {
        final List<a_2> waiting;
        synchronized (this) {
            if (complete) {
                throw new IllegalStateException("Task is already complete");
            }
            complete = true;
            this.result = result;
            this.failure = failure;
            waiting = new ArrayList<>(listeners);
            listeners.clear();
        }
        waiting.forEach(this::notify);
    }

    private void notify(a_2 listener) {
        new Handler(Looper.getMainLooper()).post(() -> listener.a(this));
    }
}
