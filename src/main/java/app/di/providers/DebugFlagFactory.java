/*
 * Computes a debug Boolean as the OR of an injected flag and a check against the Application; no
 * null-check wrapper is used, since a boxed primitive result is never null.
 */
package app.di.providers;

import android.app.Application;

import app.core.tracking.debug.check.DebugDetector;

import dagger.internal.Factory;

import javax.inject.Provider;

@SuppressWarnings("PMD")
public final class DebugFlagFactory implements Factory<Boolean> {
  public final Provider<Application> applicationProvider;

  public final Provider<Boolean> debugFlagProvider;

  public DebugFlagFactory(
      Provider<Application> applicationProvider,
      Provider<Boolean> debugFlagProvider) {
    this.applicationProvider = applicationProvider;
    this.debugFlagProvider = debugFlagProvider;
  }

  @Override
  public Boolean get() {
    Application application = applicationProvider.get();
    // Unboxing throws NullPointerException if the flag provider returns null. Example: a false
    // flag with a debuggable application gives true; a true flag gives true whatever the check
    // says.
    boolean debugFlag = debugFlagProvider.get().booleanValue();
    // the application check always runs, also when the flag is already set
    boolean debuggable = DebugDetector.isDebuggable(application);
    return Boolean.valueOf(debugFlag || debuggable);
  }
}
