// Stand-in for the review service's answer to a review request: it completes the request with
// a review info.
package i4;

import android.app.PendingIntent;

public final class f_2 {
    private final f4.f_2 source;

    public f_2(h_2 service, f4.f_2 source, f4.f_2 requestSource) {
        this.source = source;
    }

    /** The answer: the confirmation intent, or null when there is no review flow to show. */
    public void a(PendingIntent confirmationIntent) {
        h_2.c.f("onGetLaunchReviewFlowInfo", new Object[0]);
        source.a.f(new d_2(confirmationIntent, confirmationIntent == null));
    }
}
