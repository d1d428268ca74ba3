// Stand-in for the ad request builder.
package k2;

public final class f_2 {
    public f_2(int kind) {
    }
}
