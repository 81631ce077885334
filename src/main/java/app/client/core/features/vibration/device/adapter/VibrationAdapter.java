package app.client.core.features.vibration.device.adapter;

import app.client.core.features.vibration.device.VibrationDevice;

import binding.Binding;

/**
 * Binds the vibration device into the app's bindings.
 */
public class VibrationAdapter extends Binding {
    public final VibrationDevice device;

    /**
     * The device is fixed for the adapter's whole life.
     */
    public VibrationAdapter(VibrationDevice device) {
        this.device = device;
    }
}
