// Stand-in for a review request sent over the connection. There is no Play Store review service
// here, so the answer is that there is no review flow to show.
package j4;

public final class f_2 implements Runnable {
    private final i4.f_2 callback;

    public f_2(h_2 connection, f4.f_2 source, f4.f_2 requestSource, i4.f_2 callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        callback.a(null);
    }
}
