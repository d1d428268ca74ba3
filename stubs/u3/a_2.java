// Stand-in for the window insets controller: how the system bars come back, and hiding them.
package u3;

public abstract class a_2 {
    /** Lets the hidden bars come back by a swipe. */
    public abstract void l();

    /** Hides the bars of the given types (WindowInsetsCompat.Type). */
    public abstract void e(int types);
}
