/*
 * Wraps a Play billing client for the one-time in-app products in PRODUCTS. start builds the
 * client and connects. A successful setup loads product details into product_details and
 * localized_prices through PurchaseListener, and also loads current purchases. purchaseItem
 * launches a billing flow for one product and stores the caller's listener and product id.
 * handlePurchasesUpdated later resolves that listener once with success, cancellation or error,
 * then clears it. active_purchases is replaced whole by both purchase queries and purchase updates
 * and is read under the object's lock. Calls that find the client disconnected start a reconnect
 * and return or throw rather than wait.
 */
package com.galrero.phoenix2;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.android.billingclient.api.Purchase;
import com.google.android.gms.internal.ads.ef;
import com.google.android.gms.internal.ads.yv0;
import com.google.android.gms.internal.play_billing.v_2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;

import v1.d_2;
import v1.h_2;
import v1.t_2;

public class BillingSupport
{
    private static final String LOG_TAG = "BillingSupport";

    /**
     * These ids are queried together as inapp products. getLocalizedPrice and purchaseItem only
     * know ids that are listed here and that come back in the details result.
     */
    public static final List<String> PRODUCTS = List.of("com.galrero.phoenix2.credits.tiny",
            "com.galrero.phoenix2.credits.verysmall",
            "com.galrero.phoenix2.credits.small",
            "com.galrero.phoenix2.credits.medium",
            "com.galrero.phoenix2.credits.large",
            "com.galrero.phoenix2.credits.verylarge",
            "com.galrero.phoenix2.credits.extralarge",
            "com.galrero.phoenix2.specialoffer1",
            "com.galrero.phoenix2.specialoffer2",
            "com.galrero.phoenix2.specialoffer3",
            "com.galrero.phoenix2.specialoffer4",
            "com.galrero.phoenix2.vip",
            "com.galrero.phoenix2.premium.small",
            "com.galrero.phoenix2.premium.medium",
            "com.galrero.phoenix2.premium.large");

    public interface PurchaseItemListener
    {
        /**
         * SUCCESS also covers a product that is already owned; in that case purchaseItem calls the
         * listener synchronously without starting a flow.
         */
        enum ResultType {
            SUCCESS, ERROR, CANCELLED,
        }

        void onPurchaseResponse(ResultType result, Purchase purchase, String debugMessage);
    }

    /**
     * Created in start. Every other method calls it, so start must come first.
     */
    private v1.a_2 billing_client;

    /**
     * Maps product id to price string and is filled only by a successful details query. While it
     * is empty, getLocalizedPrice treats prices as not yet loaded.
     */
    private ConcurrentHashMap<String, String> localized_prices = new ConcurrentHashMap<>();

    /**
     * Maps product id to the details object needed to build a billing flow. Once it is non-empty,
     * loadAllProductDetails does not query again.
     */
    private ConcurrentHashMap<String, h_2> product_details = new ConcurrentHashMap<>();

    /**
     * Replaced by assignment, never edited in place, and accessed under synchronized(this).
     */
    private List<Purchase> active_purchases = new ArrayList<>();

	// a listener for tracking when a purchase is actually completed
    private PurchaseItemListener flow_in_progress_;
	// a string for tracking the product that is being purchased (as an extra check while waiting for flow to complete)
    private String product_being_purchased_;

    /**
     * Each flag blocks duplicate requests: the details flag is cleared in onProductDetailsLoaded,
     * the connecting flag when setup finishes.
     */
    private boolean loading_product_details = false;
    private boolean connecting_to_billing_service = false;

    // listener for purchase updates from the billing client
    private v1.i_2 purchases_updated_listener = new v1.i_2() {
        // Only b is used here; purchase updates go to handlePurchasesUpdated. Details queries
        // report through PurchaseListener instead, so a is empty.
        @Override
        public void a(v1.f_2 billingResult, v1.l_2 queryProductDetailsResult) {
        }
        @Override
        public void b(v1.f_2 billingResult, List list) {
            handlePurchasesUpdated(billingResult, list);
        }
    };

