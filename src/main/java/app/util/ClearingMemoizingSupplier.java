/*
 * Wraps a ValueSupplier so that get() runs the delegate at most once and caches the result. A null
 * delegate doubles as the "already computed" flag, so no separate boolean is needed.
 */
package app.util;

import app.text.TextFormatter;

public final class ClearingMemoizingSupplier implements ValueSupplier {

  public final SerializableLock lock = new SerializableLock();

  public volatile ValueSupplier delegate;
  public Object value;

  public ClearingMemoizingSupplier(ValueSupplier delegate) {
    this.delegate = delegate;
  }

  @Override
  public final Object get() {
    if (delegate != null) {
      synchronized (lock) {
        // This second check, done under the lock, stops two threads that both saw a non-null
        // delegate from calling it twice. If delegate.get() throws, delegate stays set and the
        // next call tries again.
        if (delegate != null) {
          Object result = delegate.get();
          // The value is written before the volatile write of null, so a thread that sees null
          // also sees the value.
          value = result;

          // Drop the delegate once the value is cached.
          delegate = null;
          return result;
        }
      }
    }
    return value;
  }

  @Override
  public final String toString() {
    Object delegate = this.delegate;
    if (delegate == null) {
      delegate = TextFormatter.concat("<supplier that returned ", String.valueOf(value), ">");
    }
    return TextFormatter.concat("Suppliers.memoize(", delegate.toString(), ")");
  }
}
