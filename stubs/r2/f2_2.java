// Stand-in for the ads SDK's background init task.
package r2;

public final class f2_2 implements Runnable {
    private final g2_2 manager;

    public f2_2(g2_2 manager, int kind) {
        this.manager = manager;
    }

    @Override
    public void run() {
        manager.c();
    }
}
