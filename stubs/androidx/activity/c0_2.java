// Stand-in for a system bar style: the scrim colour for a light and for a dark theme.
package androidx.activity;

public final class c0_2 {
    final int lightScrim;
    final int darkScrim;

    /** The dark mode detector is not kept by this stand-in. */
    public c0_2(int lightScrim, int darkScrim, b0_2 detectDarkMode) {
        this.lightScrim = lightScrim;
        this.darkScrim = darkScrim;
    }

    int scrim(boolean dark) {
        return dark ? darkScrim : lightScrim;
    }
}
