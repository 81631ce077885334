/*
 * Exposes the application object as its Android Context: get() pulls the application from its
 * provider and passes it to asContext.
 */
package app.di.factories;

import android.content.Context;

import app.di.providers.Preconditions2;

import com.telbero.android.app.SGAbstractApplication;

import dagger.internal.Factory;

import javax.inject.Provider;

@SuppressWarnings("PMD")
public final class ApplicationContextFactory implements Factory<Context> {
  public final Provider<SGAbstractApplication> applicationProvider;

  public ApplicationContextFactory(Provider<SGAbstractApplication> applicationProvider) {
    this.applicationProvider = applicationProvider;
  }

  @Override
  public Context get() {
    return asContext(applicationProvider.get());
  }

  /**
   * Static, so the same null-checked conversion runs without a factory instance; the application
   * is returned unchanged, typed as Context.
   */
  public static Context asContext(SGAbstractApplication application) {
    return Preconditions2.checkNotNull(
        application, "Cannot return null from a non-@Nullable @Provides method");
  }
}
