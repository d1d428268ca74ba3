// Stand-in for an API 30 window helper: the window's content no longer fits itself to any insets.
package a0;

import android.view.WindowManager;

public final class b_2 {
    public static void m(WindowManager.LayoutParams params) {
        params.setFitInsetsTypes(0);
    }
}
