/*
 * Wraps the framework camera for a scanner: the caller sets facing, focusMode and frameProcessor,
 * then start opens the first camera with that facing on the given surface and begins the preview,
 * whose frames the FrameProcessor passes to its detector. stop closes the camera so start can open
 * it again, and release also releases the detector. start, stop and setFlashMode are synchronized
 * on the instance, so they do not interleave.
 */
package app.core.lib.view.scanner.camera;

import android.annotation.SuppressLint;
import android.content.Context;
import android.hardware.Camera;
import android.view.SurfaceHolder;

import com.google.android.gms.common.images.Size;
import com.google.android.gms.tagmanager.zzgn;
import com.google.android.gms.vision.Detector;

import java.io.IOException;
import java.util.List;

/**
 * The app's camera wrapper: opens the camera with the given facing and focus mode, shows its
 * preview on a surface and hands every preview frame to the frame processor's detector.
 */
@SuppressWarnings("deprecation")
public class CameraSource {

    public String tag = CameraSource.class.getSimpleName();
    public Context context;
    public int facing;
    public String focusMode;
    public FrameProcessor frameProcessor;
    public Size previewSize;
    public Camera camera;

    /**
     * Fields are set by the caller after construction; the argument is not used.
     */
    public CameraSource(Object unused) {
    }

    /**
     * Receives a taken picture.
     */
    public interface PictureCallback {
        void onPictureTaken(byte[] data);
    }

    /**
     * Hands the preview frames to the detector.
     */
    public class FrameProcessor implements Camera.PreviewCallback {

        public Detector detector;

        public FrameProcessor(Detector detector) {
            this.detector = detector;
        }

        @Override
        public void onPreviewFrame(byte[] data, Camera camera) {
            if (detector != null && data != null) {
                detector.receiveFrame(data);
            }
        }

        public void release() {
            if (detector != null) {
                detector.release();
                // With the detector null, later frames are dropped by the check in onPreviewFrame.
                detector = null;
            }
        }
    }

    @SuppressLint("MissingPermission")
    public synchronized CameraSource start(SurfaceHolder holder) throws IOException {
        // A second start while the camera is open returns the same source without reopening
        // anything.
        if (camera != null) {
            return this;
        }
        int cameraId = -1;
        Camera.CameraInfo info = new Camera.CameraInfo();
        // Takes the first match: with camera 0 facing front and camera 1 facing back, a back
        // facing gives id 1; no match throws IOException before any camera is opened.
        for (int n = 0; n < Camera.getNumberOfCameras(); n++) {
            Camera.getCameraInfo(n, info);
            if (info.facing == facing) {
                cameraId = n;
                break;
            }
        }
        if (cameraId == -1) {
            throw new IOException("Could not find requested camera.");
        }
        camera = Camera.open(cameraId);
        Camera.Parameters parameters = camera.getParameters();
        List<String> focusModes = parameters.getSupportedFocusModes();
        // An unset or unsupported focus mode leaves the device default in place.
        if (focusMode != null && focusModes != null && focusModes.contains(focusMode)) {
            parameters.setFocusMode(focusMode);
        }
        Camera.Size size = parameters.getPreviewSize();
        if (size != null) {
            previewSize = new Size(size.width, size.height);
        }
        camera.setParameters(parameters);
        camera.setPreviewDisplay(holder);
        // The callback is set before startPreview so the first frames already reach the detector;
        // a null frameProcessor means no frames are delivered.
        camera.setPreviewCallback(frameProcessor);
        camera.startPreview();
        zzgn.logWarning(tag, "camera started: " + cameraId);
        return this;
    }

    public synchronized void stop() {
        if (camera != null) {
            camera.stopPreview();
            // Clearing the callback before release stops frames reaching the detector, and nulling
            // camera lets a later start open it again.
            camera.setPreviewCallback(null);
            camera.release();
            camera = null;
        }
    }

    public void release() {
        stop();
        if (frameProcessor != null) {
            frameProcessor.release();
        }
    }

    /**
     * Returns false when no camera is open, the mode is null or the device does not list it as
     * supported.
     */
    public synchronized boolean setFlashMode(String mode) {
        if (camera != null && mode != null) {
            Camera.Parameters parameters = camera.getParameters();
            List<String> flashModes = parameters.getSupportedFlashModes();
            if (flashModes != null && flashModes.contains(mode)) {
                parameters.setFlashMode(mode);
                camera.setParameters(parameters);
                return true;
            }
        }
        return false;
    }
}
