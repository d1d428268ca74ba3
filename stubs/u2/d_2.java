// Stand-in for Play Billing's pending purchases params.
package u2;

public final class d_2 {
}
