// Stand-in for a Play Core task's completion listener.
package f4;

public interface a_2 {
    void a(e_2 task);
}
