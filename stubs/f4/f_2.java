// Stand-in for a Play Core task source: the task (a) that it completes.
package f4;

public final class f_2 {
    public final l_2 a = new l_2();
}
