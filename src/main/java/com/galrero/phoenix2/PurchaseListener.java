/*
 * Forwards the billing client's query results to a BillingSupport: a sends product-details results
 * to onProductDetailsLoaded, and b sends purchase-query results to onPendingPurchasesLoaded.
 */
package com.galrero.phoenix2;

import java.util.List;

public final class PurchaseListener implements v1.i_2
{
    public final BillingSupport billingSupport;

    public PurchaseListener(BillingSupport support)
    {
        this.billingSupport = support;
    }

    // query products
    public void a(v1.f_2 billingResult, v1.l_2 queryProductDetailsResult)
    {
        billingSupport.onProductDetailsLoaded(billingResult, queryProductDetailsResult);
    }

    // query purchases
    public void b(v1.f_2 billingResult, List list)
    {
        billingSupport.onPendingPurchasesLoaded(billingResult, list);
    }
}