    public void start(Context context)
    {
        // do all the setup for the billing client
        androidx.emoji2.text.e_2 billingClientBuilder = new androidx.emoji2.text.e_2(context);
        // The listener and the pending-purchase params are set before the checks below, so only a
        // null context can make them throw.
        billingClientBuilder.c = purchases_updated_listener;
        billingClientBuilder.a = new u2.d_2();
        if (context == null)
        {
            throw new IllegalArgumentException("Please provide a valid Context.");
        }
        if (billingClientBuilder.c == null)
        {
            throw new IllegalArgumentException("Please provide a valid listener for purchases updates.");
        }
        if (billingClientBuilder.a == null)
        {
            throw new IllegalArgumentException("Pending purchases for one-time products must be supported.");
        }
        u2.d_2 pendingPurchasesParams = (u2.d_2) billingClientBuilder.a;
        v1.b_2 client;
        // c was just set to a non-null listener, so the first branch is taken;
        // billingClientBuilder.a() then chooses between t_2 and v1.b_2.
        if (billingClientBuilder.c != null)
        {
            v1.i_2 listener = (v1.i_2) billingClientBuilder.c;
            client = billingClientBuilder.a()
                    ? new t_2(pendingPurchasesParams, context, listener, billingClientBuilder)
                    : new v1.b_2(pendingPurchasesParams, context, listener, billingClientBuilder);
        }
        else
        {
            client = billingClientBuilder.a()
                    ? new t_2(pendingPurchasesParams, context, billingClientBuilder)
                    : new v1.b_2(pendingPurchasesParams, context, billingClientBuilder);
        }
        billing_client = client;

        // let's connect to billing
        connectToGooglePlayBilling();
    }

    /**
     * Calls a() on the client; start must run again to get a new client.
     */
    public void end()
    {
        billing_client.a();
    }

    /**
     * Refreshes active_purchases, or starts a reconnect instead if the client reports that it is
     * not connected.
     */
    public void resume()
    {
        // check existing purchases
        loadPendingPurchases();
    }

    /**
     * Returns null and starts a load while no prices are known, so callers poll. Once any price is
     * loaded, an id missing from the map also gives null.
     */
    public String getLocalizedPrice(String product_id)
    {
        if (localized_prices.isEmpty())
        {
            // asynchronously request the prices
            if (!loading_product_details)
            {
                loadAllProductDetails();
            }
            return null;
        }
        return localized_prices.get(product_id);
    }

    /**
     * Each failed precondition throws, but first starts whatever could let a retry succeed: a
     * reconnect, or a details load.
     */
    public void purchaseItem(final Phoenix2Activity activity, String productId, PurchaseItemListener listener)
    {
        if (!((v1.b_2) billing_client).t())
        {
            connectToGooglePlayBilling();
            throw new IllegalStateException("Not connected to Google Play Store. Please try again.");
        }

        final h_2 theProduct = product_details.get(productId);
        if (theProduct == null)
        {
            // trigger product load (if it isn't already loading)
            if (!loading_product_details)
            {
                loadAllProductDetails();
            }

            throw new IllegalArgumentException("No product found. Please try again later.");
        }

        // Only one flow may be tracked at a time. flow_in_progress_ is cleared only inside
        // handlePurchasesUpdated.
        if (flow_in_progress_ != null)
        {
            throw new IllegalStateException("Flow already in progress");
        }

        // see if we already have the product purchased
        synchronized (this) {
            // A held purchase whose first product id matches is reported as SUCCESS and no flow
            // starts. Only the first id of each purchase is compared.
            for (Purchase purchase : active_purchases) {
                List<String> prodIds = purchase.a();
                String existingPurchaseId = prodIds.get(0);
                if (existingPurchaseId.equals(productId)) {
                    listener.onPurchaseResponse(PurchaseItemListener.ResultType.SUCCESS, purchase, null);
                    return;
                }
            }
        }

        // Per-product params: i holds the details, and j holds theProduct.a().b when a() and that
        // value are both non-null.
        yv0 productParamsBuilder = new yv0(25,false);

        productParamsBuilder.i = theProduct;
        if (theProduct.a() != null)
        {
            String offerToken = theProduct.a().b;
            if (offerToken != null) {
                productParamsBuilder.j = offerToken;
            }
        }

        d_2 productDetailsParams = new d_2(productParamsBuilder);

        // One non-null element goes into the list, so the empty and null checks on the copy below
        // cannot throw.
        ArrayList<d_2> arrayList = new ArrayList<>(1);
        Objects.requireNonNull(productDetailsParams);
        arrayList.add(productDetailsParams);
        List<d_2> productDetailsParamsList = Collections.unmodifiableList(arrayList);

        com.google.android.gms.internal.ads.d_2 billingFlowParamsBuilder = new com.google.android.gms.internal.ads.d_2(0);

        ArrayList<d_2> arrayList2 = new ArrayList<>(productDetailsParamsList);
        boolean noProducts = arrayList2.isEmpty();
        if (noProducts) {
            throw new IllegalArgumentException("Details of the products must be provided.");
        }
        int size2 = arrayList2.size();
        for (int i = 0; i < size2; i++) {
            d_2 productDetailsParams2 = arrayList2.get(i);
            if (productDetailsParams2 == null) {
                throw new IllegalArgumentException("ProductDetailsParams cannot be null.");
            }
        }
        // h becomes true when the first product's JSON has a non-empty packageName.
        billingFlowParamsBuilder.h = !noProducts && !arrayList2.get(0).a.b.optString("packageName").isEmpty();
        billingFlowParamsBuilder.i = new u2.d_2();
        billingFlowParamsBuilder.k = new ArrayList();
        billingFlowParamsBuilder.j = com.google.android.gms.internal.play_billing.q_2.j(arrayList2);

        // Every argument is null, so hasOldPurchaseInfo is false and externalIdEmpty is true, and
        // this check never throws.
        boolean hasOldPurchaseInfo = (!TextUtils.isEmpty(null) || !TextUtils.isEmpty(null));
        boolean externalIdEmpty = TextUtils.isEmpty(null);
        if (hasOldPurchaseInfo && !externalIdEmpty) {
            throw new IllegalArgumentException("Please provide Old SKU purchase information(token/id) or original external transaction id, not both.");
        }

        // Only response code 0 stores the listener and product id for handlePurchasesUpdated. Any
        // other code throws a RuntimeException and no flow is tracked.
        v1.f_2 billingResult = billing_client.b(activity, billingFlowParamsBuilder);
        // for the listener to work, keep the listener and id
        if (billingResult.a == 0) {
            flow_in_progress_ = listener;
            product_being_purchased_ = productId;
        } else {
            throw new RuntimeException("Could not start billing flow");
        }
    }

