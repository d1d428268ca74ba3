// Stand-in for the alternative billing client; it behaves as the plain one.
package v1;

import android.content.Context;

public final class t_2 extends b_2 {
    public t_2(u2.d_2 params, Context context, i_2 listener, androidx.emoji2.text.e_2 builder) {
        super(params, context, listener, builder);
    }

    public t_2(u2.d_2 params, Context context, androidx.emoji2.text.e_2 builder) {
        super(params, context, builder);
    }
}
