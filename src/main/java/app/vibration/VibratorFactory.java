/*
 * Dagger factory at the start of the vibration chain. It passes the provided Context to
 * VibrationModule.provideVibrator and returns the system Vibrator after a
 * Preconditions2.checkNotNull check.
 */
package app.vibration;

import android.content.Context;
import android.os.Vibrator;

import app.di.providers.Preconditions2;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class VibratorFactory implements Factory {
  public final VibrationModule module;

  public final Provider<Context> contextProvider;

  public VibratorFactory(
      VibrationModule module, Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public Object get() {
    Vibrator vibrator = module.provideVibrator(contextProvider.get());
    Preconditions2.checkNotNull(
        vibrator,
        "Cannot return null from a non-@Nullable @Provides method");
    return vibrator;
  }
}
