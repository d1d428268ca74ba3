// Stand-in for Play Billing's result: a response code (0 ok, 1 cancelled, others errors) and a
// debug message.
package v1;

public final class f_2 {
    public final int a;
    public final String message;

    public f_2(int responseCode, String message) {
        this.a = responseCode;
        this.message = message;
    }

    @Override
    public String toString() {
        return "Response code " + a + ": " + message;
    }
}
