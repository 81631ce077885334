/*
 * Owns the scanner's camera pipeline and the fragment that shows it. startScannerFragment applies
 * options, gets a fragment from the animation helper and adds it to the scanner container, which
 * becomes the active container. The fragment then calls attachPreview, which starts the scanner
 * either at once or after the camera permission is granted. startScanner builds a barcode detector
 * whose processor factory reports each barcode back through this presenter. The animation
 * listeners call show, hide, pause and resume, and release clears the state when the fragment is
 * destroyed.
 */
package app.scanner.ui;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import app.core.lib.view.scanner.camera.CameraSource;
import app.layer.api.LayerComponent;
import app.layer.impl.BackgroundMenu;
import app.navigation.NavigationStack;
import app.navigation.NavigationStackController;
import app.navigation.NavigationStackInterface;
import app.navigation.NavigationStackControllerImpl;
import app.permission.callback.PermissionCallback;
import app.permission.controller.AppPermissionController;
import app.permission.controller.PermissionRequestHandler;
import app.permission.model.PermissionResult;
import app.webview.pool.ViewProvider;

import com.google.android.gms.internal.vision.zzf;
import com.google.android.gms.internal.vision.zzh;
import com.google.android.gms.tagmanager.zzgn;
import com.google.android.gms.vision.Detector;
import com.google.android.gms.vision.MultiProcessor;
import com.google.android.gms.vision.barcode.BarcodeDetector;
import com.telbero.android.lib.view.scanner.SGCameraPreview;

import java.io.IOException;
import java.util.Map;

/**
 * The ScannerPresenter is responsible for the addition of a ScannerFragment as well as
 * handling of all its logic.
 *
 */
