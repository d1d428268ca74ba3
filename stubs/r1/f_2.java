// Stand-in for the splash screen helper used before API 31: installing it switches the activity
// from its starting theme to the theme that the starting theme names in postSplashScreenTheme.
package r1;

import android.app.Activity;
import android.util.TypedValue;

public class f_2 {
    protected final Activity activity;

    public f_2(int kind, Activity activity) {
        this.activity = activity;
    }

    public void q() {
        final TypedValue value = new TypedValue();
        final int attr = activity.getResources()
            .getIdentifier("postSplashScreenTheme", "attr", activity.getPackageName());
        if (attr != 0 && activity.getTheme().resolveAttribute(attr, value, true) && value.resourceId != 0) {
            activity.setTheme(value.resourceId);
        }
    }
}
