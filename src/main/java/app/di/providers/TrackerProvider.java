/*
 * Supplies an IntroSliderPresenter by resolving seven dependencies and passing them straight to
 * its constructor; among them are the IntroSliderView, a listener, a Gson instance and a
 * TrackingServiceManager. No module is involved, and each get() builds a new presenter.
 */
package app.di.providers;

import android.content.Context;

import com.google.gson.Gson;
import appinfo.PackageInfoSource;
import entry.AppVariableController;
import app.core.lib.introslider.IntroSliderView;
import app.introslider.IntroSliderListener;
import app.introslider.IntroSliderPresenter;
import app.tracker.TrackingServiceManager;
import dagger.internal.Factory;
import javax.inject.Provider;

public final class TrackerProvider implements Factory<IntroSliderPresenter> {
  public final Provider<Context> contextProvider;

  /**
   * Yields the IntroSliderView, which is the presenter's second constructor argument.
   */
  public final Provider<IntroSliderView> environmentProvider;

  public final Provider<IntroSliderListener> reporterProvider;

  public final Provider<AppVariableController> hostProvider;

  /**
   * Yields the PackageInfoSource, which is the fifth constructor argument.
   */
  public final Provider<PackageInfoSource> clockProvider;

  public final Provider<TrackingServiceManager> settingsProvider;

  /**
   * Yields the Gson instance, which is the last constructor argument.
   */
  public final Provider<Gson> executorProvider;

  public TrackerProvider(Provider<Context> contextProvider,
      Provider<IntroSliderView> environmentProvider, Provider<IntroSliderListener> reporterProvider,
      Provider<AppVariableController> hostProvider, Provider<PackageInfoSource> clockProvider,
      Provider<TrackingServiceManager> settingsProvider, Provider<Gson> executorProvider) {
    this.contextProvider = contextProvider;
    this.environmentProvider = environmentProvider;
    this.reporterProvider = reporterProvider;
    this.hostProvider = hostProvider;
    this.clockProvider = clockProvider;
    this.settingsProvider = settingsProvider;
    this.executorProvider = executorProvider;
  }

  @Override
  public IntroSliderPresenter get() {
    // All seven get() calls sit inside the argument list and run left to right. If one provider
    // fails, construction stops before any later provider is asked.
    IntroSliderPresenter presenter = new IntroSliderPresenter(contextProvider.get(), environmentProvider.get(), reporterProvider.get(), hostProvider.get(), clockProvider.get(), settingsProvider.get(), executorProvider.get());
    Preconditions2.checkNotNull(presenter, "Cannot return null from a non-@Nullable @Provides method");
    return presenter;
  }

}
