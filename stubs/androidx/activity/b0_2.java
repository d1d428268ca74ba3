// Stand-in for the edge-to-edge dark mode detector: is the resources' theme dark.
package androidx.activity;

import android.content.res.Configuration;
import android.content.res.Resources;

public final class b0_2 {
    public static final b0_2 i = new b0_2();

    public Object g(Resources resources) {
        return (resources.getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK)
            == Configuration.UI_MODE_NIGHT_YES;
    }
}
