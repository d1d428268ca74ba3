// Stand-in for a rewarded ad's reward.
package h3;

public final class b_2 {
}
