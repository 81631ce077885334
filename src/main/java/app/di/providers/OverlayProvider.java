/*
 * Returns whatever overlay the OverlayHolder holds at the moment get() runs, after checking it
 * with Preconditions2.checkNotNull.
 */
package app.di.providers;

import com.telbero.android.lib.view.custom.layer.SGInterjectionOverlay;
import dagger.internal.Factory;

public final class OverlayProvider implements Factory<SGInterjectionOverlay> {
  public final OverlayHolder holder;

  public OverlayProvider(OverlayHolder holder) {
    this.holder = holder;
  }

  @Override
  public SGInterjectionOverlay get() {
    // The overlay is read on each call, so reassigning holder.overlay changes what later calls
    // return.
    SGInterjectionOverlay overlay = holder.overlay;
    Preconditions2.checkNotNull(overlay, "Cannot return null from a non-@Nullable @Provides method");
    return overlay;
  }

}
