/*
 * Dagger factory for the vibration bridge binding. Each get() takes a VibrationDevice from its
 * provider, passes it to VibrationModule.provideVibrationAdapter, and checks the result with
 * Preconditions2.checkNotNull before returning it as a plain Object.
 */
package app.vibration;

import binding.Binding;

import app.client.core.features.vibration.device.VibrationDevice;

import app.di.providers.Preconditions2;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class VibrationAdapterFactory implements Factory {
  public final VibrationModule module;

  public final Provider<VibrationDevice> vibrationDeviceProvider;

  public VibrationAdapterFactory(
      VibrationModule module, Provider<VibrationDevice> vibrationDeviceProvider) {
    this.module = module;
    this.vibrationDeviceProvider = vibrationDeviceProvider;
  }

  @Override
  public Object get() {
    Binding binding = module.provideVibrationAdapter(vibrationDeviceProvider.get());
    Preconditions2.checkNotNull(
        binding,
        "Cannot return null from a non-@Nullable @Provides method");
    return binding;
  }
}
