/*
 * Tagged callback interface that exposes one value through getValue.
 */
package app.callback;

import app.core.Tagged;

public interface ValueProvider extends Tagged {
  Object getValue();
}
