// Stand-in for the splash screen helper used from API 31 on; the theme switch is the same.
package x;

import android.app.Activity;

public class c_2 extends r1.f_2 {
    public c_2(Activity activity) {
        super(31, activity);
    }
}
