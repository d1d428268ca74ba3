// Stand-in for the in-app review service: the app's package name (b) and the Play Store
// connection (a), which it has only when PlayStoreVerifier accepts the Play Store app.
package i4;

import android.content.Context;

import androidx.emoji2.text.q_2;

import app.util.PlayStoreVerifier;

public final class h_2 {
    public static final q_2 c = new q_2(1);

    static {
        c.h = "ReviewService";
    }

    public final String b;
    public final j4.h_2 a;

    public h_2(Context context) {
        this.b = context.getPackageName();
        this.a = PlayStoreVerifier.isPlayStoreSignatureValid(context) ? new j4.h_2() : null;
    }
}
