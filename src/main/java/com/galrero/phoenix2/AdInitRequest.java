/*
 * Receives the ads SDK's initialization-complete callback through p2.b_2.a and passes the status,
 * with the activity captured at construction, to AdSupport.onAdsInitialized.
 */
package com.galrero.phoenix2;

import com.google.androidgamesdk.GameActivity;

public final class AdInitRequest implements p2.b_2
{
    public final AdSupport adSupport;
    public final GameActivity activity;

    public AdInitRequest(AdSupport adSupport, final GameActivity activity)
    {
        this.adSupport = adSupport;
        this.activity = activity;
    }

    // called by the ads SDK when initialization completes
    @Override
    public void a(p2.a_2 initializationStatus)
    {
        adSupport.onAdsInitialized(activity, initializationStatus);
    }
}
