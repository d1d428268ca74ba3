/*
 * Caches the first result of its delegate, as the clearing variant does, but it keeps the delegate
 * and records completion in a volatile flag.
 */
package app.util;

import java.io.Serializable;

import app.text.TextFormatter;

/**
 * {@link ValueSupplier} whose {@link #get} invokes from the backing supplier and
 * remembers that value forever.
 */
public final class MemoizingSupplier implements ValueSupplier, Serializable {
  public final ValueSupplier delegate;

  /**
   * Because this field is transient, a deserialized copy starts with false and calls the delegate
   * again on its first get.
   */
  public transient volatile boolean initialized;

  public transient Object value;

  public final SerializableLock lock = new SerializableLock();

  public MemoizingSupplier(ValueSupplier delegate) {
    this.delegate = delegate;
  }

  @Override
  public final Object get() {
    if (!initialized) {
      synchronized (lock) {
        if (!initialized) {
          Object t = delegate.get();
          value = t;
          // The flag is set after the value, so a reader that sees true through the volatile read
          // also sees the value.
          initialized = true;
          return t;
        }
      }
    }
    return value;
  }

  @Override
  public final String toString() {
    // Shows the cached value once one exists, and otherwise shows the delegate's own text.
    Object delegate = initialized
        ? TextFormatter.concat("<supplier that returned ", String.valueOf(value), ">")
        : this.delegate;
    return TextFormatter.concat("Suppliers.memoize(", delegate.toString(), ")");
  }
}
