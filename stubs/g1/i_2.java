// Stand-in for the view wrapper that a window insets controller is built on.
package g1;

import android.view.View;

public class i_2 {
    public i_2(View view) {
    }
}