public class ScannerPresenter implements ScannerHost, PermissionCallback,
        ScannerCallback, CameraSource.PictureCallback {

    public String logTag = ScannerPresenter.class.getSimpleName();

    /* The image format in which taken pictures are saved */
    public Bitmap.CompressFormat imageFormat = Bitmap.CompressFormat.PNG;

    /**
     * Set true again once a taken picture has been saved and reported.
     */
    public boolean readyForCapture = true;
    /**
     * The barcode processor factory reads this for every detection. When it is false, detections
     * are not forwarded to the fragment.
     */
    public boolean barcodeRecognitionEnabled = true;
    /**
     * Only the exact value "on" turns this on, whether it comes from setImageCapturing or from the
     * imageCapturing option.
     */
    public boolean imageCapturingEnabled = false;

    public FragmentManager fragmentManager;
    public CameraSource scanner;

    public ViewGroup scannerContainer;
    public ScannerFragment scannerFragment;
    public ViewGroup overlayContainer;
    /**
     * Holds the container the fragment was last added to, or null after release. Show, hide, pause
     * and resume touch the navigation stack only when this is scannerContainer.
     */
    public ViewGroup activeContainer;
    public SGCameraPreview cameraPreview;
    public AppPermissionController permissionManager;
    public ViewProvider webViewPool;
    public NavigationStackController sessionHolder;
    public ScannerAnimations scannerContext;
    public LayerComponent cameraController;
    /**
     * imageWidth, imageHeight and fileName are used only by onPictureTaken, for saving and
     * reporting.
     */
    public int imageWidth;
    public int imageHeight;
    public String fileName;
    /**
     * The factory looks up each barcode's format name here. SparseArray returns null for a key
     * that has no entry.
     */
    public SparseArray<String> formatNames;

    public ScannerPresenter(final Activity activity,
            FragmentManager fragmentManager,
            ViewGroup scannerContainer,
            ViewGroup overlayContainer,
            AppPermissionController permissionManager,
            ViewProvider webViewPool,
            NavigationStackController sessionHolder,
            ScannerAnimations scannerContext,
            LayerComponent cameraController,
            SparseArray<String> formatNames) {

        this.fragmentManager = fragmentManager;
        this.scannerContainer = scannerContainer;
        this.overlayContainer = overlayContainer;
        this.permissionManager = permissionManager;
        this.webViewPool = webViewPool;
        this.sessionHolder = sessionHolder;
        this.scannerContext = scannerContext;
        // Back-reference from the animation helper to this presenter, set before any fragment
        // exists.
        scannerContext.host = this;
        this.cameraController = cameraController;
        this.formatNames = formatNames;
    }

    /**
     * Called from each fragment's onCreateView. If the camera permission is already held, the
     * scanner starts now. Otherwise a request with code 2 is made, and onPermissionResult starts
     * the scanner once it is granted.
     */
    public void attachPreview(SGCameraPreview scannerView) {
        this.cameraPreview = scannerView;
        if (((PermissionRequestHandler) permissionManager).hasPermission(Manifest.permission.CAMERA)) {
            startScanner();
        } else {
            ((PermissionRequestHandler) permissionManager).requestPermission(Manifest.permission.CAMERA, 2, this);
        }
    }

    /**
     * Starts the scanner by configuring the {@link CameraSource} and registering a barcode
     * processor factory that reports to this presenter.
     */
    @SuppressLint("MissingPermission")
    public void startScanner() {

        Activity activity = scannerContext.activity;
        zzf barcodeOptions = new zzf();
        zzh detectorHandle = new zzh(activity, barcodeOptions);
        Detector detector = new BarcodeDetector(detectorHandle, null);
        // The factory receives this presenter, so each detection comes back through
        // barcodeRecognitionEnabled, formatNames and scannerFragment.
        BarcodeProcessorFactory factory = new BarcodeProcessorFactory(this);
        MultiProcessor processor = new MultiProcessor<>();
        processor.a = factory;
        detector.setProcessor(processor);

        Activity context = scannerContext.activity;
        CameraSource cameraSource = new CameraSource(null);
        // A null activity throws IllegalArgumentException here, after the detector is built but
        // before any camera source field is set.
        if (context == null) {
            throw new IllegalArgumentException("No context supplied.");
        }
        cameraSource.context = context;
        // Facing 0 and continuous-picture focus are fixed. Each call builds a fresh detector and
        // camera source and replaces the scanner reference.
        cameraSource.facing = 0;
        cameraSource.focusMode = "continuous-picture";
        cameraSource.frameProcessor = cameraSource.new FrameProcessor(detector);
        scanner = cameraSource;

        // scanner was just assigned, so this depends only on a preview being attached. On a
        // RuntimeException or IOException the source is released and scanner becomes null.
        if (cameraPreview != null && scanner != null) {
            try {
                cameraPreview.setCameraSource(scanner);
                return;
            } catch (RuntimeException | IOException ex) {
                scanner.release();
                scanner = null;
                return;
            }
        }
        // Reached only when no preview has been attached yet.
        zzgn.logError(logTag, "Cannot start scanner", false);
    }

    public void pauseScanning() {
        // This pauses the navigation stack, not the camera. Nothing happens unless the fragment
        // was added to the scanner container and a stack exists.
        if (activeContainer != null && scannerContainer == activeContainer) {
            NavigationStackInterface navStack = ((NavigationStackControllerImpl) sessionHolder).getNavigationStack();
            if (navStack != null) {
                ((NavigationStack) navStack).pauseNavigation();
            }
        }
    }

    public void resumeScanning() {
        if (activeContainer != null && scannerContainer == activeContainer) {
            NavigationStackInterface navStack = ((NavigationStackControllerImpl) sessionHolder).getNavigationStack();
            if (navStack != null) {
                ((NavigationStack) navStack).resumeNavigation();
            }
        }
    }

    /**
     * The container is made visible before navigation is shown. The background menu is shown
     * whatever the active container is.
     */
    public void showScanner() {
        if (activeContainer != null && activeContainer == scannerContainer) {
            scannerContainer.setVisibility(View.VISIBLE);

            NavigationStackInterface navStack = ((NavigationStackControllerImpl) sessionHolder).getNavigationStack();
            if (navStack != null) {
                ((NavigationStack) navStack).showNavigation();
            }
        }

        if (cameraController != null) {
            ((BackgroundMenu) cameraController).setVisible(true);
        }
    }

    /**
     * This mirrors showScanner in reverse order: navigation is hidden first, then the container is
     * set to GONE. The menu is hidden in every case.
     */
    public void hideScanner() {
        if (activeContainer != null && scannerContainer == activeContainer) {
            NavigationStackInterface navStack = ((NavigationStackControllerImpl) sessionHolder).getNavigationStack();
            if (navStack != null) {
                ((NavigationStack) navStack).hideNavigation();
            }
            scannerContainer.setVisibility(View.GONE);
        }

        if (cameraController != null) {
            ((BackgroundMenu) cameraController).setVisible(false);
        }
    }

    /**
     * Called from the fragments' onDestroy. Clearing scannerFragment lets startScannerFragment add
     * a new fragment. cameraPreview must already be set, which attachPreview does during
     * onCreateView.
     */
    public void release() {
        activeContainer = null;
        cameraPreview.release();
        scannerFragment = null;
    }

    /**
     * Only "off" and "on" map to a camera flash mode, and "on" becomes torch. Null or any other
     * value, for example "auto", passes null to the preview.
     */
    public void setFlashMode(final String mode) {
        String setMode = null;

        if (mode != null) {
            if (mode.equals("off")) {
                setMode = Camera.Parameters.FLASH_MODE_OFF;

            } else if (mode.equals("on")) {
                setMode = Camera.Parameters.FLASH_MODE_TORCH;
            }
        } else {
            zzgn.logVerbose(logTag, "Cannot set flash mode -> null");
        }
        cameraPreview.setFlashlightMode(setMode);
    }

    public void setImageCapturing(final String mode) {
        if (mode != null) {
            imageCapturingEnabled = mode.equals("on");
        }
    }

    /**
     * Only an exact "off" disables recognition. Any other non-null value enables it, and null
     * leaves it unchanged. applyOptions follows the same rule.
     */
    public void setBarcodeRecognition(final String mode) {
        if (mode != null) {
            barcodeRecognitionEnabled = true;
            if (mode.equals("off")) {
                barcodeRecognitionEnabled = false;

            }
        }
    }

    public void startScannerFragment(final String src, final String eventParams,
            final String animation, final Map<String, Object> options) {
        // While a fragment exists, a second call does nothing, and its options are not applied.
        if (scannerFragment == null) {
            applyOptions(options);
            scannerFragment = scannerContext.createScannerFragment(src, eventParams, animation);
            addScannerFragment(scannerFragment.getFragment(), scannerContainer);
        }
    }

    public void removeScannerFragment(final String animation) {
        // The fragment is looked up by the tag that addScannerFragment uses. The animation is set
        // before removal so that the fragment's onCreateAnimator uses it for the exit.
        scannerFragment = (ScannerFragment) fragmentManager.findFragmentByTag("scanner_fragment");
        if (scannerFragment != null) {
            scannerFragment.setAnimation(animation);

            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.remove(scannerFragment.getFragment());
            transaction.commit();
        } else {
            zzgn.logVerbose(logTag, "scanner layout is not available");
        }
    }

    /**
     * Receives the callback after the hardware permission was requested.
     *
     * @param permission from the request action.
     * @param result     The result of the permission request.
     */
    @Override
    public void onPermissionResult(final String permission, final PermissionResult result) {

        // Results for other permissions are ignored. A denied camera permission leaves the scanner
        // unstarted.
        if (!permission.equals(Manifest.permission.CAMERA)) {
            // not our permission request event
            return;

        } else if (result == PermissionResult.GRANTED) {
            // If the permission was granted, also start the scanner
            startScanner();
        }
    }

    public final void addScannerFragment(Fragment scannerFragment, ViewGroup container) {
        activeContainer = container;

        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // removeScannerFragment finds the fragment by this tag.
        transaction.add(container.getId(), scannerFragment, "scanner_fragment");
        transaction.commit();
    }

    /**
     * Applies given options that are valid and available for the scanner.
     */
    public final void applyOptions(final Map<String, Object> scannerOptions) {
        if (scannerOptions == null) {
            return;
        }

        // An option value that is not a String makes this cast throw ClassCastException.
        String barcodeRecognition = (String) scannerOptions.get("barcodeRecognition");
        if (barcodeRecognition != null) {
            barcodeRecognitionEnabled = true;
            if (barcodeRecognition.equals("off")) {
                barcodeRecognitionEnabled = false;
            }
        }

        String imageCapturing = (String) scannerOptions.get("imageCapturing");
        if (imageCapturing != null) {
            imageCapturingEnabled = imageCapturing.equals("on");
        }
    }

    /**
     * Is called from the camera when a photo was taken. We forward it to our EventDispatcher of
     * the scanner fragment.
     *
     * @param data Contains the byte data of the taken photo.
     */
    public void onPictureTaken(byte[] data) {
        // Empty data is only logged, and readyForCapture keeps its value. Otherwise the helper
        // saves the image, and its returned name is reported with fileName as the key. With the
        // default PNG format the type sent is "PNG"; only JPEG gives "JPG".
        if (data.length > 0) {
            String name = scannerContext.saveImage(data, imageFormat, imageWidth, imageHeight);
            String format = (imageFormat == Bitmap.CompressFormat.JPEG) ? "JPG" : "PNG";
            scannerFragment.logEventWithValue(fileName, name, format);

            readyForCapture = true;
        } else {
            zzgn.logDebug(logTag, "taken picture data is empty.");
        }
    }
}
