package app.client.core.features.vibration.device;

import android.os.Vibrator;

/**
 * The vibration motor behind the system Vibrator service.
 */
public class VibratorDevice implements VibrationDevice {
    public final Vibrator vibrator;

    /**
     * Holds the given Vibrator and adds no behaviour of its own.
     */
    public VibratorDevice(Vibrator vibrator) {
        this.vibrator = vibrator;
    }
}
