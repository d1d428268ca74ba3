/*
 * Runs one shared check against both MemoizingSupplier and ClearingMemoizingSupplier. Each wrapper
 * must call its delegate only once on success, and its toString must change to show the cached
 * value. After the delegate throws, the wrapper must ask again. A further case writes a
 * MemoizingSupplier around a serializable lambda with Java serialization and reads the copy back.
 */
package app.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;

import org.junit.Test;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.function.Function;

public class MemoizingSupplierTest {

    /** Counts its calls; the first one throws when asked to. */
    private static final class Counting implements ValueSupplier {
        int calls;
        final boolean failFirst;

        Counting(boolean failFirst) {
            this.failFirst = failFirst;
        }

        @Override
        public Object get() {
            // The count goes up before the throw, so a failed first call still counts and the
            // retry returns value2.
            calls++;
            if (failFirst && calls == 1) {
                throw new IllegalStateException("not yet");
            }
            return "value" + calls;
        }

        @Override
        public String toString() {
            return "counting";
        }
    }

    private static void asksOnceAndRetriesAfterAFailure(Function<ValueSupplier, ValueSupplier> memoize) {
        final Counting counting = new Counting(false);
        final ValueSupplier supplier = memoize.apply(counting);
        // Before any get(), toString wraps the delegate's own toString, which Counting fixes as
        // counting.
        assertEquals("Suppliers.memoize(counting)", supplier.toString());
        assertSame(supplier.get(), supplier.get());
        assertEquals(1, counting.calls);
        assertEquals("Suppliers.memoize(<supplier that returned value1>)", supplier.toString());

        final Counting failing = new Counting(true);
        final ValueSupplier retrying = memoize.apply(failing);
        // The exception must not be cached. The next get() calls the delegate again, and that
        // result is kept, so the delegate runs twice in all.
        assertThrows(IllegalStateException.class, retrying::get);
        assertEquals("value2", retrying.get());
        assertEquals("value2", retrying.get());
        assertEquals(2, failing.calls);
    }

    @Test
    public void memoizingSupplier() {
        asksOnceAndRetriesAfterAFailure(MemoizingSupplier::new);
    }

    @Test
    public void deserializedMemoizingSupplierAsksAgain() throws Exception {
        final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
            // The intersection cast makes the lambda serializable, so writeObject can write the
            // wrapper together with its delegate.
            out.writeObject(new MemoizingSupplier((ValueSupplier & Serializable) () -> "value"));
        }
        final ValueSupplier copy = (ValueSupplier) new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())).readObject();
        assertEquals("value", copy.get());
    }

    @Test
    public void clearingMemoizingSupplier() {
        asksOnceAndRetriesAfterAFailure(ClearingMemoizingSupplier::new);
    }
}
