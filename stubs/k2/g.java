// Stand-in for the ad request.
package k2;

public final class g {
    public g(f_2 builder) {
    }
}
