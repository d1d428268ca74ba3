// Stand-in for the full-screen content callback of a shown ad.
package k2;

public abstract class l_2 {
    public void onAdClicked() {}

    public void onAdDismissedFullScreenContent() {}

    public void onAdImpression() {}

    public void onAdShowedFullScreenContent() {}

    public void onAdFailedToShowFullScreenContent(a_2 adError) {}
}
