// Stand-in for an ads SDK error: a code and a message.
package k2;

public class a_2 {
    public final int code;
    public final String message;

    public a_2(int code, String message) {
        this.code = code;
        this.message = message;
    }

    @Override
    public String toString() {
        return "Ad error " + code + ": " + message;
    }
}
