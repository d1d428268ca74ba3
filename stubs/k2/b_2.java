// Stand-in for the ads SDK's ad formats.
package k2;

public enum b_2 {
    INTERSTITIAL,
    REWARDED,
    APP_OPEN_AD
}
