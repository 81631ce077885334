package app.vibration;

import android.content.Context;
import android.os.Vibrator;

import app.di.providers.Preconditions2;

import d.d.c_2;

import g.a.a_2;

public final class VibratorFactory implements c_2 {
  public final VibrationModule module;

  public final a_2<Context> contextProvider;

  public VibratorFactory(
      VibrationModule module, a_2<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public Object get() {
    // A null vibrator service from the context makes this provider fail right away.
    Vibrator vibrator = module.provideVibrator(contextProvider.get());
    Preconditions2.checkNotNull(
        vibrator,
        "Cannot return null from a non-@Nullable @Provides method");
    return vibrator;
  }
}
