// Stand-in for a review exception: its message is the status message.
package i4;

import com.google.android.gms.common.api.Status;

public final class a_2 extends Exception {
    public a_2(Status status) {
        super(status.message);
    }
}
