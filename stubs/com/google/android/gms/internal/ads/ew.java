// Stand-in for a loaded rewarded ad's remote side: its placement (the ad unit); it takes the
// immersive mode and ignores it.
package com.google.android.gms.internal.ads;

import android.os.RemoteException;

public final class ew {
    private final String adUnitId;

    ew(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public String n() throws RemoteException {
        return adUnitId;
    }

    public void Y2(boolean immersive) throws RemoteException {
    }
}
