// Stand-in for the review manager.
package i4;

public interface c_2 {
}
