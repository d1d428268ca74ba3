package app.util;

/** Supplies a value. The result is an untyped Object that callers cast. */
public interface ValueSupplier {
  Object get();
}
