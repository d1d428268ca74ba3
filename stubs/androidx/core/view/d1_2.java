// Stand-in for the insets controller before API 30: it sets the decor view's system UI flags.
package androidx.core.view;

import android.view.View;
import android.view.Window;

@SuppressWarnings("deprecation")
public final class d1_2 extends u3.a_2 {
    private final View decorView;

    /**
     * The view argument is ignored here; the library keeps it for showing and hiding the keyboard.
     */
    public d1_2(Window window, g1.i_2 view) {
        decorView = window.getDecorView();
    }

    private void addFlags(int flags) {
        decorView.setSystemUiVisibility(decorView.getSystemUiVisibility() | flags);
    }

    @Override
    public void l() {
        addFlags(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }

    @Override
    public void e(int types) {
        if ((types & WindowInsetsCompat.Type.STATUS_BARS) != 0) addFlags(View.SYSTEM_UI_FLAG_FULLSCREEN);
        if ((types & WindowInsetsCompat.Type.NAVIGATION_BARS) != 0) addFlags(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
    }
}
