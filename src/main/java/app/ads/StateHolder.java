/*
 * Holds a Context, a started flag and three state references that all start at UNKNOWN, in atomic
 * wrappers so that threads can read and swap them without a shared lock.
 */
package app.ads;

import android.content.Context;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

public final class StateHolder {

  public final Context context;
  public final AtomicBoolean started = new AtomicBoolean(false);
  public final AtomicReference<PrimaryState> firstState = new AtomicReference<>(PrimaryState.UNKNOWN);
  public final AtomicReference<SecondaryState> secondState = new AtomicReference<>(SecondaryState.UNKNOWN);
  public final AtomicReference<TertiaryState> thirdState = new AtomicReference<>(TertiaryState.UNKNOWN);

  public StateHolder(Context context) {
    this.context = context;
  }
}
