// Stand-in for an ad load error.
package k2;

public final class m_2 extends a_2 {
    public m_2(int code, String message) {
        super(code, message);
    }
}
