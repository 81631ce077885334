/*
 * Supplies a TrackingServiceBase built from an EventConfig and the ViewGroup stored in a
 * ViewGroupHolder; each get() creates a new service.
 */
package app.di.providers;

import com.mobile.android.lib.data.remote.api.client.events.EventConfig;
import app.tracking.base.TrackingServiceBase;
import dagger.internal.Factory;
import javax.inject.Provider;

public final class ViewBinderProvider implements Factory<TrackingServiceBase> {
  public final ViewGroupHolder holder;

  public final Provider<EventConfig> sinkProvider;

  public ViewBinderProvider(ViewGroupHolder holder, Provider<EventConfig> sinkProvider) {
    this.holder = holder;
    this.sinkProvider = sinkProvider;
  }

  @Override
  public TrackingServiceBase get() {
    EventConfig eventConfig = sinkProvider.get();
    // holder.container is read at call time, so a reassigned container reaches later services; the
    // container itself is not null-checked here.
    TrackingServiceBase service = new TrackingServiceBase(eventConfig, holder.container);
    Preconditions2.checkNotNull(service, "Cannot return null from a non-@Nullable @Provides method");
    return service;
  }

}
