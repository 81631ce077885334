/*
 * Dagger factory for the middle step of the vibration chain. It gets the system Vibrator from its
 * provider and passes it to VibrationModule.provideVibrationDevice, so each get() returns a new
 * device, checked with Preconditions2.checkNotNull.
 */
package app.vibration;

import android.os.Vibrator;

import app.client.core.features.vibration.device.VibrationDevice;

import app.di.providers.Preconditions2;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class VibrationDeviceFactory implements Factory {
  public final VibrationModule module;

  public final Provider<Vibrator> vibratorProvider;

  public VibrationDeviceFactory(
      VibrationModule module, Provider<Vibrator> vibratorProvider) {
    this.module = module;
    this.vibratorProvider = vibratorProvider;
  }

  @Override
  public Object get() {
    VibrationDevice vibrationDevice = module.provideVibrationDevice(vibratorProvider.get());
    Preconditions2.checkNotNull(
        vibrationDevice,
        "Cannot return null from a non-@Nullable @Provides method");
    return vibrationDevice;
  }
}
