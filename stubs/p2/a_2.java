// Stand-in for the ads SDK's init status.
package p2;

public final class a_2 {
}
