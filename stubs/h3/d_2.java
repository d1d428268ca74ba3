// Stand-in for the rewarded ad load callback.
package h3;

public abstract class d_2 {
    public abstract void onAdFailedToLoad(k2.m_2 loadAdError);

    public abstract void onAdLoaded(c_2 ad);
}
