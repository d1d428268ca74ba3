// Stand-in for Play Billing's connection state listener.
package v1;

public interface c_2 {
    void onBillingSetupFinished(f_2 billingResult);

    void onBillingServiceDisconnected();
}