    /**
     * Returns the first product id of each active purchase, or an empty array before any query has
     * returned.
     */
    public String[] getPendingPurchases()
    {
        ArrayList<String> activeProducts = new ArrayList<>();

        synchronized (this) {
            for (Purchase purchase : active_purchases) {

                // pending (2) and purchased (1) purchases are both reported
                int purchaseState = purchase.c.optInt("purchaseState", 1) != 4 ? 1 : 2;
                // The mapping above gives 2 for a raw state of 4 and 1 for anything else,
                // including a missing key, so every purchase passes this test; for example, a raw
                // state of 0 becomes 1 and is reported.
                if (purchaseState == 2 || purchaseState == 1)
                {
                    List<String> prodIds = purchase.a();
                    String prodId = prodIds.get(0);
                    activeProducts.add(prodId);
                }
            }
        }

        return activeProducts.toArray(new String[0]);
    }

    /**
     * The flag stops overlapping attempts until setup finishes. A disconnect is only logged; the
     * next method that finds the client disconnected reconnects.
     */
    private void connectToGooglePlayBilling()
    {
        if (connecting_to_billing_service)
        {
            return;
        }

        connecting_to_billing_service = true;
        billing_client.d(new v1.c_2() {
            @Override
            public void onBillingSetupFinished(v1.f_2 billingResult) {
                // Cleared whatever the result, so a later call can try to connect again even after
                // a failed setup.
                connecting_to_billing_service = false;

                Log.i(LOG_TAG, "Play billing setup finished: " + billingResult.toString());
                // setup completed, query for details
                if (billingResult.a == 0)
                {
                    // Details and purchases are requested only on code 0. A failed setup leaves
                    // both empty until a later call reconnects.
                    loadAllProductDetails();
                    // check existing purchases
                    loadPendingPurchases();
                }

            }
            @Override
            public void onBillingServiceDisconnected() {
                // Log the disconnection.
                Log.i(LOG_TAG, "Play billing disconnected");
            }
        });
    }

    private void loadAllProductDetails()
    {
        // Skips the query while one is running or once details are cached. A failed query leaves
        // the map empty, so a later call retries.
        if (loading_product_details||!product_details.isEmpty())
        {
            return;
        }

        // check we are still connected, if not reconnect
        if(!((v1.b_2) billing_client).t())
        {
            connectToGooglePlayBilling();
            return;
        }

        // Set only after the connection check, so taking the reconnect path leaves it false and
        // later calls can still query.
        loading_product_details = true;

        // setup a query for all the products
        ArrayList<v1.k_2> products = new ArrayList<>();
        for (String product : PRODUCTS)
        {
            androidx.emoji2.text.q_2 product_data = new androidx.emoji2.text.q_2();
            product_data.h = product;
            // List.of rejects nulls, so no id in PRODUCTS can reach this throw.
            if (product == null)
            {
                throw new IllegalArgumentException("Product id must be provided.");
            }
            products.add(new v1.k_2(product_data));
        }

        v1.j_2 queryProductDetailsParamsBuilder = new v1.j_2();
        ArrayList<v1.k_2> arrayList = new ArrayList<>(products);
        boolean noProducts = arrayList.isEmpty();
        if (noProducts) {
            throw new IllegalArgumentException("Product list cannot be empty.");
        }
        HashSet<String> hashSet = new HashSet<>();
        int size = arrayList.size();
        // Every entry adds the same "inapp" type, so the set ends with one element and the
        // same-type check passes.
        for (int i = 0; i < size; i++) {
            hashSet.add("inapp");
        }
        if (hashSet.size() > 1) {
            throw new IllegalArgumentException("All products should be of the same product type.");
        }
        queryProductDetailsParamsBuilder.a = com.google.android.gms.internal.play_billing.q_2.j(arrayList);
        if (queryProductDetailsParamsBuilder.a == null) {
            throw new IllegalArgumentException("Product list must be set to a non empty list.");
        }

        // The client gets a fresh j_2 that shares the built product list. Results arrive at
        // onProductDetailsLoaded through PurchaseListener.a.
        final v1.j_2 queryProductDetailsParams = new v1.j_2();
        queryProductDetailsParams.a = queryProductDetailsParamsBuilder.a;

        billing_client.c(queryProductDetailsParams, new PurchaseListener(this));
    }

