package app.callback;

import app.core.Tagged;

/** Combines two values into one. */
public interface BinaryCombiner extends Tagged {
  /**
   * Both operands and the result are untyped Object values that callers cast.
   */
  Object combine(Object l, Object r);
}
