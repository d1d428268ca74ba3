// Stand-in for the receiver of the review flow's end: it completes the flow's task.
package i4;

import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;

public final class e_2 extends ResultReceiver {
    private final f4.f_2 source;

    public e_2(Handler handler, f4.f_2 source) {
        super(handler);
        this.source = source;
    }

    @Override
    protected void onReceiveResult(int resultCode, Bundle resultData) {
        source.a.f(null);
    }
}
