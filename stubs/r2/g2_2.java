// Stand-in for the ads SDK's settings manager: the one instance, its init state (f initializing,
// g initialized), the init listeners (e) and the per-format preloaders (a, b, c).
package r2;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public final class g2_2 {
    private static final g2_2 instance = new g2_2();

    public final Object d = new Object();
    public final Object h = new Object();
    public boolean f;
    public boolean g;
    public final List<p2.b_2> e = new ArrayList<>();
    public f1_2 i;
    public e2_2 a;
    public e2_2 b;
    public e2_2 c;

    public static g2_2 d() {
        return instance;
    }

    /** Sets up the ads manager. */
    public void b(Context context) {
        if (i == null) {
            i = new f1_2();
        }
    }

    /** Initializes on the calling thread, then tells every waiting init listener. */
    public void c() {
        final List<p2.b_2> listeners;
        synchronized (d) {
            f = false;
            g = true;
            listeners = new ArrayList<>(e);
            e.clear();
        }
        for (p2.b_2 listener : listeners) {
            listener.a(e());
        }
    }

    /** The init status. */
    public p2.a_2 e() {
        return new p2.a_2();
    }
}
