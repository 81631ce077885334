/*
 * Bridges surface lifecycle events to the scanner preview: when the surface appears it marks it
 * available and asks the preview to start its camera, logging any failure instead of throwing;
 * when the surface goes away it marks it unavailable.
 */
package app.core.lib.view.scanner.camera;

import android.view.SurfaceHolder;

import com.google.android.gms.tagmanager.zzgn;
import com.telbero.android.lib.view.scanner.SGCameraPreview;

/**
 * Tells the camera preview when its surface can be drawn on, and starts a waiting camera then.
 */
public class CameraSurfaceCallback implements SurfaceHolder.Callback {

    public final SGCameraPreview preview;

    public CameraSurfaceCallback(SGCameraPreview preview) {
        this.preview = preview;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // Set first so that startIfReady sees the surface as ready.
        preview.setSurfaceAvailable(true);
        try {
            preview.startIfReady();
        } catch (Exception ex) {
            zzgn.logError(preview.tag, "Could not start camera source.", ex);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        preview.setSurfaceAvailable(false);
    }
}
