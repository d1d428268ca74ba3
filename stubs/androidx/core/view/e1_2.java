// Stand-in for the insets controller from API 30 on: it drives the window's own insets controller.
package androidx.core.view;

import android.view.Window;
import android.view.WindowInsets;
import android.view.WindowInsetsController;

public final class e1_2 extends u3.a_2 {
    private final WindowInsetsController controller;

    public e1_2(Window window, g1.i_2 view) {
        controller = window.getInsetsController();
    }

    @Override
    public void l() {
        controller.setSystemBarsBehavior(WindowInsetsController.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE);
    }

    /**
     * Only the three bar bits are mapped here; the library also maps keyboard and other inset
     * types.
     */
    @Override
    public void e(int types) {
        int platformTypes = 0;
        if ((types & WindowInsetsCompat.Type.STATUS_BARS) != 0) platformTypes |= WindowInsets.Type.statusBars();
        if ((types & WindowInsetsCompat.Type.NAVIGATION_BARS) != 0) platformTypes |= WindowInsets.Type.navigationBars();
        if ((types & WindowInsetsCompat.Type.CAPTION_BAR) != 0) platformTypes |= WindowInsets.Type.captionBar();
        controller.hide(platformTypes);
    }
}
