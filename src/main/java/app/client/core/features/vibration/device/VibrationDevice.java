package app.client.core.features.vibration.device;

/**
 * The device's vibration motor, as the vibration binding holds it.
 */
public interface VibrationDevice {
}
