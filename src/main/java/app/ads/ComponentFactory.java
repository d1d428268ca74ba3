/*
 * Every call to d() builds a new object chosen by kind: 0 gives a StateHolder and 1 gives a
 * ContextService, each from the result of casting source to c20 and calling a(). Any other kind
 * gives an as built from fy.a, the number 15 and the result of casting source to zw and calling
 * a(). The source passed in must be of the type that its kind casts to.
 */
package app.ads;

import com.google.android.gms.internal.ads.as;
import com.google.android.gms.internal.ads.c20;
import com.google.android.gms.internal.ads.d91;
import com.google.android.gms.internal.ads.dt1;
import com.google.android.gms.internal.ads.ey;
import com.google.android.gms.internal.ads.fy;
import com.google.android.gms.internal.ads.zw;

import app.service.ContextService;

/** Builds the object selected by {@code kind} from the given source provider. */
public final class ComponentFactory implements dt1 {

  public ComponentFactory(dt1 source, int kind) {
    this.kind = kind;
    this.source = source;
  }

  @Override
  public final Object d() {
    return switch (kind) {
      case 0 -> new StateHolder(((c20) source).a());
      case 1 -> new ContextService(((c20) source).a());
      default -> {
        ey instance = fy.a;
        d91.i(instance);
        yield new as(instance, 15, ((zw) source).a());
      }
    };
  }

  public final int kind;
  public final dt1 source;
}
