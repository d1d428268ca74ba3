// Stand-in for the listener that hears the user earn an ad's reward.
package k2;

public interface p_2 {
    void onUserEarnedReward(h3.b_2 rewardItem);
}