    private void loadPendingPurchases()
    {
        // check we are still connected, if not reconnect
        if(!((v1.b_2) billing_client).t())
        {
            connectToGooglePlayBilling();
            return;
        }

        // Query results reach onPendingPurchasesLoaded through this listener's b.
        PurchaseListener listener = new PurchaseListener(this);

        // query the purchases, reporting to the listener if the query could not be scheduled
        v1.b_2 client = (v1.b_2) billing_client;
        // f schedules the query with 30000L and a handler for this thread's looper, or client.e
        // when the thread has none. A null return means nothing was scheduled, and the listener is
        // then called with client.l()'s result and v_2.l as the list.
        if (v1.b_2.f(new ef(client, listener), 30000L, new u2.k_2(client, 4, listener),
                Looper.myLooper() == null ? client.e : new Handler(Looper.myLooper()), client.e()) == null)
        {
            v1.f_2 result = client.l();
            client.w(25, 9, result);
            listener.b(result, v_2.l);
        }
    }

    /**
     * On code 0, each details object is stored under its id c, with a().a as its price; any other
     * code only logs. The loading flag is cleared in both cases so a later call can query again.
     */
    void onProductDetailsLoaded(v1.f_2 billingResult, v1.l_2 queryProductDetailsResult)
    {
        if (billingResult.a == 0)
        {
            Log.i(LOG_TAG, "Retrieved product details");
            // access save all the details
            for (h_2 productInfo : (List<h_2>) queryProductDetailsResult.a) {
                // Process the result.
                String productId = productInfo.c;
                product_details.put(productId, productInfo);

                String price = productInfo.a().a;
                localized_prices.put(productId,price);
            }
        }
        else
        {
            Log.w(LOG_TAG, "Loading of product details failed");
        }

        loading_product_details = false;
    }

    /**
     * Only code 0 replaces active_purchases; a failed query keeps the previous list.
     */
    void onPendingPurchasesLoaded(v1.f_2 billingResult, List<Purchase> list)
    {
        if (billingResult.a == 0 )
        {
            Log.i(LOG_TAG, String.format("Loaded pending purchases. %d pending.", list.size()));
            synchronized (this) {
                active_purchases = list;
            }
        }
    }

    /**
     * Every update replaces active_purchases before the response code is checked; a null list
     * becomes an empty one.
     */
    private void handlePurchasesUpdated(v1.f_2 billingResult, List<Purchase> purchases)
    {
        synchronized (this) {
            active_purchases = (purchases != null) ? purchases : new ArrayList<>();
        }

        int responseCode = billingResult.a;

        // The pending flow is resolved only when a purchase's first id equals
        // product_being_purchased_; updates for other products leave it open. Nulling the listener
        // after the first match means later matches in the same list are not reported.
        if (responseCode == 0 && purchases != null)
        {
            for (Purchase purchase : purchases) {
                List<String> products = purchase.a();
                String productId = products.get(0);

                // if flow in progress is set & matches the product that is being purchased, then send callback
                if (flow_in_progress_ != null &&
                        product_being_purchased_!=null &&
                        product_being_purchased_.equals(productId))
                {
                    flow_in_progress_.onPurchaseResponse(PurchaseItemListener.ResultType.SUCCESS, purchase, null);
                    flow_in_progress_ = null;
                }
            }
        }
        else if (responseCode == 1)
        {
            // Code 1 is reported as CANCELLED. Any other code, or code 0 with a null list, is
            // reported as ERROR with the result text. Both clear the flow.
            if (flow_in_progress_ != null)
            {
                flow_in_progress_.onPurchaseResponse(PurchaseItemListener.ResultType.CANCELLED, null, null);
                flow_in_progress_ = null;
            }
        }
        else
        {
            if (flow_in_progress_ != null)
            {
                flow_in_progress_.onPurchaseResponse(PurchaseItemListener.ResultType.ERROR, null, billingResult.toString());
                flow_in_progress_ = null;
            }
        }
    }
}
