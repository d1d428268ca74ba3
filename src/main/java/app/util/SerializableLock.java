/*
 * Empty Serializable class whose instances serve as the suppliers' lock objects.
 */
package app.util;

import java.io.Serializable;

public final class SerializableLock implements Serializable {
}
