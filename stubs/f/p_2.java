// Stand-in for a task's owner, told when the task has run.
package f;

public class p_2 {
    public void a() {
    }
}
