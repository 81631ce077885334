package app.vibration;

import binding.Binding;

import app.client.core.features.vibration.device.VibrationDevice;

import app.di.providers.Preconditions2;

import d.d.c_2;

import g.a.a_2;

public final class VibrationAdapterFactory implements c_2 {
  public final VibrationModule module;

  public final a_2<VibrationDevice> vibrationDeviceProvider;

  public VibrationAdapterFactory(
      VibrationModule module, a_2<VibrationDevice> vibrationDeviceProvider) {
    this.module = module;
    this.vibrationDeviceProvider = vibrationDeviceProvider;
  }

  @Override
  public Object get() {
    Binding binding = module.provideVibrationAdapter(vibrationDeviceProvider.get());
    // Fails fast if the module returns null, so consumers never receive a null binding.
    Preconditions2.checkNotNull(
        binding,
        "Cannot return null from a non-@Nullable @Provides method");
    return binding;
  }
}
