// Stand-in for the connection to the Play Store's review service: requests run on its handler.
package j4;

import android.os.Handler;
import android.os.HandlerThread;

public final class h_2 {
    private final HandlerThread thread = new HandlerThread("PlayCore review");

    public h_2() {
        thread.start();
    }

    public Handler a() {
        return new Handler(thread.getLooper());
    }
}
