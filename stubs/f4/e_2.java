// Stand-in for a Play Core task.
package f4;

public abstract class e_2 {
    /** Whether the task completed successfully. */
    public abstract boolean c();

    /** The result. */
    public abstract Object b();

    /** The failure, or null. */
    public abstract Exception a();
}
