// Stand-in for the ads SDK's remote manager; nothing is remote here, so it only takes the calls.
package r2;

import android.os.RemoteException;

import com.google.android.gms.internal.ads.eg0;
import com.google.android.gms.internal.ads.gs;

public final class f1_2 {
    /** Registers the init callback. */
    public void N3(eg0 callback) throws RemoteException {
    }

    /** Sets the adapter settings. */
    public void M3(gs settings) throws RemoteException {
    }
}
