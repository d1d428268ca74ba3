// Stand-in for the ads SDK's init listener: told when initialization completes.
package p2;

public interface b_2 {
    void a(a_2 initializationStatus);
}
