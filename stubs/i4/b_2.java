// Stand-in for a review info.
package i4;

public abstract class b_2 {
}
