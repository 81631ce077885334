/*
 * Provider methods that form a chain. A Context yields the system Vibrator, the Vibrator is
 * wrapped in a VibratorDevice, and that device is wrapped in a VibrationAdapter exposed as a
 * Binding. The last two methods create a new object on every call.
 */
package app.vibration;

import android.content.Context;
import android.os.Vibrator;

import binding.Binding;

import app.client.core.features.vibration.device.VibratorDevice;
import app.client.core.features.vibration.device.VibrationDevice;
import app.client.core.features.vibration.device.adapter.VibrationAdapter;

public class VibrationModule {

    public Vibrator provideVibrator(Context context) {
        // getSystemService can return null when the service is unavailable; VibratorFactory passes
        // that result to its not-null check.
        return (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
    }

    public VibrationDevice provideVibrationDevice(Vibrator vibrator) {
        return new VibratorDevice(vibrator);
    }

    public Binding provideVibrationAdapter(VibrationDevice vibrationDevice) {
        return new VibrationAdapter(vibrationDevice);
    }
}
