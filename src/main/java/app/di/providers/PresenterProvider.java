/*
 * Supplies an EventConfigRegistry in two steps. First, an ActivityEventConfig is built from the
 * StorageHelper and the Activity; then the registry combines it with an ActivityHelper. All three
 * providers are resolved up front, and every get() builds a new config and registry.
 */
package app.di.providers;

import android.app.Activity;

import com.mobile.android.lib.data.remote.api.client.events.ActivityEventConfig;
import com.mobile.android.lib.data.remote.api.client.events.EventConfigRegistry;
import com.mobile.android.lib.feature.activity.ActivityHelper;
import com.mobile.android.lib.util.StorageHelper;
import dagger.internal.Factory;
import javax.inject.Provider;

public final class PresenterProvider implements Factory<EventConfigRegistry> {
  public final Provider<ActivityHelper> loaderProvider;

  public final Provider<Activity> activityProvider;

  public final Provider<StorageHelper> viewProvider;

  public PresenterProvider(Provider<ActivityHelper> loaderProvider,
      Provider<Activity> activityProvider, Provider<StorageHelper> viewProvider) {
    this.loaderProvider = loaderProvider;
    this.activityProvider = activityProvider;
    this.viewProvider = viewProvider;
  }

  @Override
  public EventConfigRegistry get() {
    ActivityHelper helper = loaderProvider.get();
    Activity activity = activityProvider.get();
    StorageHelper storageHelper = viewProvider.get();
    // Here the StorageHelper comes first and the Activity second, which is the reverse of the
    // order they were fetched in.
    ActivityEventConfig eventConfig = new ActivityEventConfig(storageHelper, activity);
    EventConfigRegistry registry = new EventConfigRegistry(helper, eventConfig);
    Preconditions2.checkNotNull(registry, "Cannot return null from a non-@Nullable @Provides method");
    return registry;
  }

}
